/*
 * Shows the records stored in RazrPayReportInput.mData as a vertical list. The input screen must
 * fill that list before starting this activity, because no data is passed through the Intent. The
 * back arrow and the back key both return to the input screen and finish this one.
 */
package com.garrolor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BaseActivity;

public class RazrpayStatusReport extends BaseActivity
{
    RecyclerView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.razr_pay_statusreport);
        useToolbar(getResources().getString(R.string.razorpayreport));
        ImageView img_backarrow = (ImageView) findViewById(R.id.img_backarrow);
        img_backarrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        lv = (RecyclerView) findViewById(R.id.listTrnReport);

        // The adapter gets the shared list itself, so it shows whatever the input screen last
        // stored there.
        RazPayTrnReportAdapter reportAdapter = new RazPayTrnReportAdapter(RazrpayStatusReport.this ,RazrPayReportInput.mData, R.layout.razpayreport_custom_row);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        lv.setLayoutManager(mLayoutManager);
        lv.setItemAnimator(new DefaultItemAnimator());
        lv.setAdapter(reportAdapter);
    }

    @Override
    public void onBackPressed()
    {
        // FLAG_ACTIVITY_CLEAR_TOP brings back the existing input screen if one is in the task.
        // finish() removes this screen either way.
        Intent intent = new Intent(RazrpayStatusReport.this, RazrPayReportInput.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
