/*
 * A dialog lists three discount matrix types. Tapping one closes the dialog, starts DiscountMatrix
 * with a "type" extra equal to the row's position as text, and finishes the host activity. The
 * view is inflated in onCreateView, and onActivityCreated then fills the list and attaches this
 * fragment as its click listener, so the ListView exists before it is used.
 */
package com.garrolor;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvalia.GetSet.listview_data;
import com.garrolor.Adapter.ListviewAdapterone;

public class customdialogdiscountmatrixoption extends DialogFragment implements AdapterView.OnItemClickListener
{
    ListView dialog_ListView;
    /**
     * The order of these rows defines the type codes: row 0 is type "0", row 1 is "1" and row 2 is
     * "2".
     */
    listview_data list[];

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.customdialoglayout, null, false);
        dialog_ListView = (ListView) view.findViewById(R.id.dialoglist);
        getDialog().setTitle("Discount Matrix Type");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        list = new listview_data[]{
                new listview_data(R.drawable.ic_discount, "Recharge & BillPayment"),
                new listview_data(R.drawable.ic_discount, "Money Transfer"),
                new listview_data(R.drawable.ic_discount, "AePS")
        };

        ListviewAdapterone objListviewAdapterone = new ListviewAdapterone(getActivity(), R.layout.listview_item_row, list);
        dialog_ListView.setAdapter(objListviewAdapterone);
        dialog_ListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed before navigating, so it is not left over the activity that is
        // finishing.
        getDialog().dismiss();

        // Each of positions 0 to 2 starts DiscountMatrix with its own index as the "type" string.
        // Any other position does nothing. The host activity is finished after starting
        // DiscountMatrix, so it is removed from the back stack.
        if (position == 0) {
            Intent intent = new Intent(getActivity(), DiscountMatrix.class);
            intent.putExtra("type", "0");
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            getActivity().finish();
        } else if (position == 1) {
            Intent intent = new Intent(getActivity(), DiscountMatrix.class);
            intent.putExtra("type", "1");
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            getActivity().finish();
        } else if (position == 2) {
            Intent intent = new Intent(getActivity(), DiscountMatrix.class);
            intent.putExtra("type", "2");
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            getActivity().finish();
        }
    }
}
