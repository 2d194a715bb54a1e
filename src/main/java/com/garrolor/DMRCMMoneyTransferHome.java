/*
 * Money transfer home screen: it sets the toolbar title from the "title" extra, copies the "SPTP"
 * extra into the shared static Constants.SPTP, and wires three layouts to open the send, report
 * and refund screens.
 */
package com.garrolor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.Constants;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTRefund;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTSend;
import com.solritra.dmrcmnmoneytransfer.DMRCMNMTReport;

public class DMRCMMoneyTransferHome extends BaseActivity {

    LinearLayout layout_sendmoney, layout_reort, layout_refund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_homepage);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // A missing or empty title falls back to "DMT".
        if (title == null || title.isEmpty()) title="DMT";
        useToolbar(title);
        // The SPTP extra is required: without it Constants.SPTP is null and the equals check below
        // throws a NullPointerException.
        Constants.SPTP = intent.getStringExtra("SPTP");
        // A value of "0" only shows an error toast; the screen still opens and its three layouts
        // still respond.
        if(Constants.SPTP.equals("0")) toastValidationMessage(this,"Invalid Money Transfer Call",R.drawable.error);
        layout_sendmoney = findViewById(R.id.layout_sendmoney);
        layout_reort = findViewById(R.id.layout_reort);
        layout_refund = findViewById(R.id.layout_refund);
        layout_sendmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendMoney = new Intent(DMRCMMoneyTransferHome.this, DMRCMNBMTSend.class);
                startActivity(sendMoney);
            }
        });
        layout_reort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendMoney = new Intent(DMRCMMoneyTransferHome.this, DMRCMNMTReport.class);
                // The report screen is told it was opened from "Homepage"; the send and refund
                // screens get no extras.
                sendMoney.putExtra("activity_name", "Homepage");
                startActivity(sendMoney);
            }
        });
        layout_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendMoney = new Intent(DMRCMMoneyTransferHome.this, DMRCMNBMTRefund.class);
                startActivity(sendMoney);
            }
        });
    }
}
