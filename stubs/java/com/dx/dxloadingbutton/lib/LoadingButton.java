// Stand-in for com.dx.dxloadingbutton.lib.LoadingButton (DxLoadingButton), which no registry here
// serves. Written from this app's callers: a plain Button whose text shows the loading state;
// clicks are ignored from startLoading() until the state ends. It leaves the enabled state to the
// callers, which set it themselves.
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {

    private CharSequence idleText;
    private boolean busy;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        return !busy && super.performClick();
    }

    private void busyText(String text) {
        if (!busy) {
            idleText = getText();
        }
        busy = true;
        setText(text);
    }

    public void startLoading() {
        busyText("Loading\u2026");
    }

    /** Shows a tick until reset(). */
    public void loadingSuccessful() {
        busyText("\u2713");
    }

    /** Back to the idle text, ready to be pressed again. */
    public void loadingFailed() {
        reset();
    }

    public void cancelLoading() {
        reset();
    }

    public void reset() {
        if (busy) {
            setText(idleText);
        }
        busy = false;
    }
}
