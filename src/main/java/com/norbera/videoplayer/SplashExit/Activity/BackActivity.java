/*
 * Exit screen for the app. On creation it preloads an AdMob interstitial and checks when the
 * promoted-app list was last fetched. It shows the list cached in preferences when that list is
 * under six hours old or the device is offline, and otherwise fetches it again on a background
 * thread. Each fetch stores the raw JSON and a timestamp, then re-runs the same decision, which
 * shows the new list. Cached JSON is parsed into three static parallel lists that feed the grid,
 * and a tap opens that entry's link. Pressing back opens a dialog with a five-face rating row and
 * yes/no buttons that either leave the app or return to Main2Activity.
 */
package com.norbera.videoplayer.SplashExit.Activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norbera.videoplayer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.AppInfo;
import app.net.AppLinkFetcher;
import app.prefs.AppPrefs;
import adapter.AppListAdapter;

public class BackActivity extends AppCompatActivity
{
    /**
     * Parallel lists shared by every instance through static fields: index n of each list holds
     * the icon URL, name and link of the same entry. They are cleared and refilled only when a
     * parsed list has at least one entry.
     */
    public static ArrayList<String> iconUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();
    GridView gridView;
    private InterstitialAd interstitialAd;
    private AppPrefs prefs;
    /**
     * Set once any fetch response arrives. showExitApps checks it so that an empty or unparsable
     * response does not start another fetch, which would otherwise repeat fetch, decide and show
     * without end.
     */
    private boolean responseReceived = false;
    private Uri selectedUri;
    boolean adLoaded = false;

    /**
     * A network that is still connecting counts as available. With no active network, the cached
     * list is shown whatever its age.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();

    }

    /**
     * Whole hours since the last stored fetch, truncated by integer division. Set to 0 when the
     * stored time is missing or cannot be parsed.
     */
    private int hoursSinceExit;

