/*
 * Adapts a list of bank entries for type-ahead lookup, showing only the entries that passed the
 * last filter run. The list given to the constructor is kept as the source and is never changed
 * here. BankFilter builds a prefix-matched list from that source, and publishResults copies it
 * into filteredBank. getCount, getItem and getView all read filteredBank, so the adapter shows no
 * rows until a filter has published.
 */
package com.prinefen.MTAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.GetSet.EKOBankGeSe;
import com.prinefen.R;

import java.util.ArrayList;

public class EkoBankAdapter extends ArrayAdapter<EKOBankGeSe>
{
    private Context context;

    private int layoutResource;

    /**
     * This is the unfiltered source list; every filter run reads from it.
     */
    private final ArrayList<EKOBankGeSe> bankArray;

    /**
     * These are the rows currently shown; publishResults replaces the contents, and the field
     * holds the same list instance throughout.
     */
    private ArrayList<EKOBankGeSe> filteredBank = new ArrayList<EKOBankGeSe>();

    public EkoBankAdapter(Context context, int layoutResource, ArrayList<EKOBankGeSe> objects) {
        super(context, layoutResource, objects);
        this.context = context;
        bankArray = objects;
        this.layoutResource = layoutResource;
    }

    public ArrayList<EKOBankGeSe> getFilteredBank() {
        return filteredBank;
    }


    @Override
    public int getCount() {
        // The filtered list is counted rather than the list given to super, so only published
        // filter results decide how many rows exist.
        return filteredBank.size();
    }


    @Override
    public Filter getFilter() {
        // Each call creates a new filter, and every one of them reads the same source list.
        return new BankFilter(this, bankArray);
    }

    class BankFilter extends Filter {
        ArrayList<EKOBankGeSe> originalList;
        ArrayList<EKOBankGeSe> filteredList;
        EkoBankAdapter adapter;
        private Object lock;

        public BankFilter(EkoBankAdapter out, ArrayList<EKOBankGeSe> objects) {
            super();
            adapter = out;
            originalList = objects;
            filteredList = new ArrayList<EKOBankGeSe>(originalList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // A new list instance is filled on every run. publishResults copies it into
            // filteredBank rather than keeping it.
            filteredList = new ArrayList<EKOBankGeSe>();
            final FilterResults results = new FilterResults();
            // Null or empty input keeps every source entry.
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Matching is a case-insensitive prefix test. For example, input " sta" becomes
                // "STA" and matches a bank named "State Bank" but not "First State". The bank name
                // is uppercased but not trimmed.
                final String filterPattern = charSequence.toString().toUpperCase().trim();
                for (final EKOBankGeSe repo : originalList) {
                    if (repo.getBankname().toUpperCase().startsWith(filterPattern)) {
                        filteredList.add(repo);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }


        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The list is cleared even when the results are null or empty, so a search with no
            // match leaves no rows.
            adapter.filteredBank.clear();
            if (filterResults != null) {
                if (filterResults.count > 0) {
                    adapter.filteredBank.addAll((ArrayList) filterResults.values);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public EKOBankGeSe getItem(int position) {
        return filteredBank.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is only printed, and the view is returned in whatever state
        // it has reached.
        try {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(layoutResource, parent, false);
            }

            EKOBankGeSe item = filteredBank.get(position);
            TextView autoText = (TextView) convertView.findViewById(R.id.desc);

            autoText.setText(item.getBankname());


        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return convertView;
    }

    private static class ViewHolder {

        TextView autoText;
    }

}
