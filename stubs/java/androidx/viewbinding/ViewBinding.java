// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, which no
// registry here serves). Needed by the served image cropper (com.vanniktech:android-image-cropper,
// package com.canhub.cropper), whose generated binding classes implement it.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
