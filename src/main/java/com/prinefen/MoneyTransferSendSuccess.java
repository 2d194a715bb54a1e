/*
 * Shows the result of a finished transfer using values held statically in RecepientDetailGeSe: the
 * transaction ID, time and amount, the first recipient's name, and initials for a profile badge.
 * The Back button only closes the screen. The Home button sends a local "goBack" broadcast through
 * LocalBroadcastManager for any registered receiver, then closes.
 */
package com.prinefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.location.LocationPermissionActivity;
import com.prinefen.MTBeans.RecepientDetailGeSe;

public class MoneyTransferSendSuccess extends LocationPermissionActivity {

    TextView trnid, trntime, amount, btn_PaySuccessBack, btn_PaySuccessHome, rec_name, txt_profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_success);


        trnid               = findViewById(R.id.tv_PaySuccessDetail);
        trntime             = findViewById(R.id.tv_PaySuccessTime);
        amount              = findViewById(R.id.tv_PaySuccessAmount);
        txt_profile         = findViewById(R.id.txt_profile);
        rec_name            = findViewById(R.id.tv_PaySuccessName);
        btn_PaySuccessBack  = findViewById(R.id.btn_PaySuccessBack);
        btn_PaySuccessHome  = findViewById(R.id.btn_PaySuccessHome);

        // The label reads as the paysuccess_txn_id string, then ": ", then the stored ID.
        trnid.setText(getResources().getString(R.string.paysuccess_txn_id) + ": "+RecepientDetailGeSe.getTransactionID());
        trntime.setText(RecepientDetailGeSe.getTransactionTime());
        amount.setText(RecepientDetailGeSe.getRecepientAmount());
        rec_name.setText(RecepientDetailGeSe.getRecepientArray().get(0).getRecepientName());

        // Initials of the recipient's name for the profile badge
        String firstLetterTxt = RecepientDetailGeSe.getRecepientArray().get(0).getRecepientName();
        StringBuilder nameBuilder = new StringBuilder();

        // Initials take the first character, then the character after each whitespace: "Asha Kumar
        // Rao" gives "AKR". A trailing space adds nothing because of the bounds check, and "A  B"
        // gives "A B" because the second space is itself appended. A name with no space gives only
        // its first letter, and an empty name throws at charAt(0).
        if (firstLetterTxt.contains(" ")) {
            if (firstLetterTxt != null) {
                nameBuilder.append(firstLetterTxt.charAt(0));
                for (int i = 0; i < firstLetterTxt.length(); i++) {
                    if (Character.isWhitespace(firstLetterTxt.charAt(i)) && i + 1 < firstLetterTxt.length()) {
                        nameBuilder.append(firstLetterTxt.charAt(i+1));
                    }
                }
            }

        } else {
            nameBuilder.append(firstLetterTxt.charAt(0));

        }
        txt_profile.setText(nameBuilder.toString());

        btn_PaySuccessBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_PaySuccessHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receivers listen for the action string "goBack"; the broadcast is sent before
                // this screen finishes.
                Intent intent = new Intent("goBack");
                LocalBroadcastManager.getInstance(MoneyTransferSendSuccess.this).sendBroadcast(intent);
                finish();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back closes only this screen and sends no broadcast.
        finish();
    }
}
