/*
 * Handles a tap on a member suggestion in the KYC upload screen. When the adapter has items, it
 * hides the keyboard and stores the tapped item's amcode in the activity's selectedMcode. The
 * adapter comes through a Ref.ObjectRef, so a tap reads whichever adapter the holder points to at
 * that moment.
 */
package com.garrolor

import android.app.Activity
import android.view.View
import android.widget.AdapterView
import com.norvalia.GetSet.AutocompletetextviewGeSe
import com.garrolor.Adapter.AutoCompleteAdapter2
import kotlin.jvm.internal.Ref

class KYCUploadMemberItemClickListener(private val memberAdapter: Ref.ObjectRef<AutoCompleteAdapter2>, private val activity: KYCUploadActivity) :
    AdapterView.OnItemClickListener
{
    override fun onItemClick(arg0: AdapterView<*>?, arg1: View?, position: Int, arg3: Long)
    {

        if (memberAdapter.element.count > 0)
        {
            try {
                activity.closeKeyboard(activity as Activity)
                val data: AutocompletetextviewGeSe = memberAdapter.element.getItem(position)!!
                activity.selectedMcode = data.amcode!!

            } catch (ex: Exception) {
            }
        }
    }
    fun onNothingSelected(parent: AdapterView<*>?) {}
}
