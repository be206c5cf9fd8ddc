/*
 * Shows one line of thanks built from the app_name string resource, in a plain text view with no
 * layout file and no other behaviour.
 */
package com.norbera.videoplayer.SplashExit.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class ThankYouActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Thank you for using " + getString(com.norbera.videoplayer.R.string.app_name));
        setContentView(text);
    }
}
