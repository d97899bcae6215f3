/*
 * AppCompatTextView subclass whose three constructors each pass their attributes to init.
 */
package eu.europa.emsa.ims.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextViewCustom extends AppCompatTextView {

    public TextViewCustom(Context context) {
        super(context);
        init(null);
    }

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * The one-argument constructor passes null here, so any attribute handling added must accept a
     * null set.
     */
    private void init(AttributeSet attrs) {

    }
}
