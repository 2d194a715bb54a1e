/*
 * Renders proof entries as single-text rows, and the closed view and the drop-down list build
 * their rows the same way. Each row shows the proof name of the entry at that position in the list
 * passed to the constructor.
 */
package com.prinefen.MTAdapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prinefen.MTBeans.ProofDetailsGeSe;
import com.prinefen.R;

import java.util.ArrayList;

public class MTProofAdapter extends ArrayAdapter<ProofDetailsGeSe> {
    private Activity context;
    int layoutResourceId;
    /**
     * This is the same list that is passed to super, so the row count and the data read by
     * getCustomView agree.
     */
    ArrayList<ProofDetailsGeSe> data = null;


    public MTProofAdapter(Activity context, int layoutResourceId, ArrayList<ProofDetailsGeSe> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);

    }


    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // a new row is inflated on every call; convertView is not reused
        View view = context.getLayoutInflater().inflate(layoutResourceId, parent, false);

        // The holder only names the looked-up TextView for this call and is not attached to the
        // view.
        listHolder holder = new listHolder();
        holder.txtTitle = (TextView)view.findViewById(R.id.desc);

        ProofDetailsGeSe Proofdata = data.get(position);
        holder.txtTitle.setText(Proofdata.getProofName());

        return view;
    }

    static class listHolder
    {
        TextView txtTitle;

    }

}
