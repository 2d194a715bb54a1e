// Stand-in for the outside service provider's home screen (live services, AEPS, credit-card bill),
// which can't be had here: it shows what it was handed and does nothing else.
package com.nornenix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class NPHomePage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("Outside service (stand-in) for " + getIntent().getStringExtra("app_name")
                + "\nService type: " + getIntent().getStringExtra("Sertype")
                + "\nSession: " + getIntent().getStringExtra("sesionkey")
                + "\nAccess key: " + getIntent().getStringExtra("accesskey")
                + "\nURL: " + getIntent().getStringExtra("URL"));
        setContentView(text);
    }
}
