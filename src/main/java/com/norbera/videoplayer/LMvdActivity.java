/*
 * Shows a single text view reading "My Creation", with no layout file; it reads nothing from the
 * intent that opens it.
 */
package com.norbera.videoplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The creation screen that the start screen opens.
 */
public class LMvdActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("My Creation");
        setContentView(text);
    }
}
