package com.garrolor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the outside AEPS SDK's screen (cash deposit, balance enquiry and the others),
 * which can't be had here. It shows which service was asked for and does nothing else.
 */
public class PSAeps extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("AEPS service (stand-in): option " + getIntent().getIntExtra("Spinnerposition", 0));
        setContentView(text);
    }
}
