// Stand-in base for the AwesomeDialog library's dialogs (com.awesomedialog.blennersilva), which no
// registry here serves. Written from this app's callers: a plain android Dialog built in code with
// a round coloured icon, a title, a message and a row of buttons. Colours and the icon are
// resource ids, as the callers pass them. Each setter returns the concrete dialog type, so the
// callers' chains (and their casts) keep that type.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {

    protected final Context context;
    private final Dialog dialog;
    private final ImageView icon;
    private final GradientDrawable circle = new GradientDrawable();
    private final TextView title;
    private final TextView message;
    private final LinearLayout buttons;

    protected AwesomeDialogBuilder(Context context) {
        this.context = context;
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        icon = new ImageView(context);
        circle.setShape(GradientDrawable.OVAL);
        icon.setBackground(circle);
        icon.setPadding(pad, pad, pad, pad);
        icon.setVisibility(View.GONE);
        root.addView(icon, new LinearLayout.LayoutParams(dp(72), dp(72)));

        title = new TextView(context);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, pad, 0, pad / 2);
        root.addView(title);

        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, 0, 0, pad);
        root.addView(message);

        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        root.addView(buttons);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /** A hidden button that runs its callback, then closes the dialog; its text setter shows it. */
    protected Button addButton() {
        Button button = new Button(context);
        button.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        lp.setMargins(dp(4), 0, dp(4), 0);
        buttons.addView(button, lp);
        return button;
    }

    protected T onClick(Button button, final Closure closure) {
        button.setOnClickListener(v -> {
            closure.exec();
            dialog.dismiss();
        });
        return self();
    }

    protected T text(Button button, String text) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        return self();
    }

    protected T background(Button button, int colorRes) {
        button.setBackgroundColor(context.getColor(colorRes));
        return self();
    }

    protected T textColor(Button button, int colorRes) {
        button.setTextColor(context.getColor(colorRes));
        return self();
    }

    public T setTitle(String text) {
        title.setText(text);
        return self();
    }

    public T setMessage(String text) {
        message.setText(text);
        return self();
    }

    public T setColoredCircle(int colorRes) {
        circle.setColor(context.getColor(colorRes));
        return self();
    }

    public T setDialogIconAndColor(int drawableRes, int colorRes) {
        icon.setImageResource(drawableRes);
        icon.setColorFilter(context.getColor(colorRes));
        icon.setVisibility(View.VISIBLE);
        return self();
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}
