// Stand-in for the LoadToast library's LoadToast (net.steamcrafted, not served here): a small label over the top of the activity that shows
// its text while loading (border in the progress colour), turns green on success() or red on error(), then goes away.
package net.steamcrafted.loadtoast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadToast {

    private static final int SUCCESS_COLOR = 0xff4caf50;
    private static final int ERROR_COLOR = 0xfff44336;
    private static final long HIDE_DELAY_MS = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String text = "";
    private int progressColor = Color.DKGRAY;
    private TextView view;
    private boolean showing;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            showing = false;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    };

    public LoadToast(Context context) {
        this.context = context;
    }

    public LoadToast setText(String text) {
        this.text = text;
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    public LoadToast setProgressColor(int color) {
        this.progressColor = color;
        return this;
    }

    public LoadToast show() {
        handler.removeCallbacks(hide);
        TextView label = attach();
        if (label != null) {
            label.setText(text);
            paint(label, progressColor);
            label.setVisibility(View.VISIBLE);
            label.bringToFront();
        }
        showing = true;
        return this;
    }

    public void success() {
        finish(SUCCESS_COLOR);
    }

    public void error() {
        finish(ERROR_COLOR);
    }

    /** Ends a shown toast with the given colour; with nothing shown there is nothing to end. */
    private void finish(int color) {
        if (!showing || view == null) {
            return;
        }
        paint(view, color);
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, HIDE_DELAY_MS);
    }

    /** The label, added once to the activity's content frame; null when the context is no activity or has no content yet. */
    private TextView attach() {
        if (view != null) {
            return view;
        }
        if (!(context instanceof Activity)) {
            return null;
        }
        View content = ((Activity) context).findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return null;
        }
        float density = context.getResources().getDisplayMetrics().density;
        TextView label = new TextView(context);
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        label.setPadding(pad, pad / 2, pad, pad / 2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = (int) (56 * density);
        ((ViewGroup) content).addView(label, params);
        view = label;
        return view;
    }

    private void paint(TextView label, int borderColor) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(24 * context.getResources().getDisplayMetrics().density);
        background.setStroke((int) (3 * context.getResources().getDisplayMetrics().density), borderColor);
        label.setBackground(background);
    }
}
