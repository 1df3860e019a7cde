/*
 * Stand-in for the LoadToast library, which no reachable registry serves: only the members the
 * app calls. It shows the text, then the outcome, as toasts in the given colours.
 */
package net.steamcrafted.loadtoast;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class LoadToast {
    private final Context context;
    private String text = "";
    private int backgroundColor = 0xFFFFFFFF, textColor = 0xFF000000, progressColor = 0xFF888888;

    public LoadToast(Context context) {
        this.context = context;
    }

    public LoadToast setText(String text) {
        this.text = text;
        return this;
    }

    public LoadToast setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public LoadToast setTextColor(int color) {
        textColor = color;
        return this;
    }

    public LoadToast setProgressColor(int color) {
        progressColor = color;
        return this;
    }

    public LoadToast show() {
        toast(text, backgroundColor);
        return this;
    }

    /**
     * The library animates its one on-screen view into the outcome; this stub instead shows a
     * separate Android toast for show, success and error.
     */
    public void success() {
        toast("\u2713 " + text, progressColor);
    }

    public void error() {
        toast("\u2717 " + text, 0xFFE25953);
    }

    private void toast(String message, int background) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(textColor);
        view.setBackgroundColor(background);
        view.setPadding(32, 16, 32, 16);
        toast.setView(view);
        toast.show();
    }
}
