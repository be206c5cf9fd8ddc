/*
 * Performs a blocking HTTP GET on a fixed base URL with a caller-given path appended, and passes
 * the body of a 200 response to a callback. readStream reads a stream one character at a time and
 * closes it, and returns an error description instead of the body if reading or closing throws.
 * Other status codes and exceptions read and discard the error stream, so the callback runs only
 * in the 200 branch.
 */
package app.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AppLinkFetcher {

    public static String url = "http://service.example/api/service/app_link";

    /**
     * Returns "" for a null stream. A read error replaces any partial text with "Message = …Cause
     * = …", and a close error does the same even after a full read.
     */
    private static String readStream(InputStream in) {
        BufferedReader reader = null;
        StringBuilder response = new StringBuilder();
        try {
            if (in != null) {
                // Decodes with the platform's default charset.
                reader = new BufferedReader(new InputStreamReader(in));
                int ch;
                while ((ch = reader.read()) != -1) {
                    response.append((char) ch);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            response = new StringBuilder();
            response.append("Message = ");
            response.append(e.getMessage());
            response.append("Cause = ");
            response.append(e.getCause());
        } finally {
            // Close the reader, and the source InputStream
            if (reader != null) {
                try {
                    reader.close();
                    in.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    response = new StringBuilder();
                    response.append("Message = ");
                    response.append(ioe.getMessage());
                    response.append("Cause = ");
                    response.append(ioe.getCause());
                }
            }
        }
        return response.toString();
    }

    public interface ResponseCallback {
        public void onResponse(int code, String result);
    }

    public static void fetch(String requestUrl, ResponseCallback responseCallback) {
        HttpURLConnection connection = null;
        try {
            // For example, a requestUrl of "x" requests the base URL followed by "/x".
            URL url = new URL(AppLinkFetcher.url + "/" + requestUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set; reads use the connection's default.
            connection.setConnectTimeout(20000);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");

            int responseCode = connection.getResponseCode();
            String response;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                response = readStream(connection.getInputStream());
                connection.disconnect();
                // The callback runs on the calling thread, after disconnect.
                responseCallback.onResponse(responseCode, response);
            } else {
                readStream(connection.getErrorStream());
                connection.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The connection is null when building the URL or opening the connection failed.
            if (connection != null) {
                readStream(connection.getErrorStream());
                connection.disconnect();
            }
        }
    }

}
