// Stand-in for the ExpandableLayout library's ExpandableLayout (net.cachapa, not served here): a frame that starts collapsed, shows its
// children only while expanded (collapsed = GONE) and tells its listener the expansion fraction (1 expanded, 0 collapsed) once laid out.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction);
    }

    private boolean expanded;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    public void setExpanded(boolean expand) {
        if (expand == expanded) {
            return;
        }
        expanded = expand;
        setVisibility(expand ? VISIBLE : GONE);
        final float fraction = expand ? 1f : 0f;
        // After the layout pass, so a listener that scrolls to the revealed content finds it laid out.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && expanded == (fraction == 1f)) {
                    listener.onExpansionUpdate(fraction);
                }
            }
        });
    }
}
