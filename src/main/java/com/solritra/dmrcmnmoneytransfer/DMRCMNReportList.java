/*
 * Shows the transactions found by the report screen as a vertically scrolling list. It reads the
 * "data" extra as a list of CardItem, hands it to DMRCMNReportRecyclerAdapter and lays the rows
 * out with a LinearLayoutManager. The back arrow closes the screen.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardItem;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNReportRecyclerAdapter;

import java.util.ArrayList;

public class DMRCMNReportList extends DMRCMNBasePage {
    RecyclerView rvReports;
    public ArrayList<CardItem> newCardItems = new ArrayList<CardItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmrcmnreport_list);

        useToolbar("Report");
        ImageView imgBack = findViewById(R.id.img_backarrow);
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // The extra is an ArrayList of CardItem put in by the report screen; a missing extra gives
        // null here.
        newCardItems= (ArrayList<CardItem>) getIntent().getSerializableExtra("data");
        rvReports = findViewById(R.id.rv_reports);
        DMRCMNReportRecyclerAdapter adapter = new DMRCMNReportRecyclerAdapter(this,newCardItems);
        rvReports.setHasFixedSize(false);
        rvReports.setLayoutManager(new LinearLayoutManager(this));
        rvReports.setAdapter(adapter);
    }
}
