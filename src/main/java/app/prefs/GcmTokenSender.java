/*
 * Sends a device push token to a fixed registration endpoint on a background thread. execute takes
 * the token as its first argument. registerToken posts it form-encoded together with
 * AppInfo.appId, records the status code, reads the body as ISO-8859-1 text and parses it into
 * responseJson. Failures are logged or swallowed, and nothing is handed back to the caller.
 */
package app.prefs;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import app.net.AppInfo;

public final class GcmTokenSender extends AsyncTask<String, String, Void> {

    InputStream responseStream;
    JSONObject responseJson;
    int responseCode;
    Context context;
    private String registerUrl = "http://service.example/api/service/storeGCM/example_developer";

    public GcmTokenSender(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        return registerToken(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    private Void registerToken(String... params) {
        // execute needs at least one argument, because params[0] is read before the try.
        String token = params[0];
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(registerUrl);

        try {
            List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            pairs.add(new BasicNameValuePair("app_id", "" + AppInfo.appId));
            pairs.add(new BasicNameValuePair("device_token", token));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = httpClient.execute(post);
            // The status code is kept even if reading the body fails later.
            responseCode = response.getStatusLine().getStatusCode();
            try {
                responseStream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder builder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                    // Prints all the text gathered so far after each line, not just the new line.
                    System.out.println(builder);
                }
                responseStream.close();
                String json = builder.toString();
                // A body that is not JSON throws here. The catch swallows it and leaves
                // responseJson as it was.
                responseJson = new JSONObject(json);
            } catch (Exception e) {
                // A read that failed midway skipped the close above.
                if (responseStream != null) {
                    responseStream.close();
                }
            }
        } catch (Exception e) {
            // Failures in building or sending the request end up here and are only logged.
            Log.e("Fail 1", e.toString());
        }
        return null;
    }
}
