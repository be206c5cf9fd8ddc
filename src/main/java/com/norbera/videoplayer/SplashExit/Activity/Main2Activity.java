/*
 * Start screen reached from the exit dialog's No button. It covers itself with a progress overlay
 * while a Facebook interstitial loads, and shows that ad as soon as it is ready. The overlay is
 * hidden when that ad loads, 2 seconds after a load error, or after 5 seconds, whichever comes
 * first. An AdMob interstitial loads alongside it and is shown over whichever screen the two
 * buttons open, then reloaded once closed. Back opens BackActivity, the exit screen.
 */
package com.norbera.videoplayer.SplashExit.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.norbera.videoplayer.LMvdActivity;
import com.norbera.videoplayer.R;
import com.norbera.videoplayer.Ui.Activityes1.MainActivity1;

public class Main2Activity extends AppCompatActivity {

    private ImageView startButton, creationButton;

    RelativeLayout adProgress;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    InterstitialAd facebookAd;

    /**
      This is method is used to load the interstitial admob ad
     */
    final void loadInterstitial()
    {
        adMobInterstitial.loadAd(new AdRequest.Builder().build());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        startButton = findViewById(R.id.start);
        creationButton = findViewById(R.id.creation);

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Reloading on close keeps an ad ready for the next button tap.
                loadInterstitial();
            }
        });
        loadInterstitial();
        adProgress = findViewById(R.id.ll_Ad_Progress);
        adProgress.setVisibility(View.VISIBLE);
        // Upper bound on the overlay: it is hidden after 5 seconds even if the Facebook ad never
        // loads.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adProgress.setVisibility(View.GONE);
            }
        }, 5000);

        facebookAd = new InterstitialAd(Main2Activity.this, getString(R.string.fb_interstitial));

        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                //Method for closing loader after 2 sec, if error occurs and ad does not show
                String message = "onError:n " + adError.getErrorCode() + " "
                        + adError.getErrorMessage();
                // Whichever of this 2-second timer and the 5-second one fires first hides the
                // overlay. The later call finds it already gone.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adProgress.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                if (facebookAd != null && facebookAd.isAdLoaded()) {
                    adProgress.setVisibility(View.GONE);
                    facebookAd.show();
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        facebookAd.setAdListener(adListener);
        facebookAd.loadAd();

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The next screen is started first and the ad shown on top of it, so closing the
                // ad lands the user on that screen. With no loaded ad, the screen simply opens.
                startActivity(new Intent(Main2Activity.this, MainActivity1.class));


                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                }
            }
        });
        creationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(Main2Activity.this,LMvdActivity.class));


                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                }

            }
        });


    }

    @Override
    public void onBackPressed() {
        // Opens the exit screen without finishing this one. That screen's No button then starts a
        // new instance of this activity.
        startActivity(new Intent(this, BackActivity.class));
    }
}
