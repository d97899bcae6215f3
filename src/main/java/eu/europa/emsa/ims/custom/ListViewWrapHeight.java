/*
 * ListView that sizes itself to show every row: in onDraw, whenever the item count differs from
 * the last seen count, it recomputes and sets its layout height.
 */
package eu.europa.emsa.ims.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ListViewWrapHeight extends ListView
{

    private int oldCount = 0;
    private ViewGroup.LayoutParams params;

    public ListViewWrapHeight(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (getCount() != oldCount)
        {
            // The row height is the first visible child's height plus one, so all rows are assumed
            // equal; five rows of 48 give 5 × 49 = 245.
            int height = getCount() == 0 ? 0 : getChildAt(0).getHeight() + 1;
            oldCount = getCount();
            params = getLayoutParams();
            // An empty list falls back to WRAP_CONTENT.
            params.height = getCount() == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : getCount() * height;
            setLayoutParams(params);
        }

        super.onDraw(canvas);
    }
}
