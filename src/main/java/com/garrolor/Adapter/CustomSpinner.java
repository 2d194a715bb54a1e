/*
 * Wraps the app-compat spinner so a listener hears when the dropdown opens and closes.
 * performClick sets an open flag and fires onSpinnerOpened. When window focus returns while that
 * flag is set, performClosedEvent clears it and fires onSpinnerClosed. The two
 * initializeStringValues methods each build a fresh ArrayAdapter from a string array, one with a
 * grey, unselectable header at index 0, and getItem reads back from whichever adapter was built
 * last.
 */
package com.garrolor.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

public class CustomSpinner extends AppCompatSpinner {
    private static final String TAG = "CustomSpinner";
    private OnSpinnerEventsListener mListener;
    /**
     * Set by performClick and cleared only by performClosedEvent, so a close is reported at most
     * once per recorded open.
     */
    private boolean mOpenInitiated = false;
    private ArrayAdapter spinnerArrayAdapter;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, int mode) {
        super(context, mode);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    @Override
    public boolean performClick() {
        // register that the Spinner was opened so we have a status
        // indicator for the onWindowFocusChanged(boolean hasFocus) event
        mOpenInitiated = true;
        // The listener is optional; with none set, only the flag changes.
        if(mListener != null) {
            mListener.onSpinnerOpened();
        }
        // The flag and the callback come before super.performClick, so the listener hears of the
        // open before the popup is shown.
        return super.performClick();
    }

    /**
     * The interface allowing check to listener the open/close events of the Spinner widget.
     */
    public interface OnSpinnerEventsListener {

        void onSpinnerOpened();

        void onSpinnerClosed();
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener){
        mListener = onSpinnerEventsListener;
    }

    /**
     * Public, so callers can also report a close themselves; the flag is cleared first, so a later
     * focus gain does not report it a second time.
     */
    public void performClosedEvent() {
        mOpenInitiated = false;
        if (mListener != null) {
            mListener.onSpinnerClosed();
        }
    }

    /**
     * Tells whether the Spinner popup was opened and not yet reported as closed.
     * @return boolean - true if open was called first
     */
    public boolean hasBeenOpened() {
        return mOpenInitiated;
    }

    @Override
    public void onWindowFocusChanged(boolean hasBeenOpened) {
        Log.d(TAG, "onWindowFocusChanged");
        super.onWindowFocusChanged(hasBeenOpened);
        // The parameter holds the window's new focus state and the no-argument call reads the
        // field. Trace: a click sets the flag; focus then goes false and nothing happens; focus
        // comes back true and the close fires once, leaving the flag false.
        if (hasBeenOpened() && hasBeenOpened) {
            Log.i(TAG, "closing popup");
            performClosedEvent();
        }
    }

    public void initializeStringValues(String[] items){
        // Replaces any earlier adapter; with no header, index 0 is the first item.
        spinnerArrayAdapter  = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item);
        spinnerArrayAdapter.addAll(items);
        this.setAdapter(spinnerArrayAdapter);
    }
    public void initializeStringValues(String[] items, String headerText){
        spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item ) {
            public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
                View mView = super.getDropDownView(position, cnvtView, prnt);
                TextView mTextView = (TextView)mView;
                // The header row is drawn grey and every other row black; both branches run on
                // each call because dropdown views are recycled.
                if (position == 0)  mTextView.setTextColor(Color.GRAY);
                else    mTextView.setTextColor(Color.BLACK);
                return mView;
            }
            @Override
            public boolean isEnabled(int position) {
                // Disables only the header row, so it cannot be picked from the dropdown.
                if (position == 0) return false;
                else return true;
            }
        };
        // The header is added before the items, so every item shifts up by one: for {"A","B"}, the
        // header is 0, "A" is 1 and "B" is 2.
        spinnerArrayAdapter.add(headerText);
        spinnerArrayAdapter.addAll(items);
        this.setAdapter(spinnerArrayAdapter);
    }
    public Object getItem(int pos) {
        // Returns null when neither initializer has run yet or when pos is at or past the count;
        // the header counts as index 0.
        if(spinnerArrayAdapter!=null && pos < spinnerArrayAdapter.getCount()){
           return spinnerArrayAdapter.getItem(pos);
        }else{
            return null;
        }
    }
}
