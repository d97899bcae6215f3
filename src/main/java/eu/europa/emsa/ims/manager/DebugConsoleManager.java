/*
 * Shows the text kept in LogHelper.LogStack in a console view and keeps its scroll view pinned to
 * the bottom. The requested visibility is remembered so initConsole can show the console again
 * after the views are set.
 */
package eu.europa.emsa.ims.manager;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import eu.europa.emsa.ims.helper.LogHelper;

public class DebugConsoleManager {

    private static final String TAG = DebugConsoleManager.class.getCanonicalName();

    private ScrollView mDebugConsoleScrollView;
    private TextView mDebugConsoleTextView;
    private View mDebugConsole;
    private boolean mIsDebugConsoleVisible = false;

    public DebugConsoleManager(View debugConsole, TextView debugConsoleTextView, ScrollView debugConsoleScrollView) {
        this.mDebugConsole = debugConsole;
        this.mDebugConsoleTextView = debugConsoleTextView;
        this.mDebugConsoleScrollView = debugConsoleScrollView;
    }

    public void initConsole() {

        // Only a console that was requested visible is re-shown here; a hidden one is not touched.
        if (mIsDebugConsoleVisible) {
            toggleDebugConsoleVisibility(true);
        }

        mDebugConsoleTextView.setText(LogHelper.LogStack);
        mDebugConsoleScrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    public void toggleDebugConsoleVisibility(boolean isDebugConsoleVisible) {
        mIsDebugConsoleVisible = isDebugConsoleVisible;

        if (mDebugConsole != null) {
            mDebugConsole.setVisibility((isDebugConsoleVisible) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void addLog(String newStack) {

        if (mDebugConsoleTextView != null && mDebugConsoleScrollView != null) {
            // The whole text is replaced by newStack rather than appended to.
            mDebugConsoleTextView.setText(newStack);
            // The scroll is posted so it runs after the new text is laid out and reaches the real
            // bottom.
            mDebugConsoleScrollView.post(new Runnable() {
                public void run() {
                    mDebugConsoleScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }

    }
}
