// Stand-in for cn.refactor.kmpautotextview.KMPAutoComplTextView (KMPAutoComplTextView), which no
// registry here serves. Written from this app's caller: an AutoCompleteTextView whose popup
// offers the given names as the user types and reports the picked name and its place in the popup.
package cn.refactor.kmpautotextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class KMPAutoComplTextView extends AutoCompleteTextView {

    public interface OnPopupItemClickListener {
        void onPopupItemClick(CharSequence charSequence, int position);
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
    }

    public void setOnPopupItemClickListener(final OnPopupItemClickListener listener) {
        setOnItemClickListener((parent, view, position, id) ->
                listener.onPopupItemClick((CharSequence) parent.getItemAtPosition(position), position));
    }

    /** The list is copied: the caller clears and refills its own list on the next download. */
    public void setDatas(List<String> datas) {
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<>(datas)));
    }
}
