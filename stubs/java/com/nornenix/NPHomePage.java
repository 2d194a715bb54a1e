package com.nornenix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the outside service SDK's home screen (live services, AEPS, credit-card bill), which
 * can't be had here. It shows which service was asked for and does nothing else.
 */
public class NPHomePage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("Outside service (stand-in): service type " + getIntent().getStringExtra("Sertype")
                + " for " + getIntent().getStringExtra("app_name"));
        setContentView(text);
    }
}
