/*
 * Money transfer dashboard: a grid built from MTBasePage's shared string and image arrays sends
 * each tapped cell to registration, KYC, a dialog, an inquiry or report screen, or refunds. The
 * collapsing toolbar shows the balance read from the CommonGeSe singleton. That title is set in
 * initInstances at creation and again when screens started with certain request codes return. Back
 * navigation reopens HomeActivity and finishes this screen.
 */
package com.garrolor;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.norvalia.AdapterLib.MTGridViewAdapter;
import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prinefen.CustomDialogMT;
import com.prinefen.MTBasePage;

public class EkoMTHome extends BaseActivity {

    CoordinatorLayout rootLayoutAndroid;
    CollapsingToolbarLayout collapsingToolbarLayoutAndroid;
    ImageView imgbackarrow;
    GridView gridView;
    LinearLayout ll;
    Context context;
    BaseActivity ba;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eko_mt_home);
        ba = new BaseActivity();
        useToolbar(getResources().getString(R.string.mtransfer));
        imgbackarrow = (ImageView) findViewById(R.id.img_backarrow);
        imgbackarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ll = (LinearLayout) findViewById(R.id.linearLayout);

        gridView = (GridView) findViewById(R.id.grid);
        gridView.setAdapter(new MTGridViewAdapter(this, MTBasePage.gridViewStrings, MTBasePage.gridViewImages));
        // Must run after setContentView, since initInstances looks up the coordinator and toolbar
        // views.
        initInstances();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Cells map by position: 0 registration, 1 KYC, 2 a non-cancelable CustomDialogMT,
                // 3 the report screen in "asd_inquiry" mode, 4 refund, 5 the same report screen in
                // "report" mode; other positions do nothing.
                if (position == 0) {
                    MTBasePage.startRegistrationActivity(EkoMTHome.this);
                }
                if (position == 1) {
                    MTBasePage.startAddKYCActivity(EkoMTHome.this);
                }

                if (position == 2) {
                    FragmentManager fmanager = getFragmentManager();
                    CustomDialogMT dialogFragment = new CustomDialogMT();
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(fmanager, "dialog");
                }
                if (position == 3) {
                    MTBasePage.startMTReportActivity(EkoMTHome.this, "asd_inquiry");
                }
                if (position == 4) {
                    MTBasePage.startMTRefundActivity(EkoMTHome.this);
                }
                if (position == 5) {
                    MTBasePage.startMTReportActivity(EkoMTHome.this, "report");
                }
            }
        });
    }

    /**
     * Shows the part of the balance after the first "|", so "100.00|250.50" gives "Bal : 250.50".
     * With no "|", indexOf returns -1 and substring(0) keeps the whole string, which is also what
     * the else path prints.
     */
    private void initInstances() {
        rootLayoutAndroid = (CoordinatorLayout) findViewById(R.id.android_coordinator_layout);

        collapsingToolbarLayoutAndroid = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_android_layout);
        collapsingToolbarLayoutAndroid.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        String balance = CommonGeSe.GeSe.INSTANCE.getBal();
        if (CommonGeSe.GeSe.INSTANCE.isDMR() == 2) {
            collapsingToolbarLayoutAndroid.setTitle("Bal : " + balance.substring(balance.indexOf("|") + 1));
        } else {
            if (balance.contains("|"))
                collapsingToolbarLayoutAndroid.setTitle("Bal : " + balance.substring(balance.indexOf("|") + 1));
            else
                collapsingToolbarLayoutAndroid.setTitle("Bal : " + balance);
        }
    }

    /**
     * Starts HomeActivity with backpage=home and finishes, so this screen is not left on the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("backpage", "home");
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes 400, 300 and Constants.kyc_code refresh the balance title; every code
        // still reaches the superclass afterwards.
        if (requestCode == 400) {
            initInstances();
        }

        if (requestCode == Constants.kyc_code) {
            initInstances();
        }

        if (requestCode == 300) {
            initInstances();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