    private void fetchExitApps()
    {
        // Fetches the exit app list on a background thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The response body is stored as-is whatever the response code, together with the
                // current time, and then decideExit runs again. Because the stored time is now
                // about 0 hours old, that second call goes to showExitApps instead of fetching
                // again.
                AppLinkFetcher.fetch("exit_2/" + AppInfo.appId, new AppLinkFetcher.ResponseCallback() {
                    @Override
                    public void onResponse(int responseCode, final String response) {
                        responseReceived = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + responseCode);

                        prefs.putPreference("exit_json", response);

                        Calendar calender = Calendar.getInstance();
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        String thenTime = formatter.format(calender.getTime());
                        prefs.putPreference("time_of_get_app_EXIT", thenTime);

                        decideExit();

                    }
                });
            }
        }).start(); // run a thread
    }
    /**
     * Chooses between the cached list and a new fetch by the age of the stored fetch time. The
     * current time is passed through the same seconds-precision format as the stored one, so both
     * compare at whole seconds.
     */
    private void decideExit() {

        Calendar calender = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String curnTime = formatter.format(calender.getTime());
        String thenTime = prefs.getPreference("time_of_get_app_EXIT");
        try {
            Date date1 = formatter.parse(curnTime);
            // A missing stored time makes parse throw, which the catch below handles:
            // hoursSinceExit becomes 0 and the cached path is taken. showExitApps then finds no
            // JSON and starts the first fetch.
            Date date2 = formatter.parse(thenTime);

            long diff = date1.getTime() - date2.getTime();

            // Example: a fetch 5 h 59 min ago gives 21,540,000 ms / 3,600,000 = 5, so the cache is
            // still used. At 6 h 0 min the result is 6 and a fetch starts. A stored time at least
            // one hour in the future gives a negative value, which forces a fetch when online.
            long diffInHrs = diff / (60 * 60 * 1000);

            hoursSinceExit = (int) diffInHrs;
        } catch (Exception e) {
            e.printStackTrace();
            hoursSinceExit = 0;
        }

        // Use the cached list if it is less than 6 hours old or the device is offline
        if ((hoursSinceExit >= 0 && hoursSinceExit < 6) || !isNetworkAvailable()) {
            showExitApps();
        } else {
            fetchExitApps();
        }
    }
    /**
     * Parses the cached JSON, an object whose "data" array holds entries with "application_name",
     * "application_link" and "icon", into the static lists and binds them to the grid. Missing,
     * empty or malformed data leads to a fetch only while no response has arrived yet.
     */
    private void showExitApps() {
        String json = prefs.getPreference("exit_json");

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                JSONArray array = object.getJSONArray("data");


                if (array.length() > 0) {

                    iconUrls.clear();
                    appNames.clear();
                    appLinks.clear();

                    for (int n = 0; n < array.length(); n++) {
                        JSONObject object2 = array.getJSONObject(n);

                        //Declaring a string to get  name from  json
                        final String appName = object2.getString("application_name");

                        //Declaring a string to get  link from  json
                        final String appLink = object2.getString("application_link");

                        //Declaring a string to get photo url from  json
                        final String appIcon = object2.getString("icon");

                        //LOGGING TO SEE IF FETCHING WORKS OKAY
                        System.out.println("photo_name -" + appName);
                        System.out.println("photo_link -" + appLink);
                        System.out.println("photo_icon -" + appIcon);

                        //Adding json to lists.
                        iconUrls.add("http://catalog.example/store/images/" + appIcon);
                        appNames.add(appName);
                        appLinks.add(appLink);
                    }


                    final AppListAdapter adapter = new AppListAdapter(BackActivity.this, appLinks, iconUrls, appNames);

                    // This method is reached from the fetch callback as well as from onCreate, so
                    // the adapter is set through runOnUiThread, which runs the code at once when
                    // already on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gridView.setAdapter(adapter);
                        }
                    });

                } else if(!responseReceived) {
                    fetchExitApps();
                }
            } catch (JSONException e1) {
                // A missing field in any entry also lands here, because getString throws
                // JSONException.
                e1.printStackTrace();
                if (!responseReceived) {
                    fetchExitApps();
                }
            }
        } else if (!responseReceived) {
            fetchExitApps();
        }

        // This method is used to goto the playstore using intent
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {


                // Maps a grid position past the end of the link list back into range, the same as
                // position % size. With 4 links, position 9 gives i = 2, removeFactor = 8 and p =
                // 1. Positions inside the list keep p = position.
                int i = position / appLinks.size();
                int removeFactor = 0;
                int p = position;
                if (i > 0) {
                    removeFactor = i * appLinks.size();
                    p = position - removeFactor;
                    selectedUri = Uri.parse(appLinks.get(p));
                }

                selectedUri = Uri.parse(appLinks.get(p));

                // The stored link is opened with ACTION_VIEW. If no app can handle it, a toast is
                // shown instead of the exception escaping.
                Intent shareIntent = new Intent(Intent.ACTION_VIEW, selectedUri);
                try {
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * This is method is used to load the interstitial admob ad
     */

    final void loadInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // A new dialog is built on each back press. Touching outside it closes the dialog and
        // leaves this screen open.
        final Dialog dialog = new Dialog(BackActivity.this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.backdlg);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // Yes exits and No returns to the start screen.
        Button yesButton = dialog.findViewById(R.id.btn_yes);
        Button noButton = dialog.findViewById(R.id.btn_no);

        final ImageView smile1 = dialog.findViewById(R.id.smile_1);
        final ImageView smile2 = dialog.findViewById(R.id.smile_2);
        final ImageView smile3 = dialog.findViewById(R.id.smile_3);
        final ImageView smile4 = dialog.findViewById(R.id.smile_4);
        final ImageView smile5 = dialog.findViewById(R.id.smile_5);

        // The five faces act as a rating row: tapping face k shows faces 1 to k in their f
        // drawable and the rest in their d drawable. Faces 1 and 2 only change the images, face 3
        // also shows a thank-you toast, and faces 4 and 5 open this app's store page.
        smile1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                smile1.setImageDrawable(getResources().getDrawable(R.drawable.f1));
                smile2.setImageDrawable(getResources().getDrawable(R.drawable.d2));
                smile3.setImageDrawable(getResources().getDrawable(R.drawable.d3));
                smile4.setImageDrawable(getResources().getDrawable(R.drawable.d4));
                smile5.setImageDrawable(getResources().getDrawable(R.drawable.d5));

            }
        });

        smile2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                smile2.setImageDrawable(getResources().getDrawable(R.drawable.f2));
                smile1.setImageDrawable(getResources().getDrawable(R.drawable.f1));
                smile3.setImageDrawable(getResources().getDrawable(R.drawable.d3));
                smile4.setImageDrawable(getResources().getDrawable(R.drawable.d4));
                smile5.setImageDrawable(getResources().getDrawable(R.drawable.d5));
            }
        });
        smile3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                smile3.setImageDrawable(getResources().getDrawable(R.drawable.f3));
                smile1.setImageDrawable(getResources().getDrawable(R.drawable.f1));
                smile2.setImageDrawable(getResources().getDrawable(R.drawable.f2));
                smile4.setImageDrawable(getResources().getDrawable(R.drawable.d4));
                smile5.setImageDrawable(getResources().getDrawable(R.drawable.d5));

                Toast.makeText(BackActivity.this,"Thank You For given Review..",Toast.LENGTH_LONG).show();

            }
        });
        smile4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                smile4.setImageDrawable(getResources().getDrawable(R.drawable.f4));
                smile1.setImageDrawable(getResources().getDrawable(R.drawable.f1));
                smile2.setImageDrawable(getResources().getDrawable(R.drawable.f2));
                smile3.setImageDrawable(getResources().getDrawable(R.drawable.f3));
                smile5.setImageDrawable(getResources().getDrawable(R.drawable.d5));
                String appurl = "market://details?id=" + getPackageName();

                Uri selectedUri = Uri.parse(appurl);

                Intent shareIntent = new Intent(Intent.ACTION_VIEW, selectedUri);
                try {
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }

            }
        });
        smile5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                smile5.setImageDrawable(getResources().getDrawable(R.drawable.f5));
                smile1.setImageDrawable(getResources().getDrawable(R.drawable.f1));
                smile2.setImageDrawable(getResources().getDrawable(R.drawable.f2));
                smile4.setImageDrawable(getResources().getDrawable(R.drawable.f4));
                smile3.setImageDrawable(getResources().getDrawable(R.drawable.f3));
                String appurl = "market://details?id=" + getPackageName();
                Uri selectedUri = Uri.parse(appurl);
                Intent shareIntent = new Intent(Intent.ACTION_VIEW, selectedUri);
                try {
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }

            }
        });

       noButton.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View view) {

               // The No button starts a new Main2Activity and finishes this one, so back from the
               // start screen later opens a fresh BackActivity.
               dialog.cancel();
               Intent intent = new Intent(BackActivity.this,Main2Activity.class);
               startActivity(intent);
               finish();

           }
       });


        // Exit: show the thank-you screen and the interstitial if one is loaded, otherwise close the app
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // The thank-you screen is started before the ad is shown so that the ad covers it,
                // and closing the ad reveals that screen. Without a loaded ad, finishAffinity
                // closes this activity and those below it in the task that share its affinity.
                if (interstitialAd.isLoaded()) {
                    startActivity(new Intent(BackActivity.this, ThankYouActivity.class));
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                } else {
                    finishAffinity();
                }

            }
        });
        dialog.show();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        // FLAG_FULLSCREEN hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e("", "onAdFailedToLoad: " + errorCode);
            }


            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // The exit button has already opened ThankYouActivity under the ad.
                loadInterstitial();
            }
        });
        // The ad is requested at once so it may be ready by the time the exit dialog is answered.
        loadInterstitial();

        // prefs and gridView must be set before decideExit, which reads the cached list and
        // timestamp from prefs and fills the grid.
        prefs = AppPrefs.getInstance(this);
        getIntent().hasExtra("fromNotification");
        gridView = findViewById(R.id.gvAppList);
        decideExit();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
