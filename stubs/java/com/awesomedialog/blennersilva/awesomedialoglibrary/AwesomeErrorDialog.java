// Stand-in for com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog
// (AwesomeDialog), which no registry here serves: one button. Written from this app's callers.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {

    private final Button button;

    public AwesomeErrorDialog(Context context) {
        super(context);
        button = addButton();
    }

    public AwesomeErrorDialog setButtonText(String text) {
        return text(button, text);
    }

    public AwesomeErrorDialog setButtonBackgroundColor(int colorRes) {
        return background(button, colorRes);
    }

    public AwesomeErrorDialog setErrorButtonClick(Closure closure) {
        return onClick(button, closure);
    }
}
