// Stand-in for com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
// (AwesomeDialog), which no registry here serves: a positive and a negative button. Written from
// this app's callers.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {

    private final Button negative;
    private final Button positive;

    public AwesomeInfoDialog(Context context) {
        super(context);
        negative = addButton();
        positive = addButton();
    }

    public AwesomeInfoDialog setPositiveButtonText(String text) {
        return text(positive, text);
    }

    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        return background(positive, colorRes);
    }

    public AwesomeInfoDialog setPositiveButtonTextColor(int colorRes) {
        return textColor(positive, colorRes);
    }

    public AwesomeInfoDialog setPositiveButtonClick(Closure closure) {
        return onClick(positive, closure);
    }

    public AwesomeInfoDialog setNegativeButtonText(String text) {
        return text(negative, text);
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        return background(negative, colorRes);
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        return textColor(negative, colorRes);
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) {
        return onClick(negative, closure);
    }
}
