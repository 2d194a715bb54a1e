// Stand-in for com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog
// (AwesomeDialog), which no registry here serves: one positive button. Written from this app's
// callers.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {

    private final Button positive;

    public AwesomeSuccessDialog(Context context) {
        super(context);
        positive = addButton();
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        return text(positive, text);
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        return background(positive, colorRes);
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorRes) {
        return textColor(positive, colorRes);
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        return onClick(positive, closure);
    }
}
