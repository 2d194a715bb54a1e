/*
 * Keeps two string lists behind an ArrayAdapter so its contents can be filtered. The count and
 * item lookups read fullList, the list on display, while mOriginalValues holds an unfiltered copy.
 * The filter matches against that copy, and publishResults then swaps in the matches as the new
 * fullList. refresh replaces both lists and shows the new values unfiltered.
 */
package com.garrolor.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Locale;

public class SpinnerAdapter extends ArrayAdapter<String> implements Filterable {

    private ArrayList<String> fullList;
    /**
     * Each filter pass reads this copy, not the last result, so typing "ab" and then "a" widens
     * the matches again.
     */
    private ArrayList<String> mOriginalValues;
    private SpinnerAdapter.ArrayFilter mFilter;

    public SpinnerAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> objects) {
        super(context, resource,textViewResourceId, objects);
        fullList = objects;
        // A separate copy, so swapping fullList after a filter never alters the snapshot.
        mOriginalValues = new ArrayList<>(fullList);
    }

    /**
     * Resets the filter state: the new list is shown in full until the next filter pass.
     */
    public void refresh(ArrayList<String> newValues){
        this.fullList = newValues;
        this.mOriginalValues = new ArrayList<>(this.fullList);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the number of items currently shown by this adapter.
     *
     * @return The number of items in the filtered list
     */
    @Override
    public int getCount() {
        return fullList.size();
    }

    @Override
    public String getItem(int position) {
        return fullList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public Filter getFilter() {
        // Created lazily on first request; the same instance is then reused.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    /**
     * <p>An array filter keeps only the items whose text contains the
     * supplied constraint, ignoring case.</p>
     */
    private class ArrayFilter extends Filter {
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            final FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                synchronized (lock) {
                    mOriginalValues = new ArrayList<String>(fullList);
                }
            }

            // A null or empty constraint returns a copy of the whole snapshot.
            if (prefix == null || prefix.length() == 0) {
                final ArrayList<String> list;
                synchronized (lock) {
                    list = new ArrayList<String>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Both sides are lowercased with the default locale and matched anywhere in the
                // text, not only at the start: "an" matches "Banana" and "ANT".
                final String prefixString = prefix.toString().toLowerCase(Locale.getDefault());

                final ArrayList<String> values = mOriginalValues;
                final int count = values.size();

                final ArrayList<String> newValues = new ArrayList<String>(count);

                for (int i = 0; i < count; i++) {
                    final String value = values.get(i);
                    final String valueText = value.toLowerCase(Locale.getDefault());

                    if (valueText.contains(prefixString)) {
                        newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            if (results.values != null) {
                // Null results give an empty list rather than null, so getCount can always read a
                // size.
                fullList = (ArrayList<String>) results.values;
            } else {
                fullList = new ArrayList<String>();
            }
            // A non-empty result refreshes the list; an empty one signals the data as invalid
            // instead.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
