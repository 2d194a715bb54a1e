// Stand-in for androidx.viewbinding.ViewBindings (androidx.databinding:viewbinding, which no
// registry here serves). Its one caller is the served image cropper's generated binding code,
// which looks up the child views of an inflated layout by id.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public class ViewBindings {

    /** The first view with this id below rootView (rootView itself is not a candidate). */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
