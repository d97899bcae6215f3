// Stand-in for the RangeBar library's RangeBar (com.appyvet:material-rangebar, not served here): a bar of ticks from tickStart to tickEnd
// every tickInterval (XML attributes, defaults 0, 23, 1) with a left and a right pin that snap to ticks; the listener hears of every pin move.
package com.appyvet.rangebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

/**
 * Keeps two pins on a row of ticks whatever the layout asks. The library's view can also run with
 * a single pin, reads colours, sizes and labels from many more XML attributes, and shows the pin
 * values in floating labels. This stub reads only the three tick attributes, paints the bar, ticks
 * and pins in fixed grey and indigo, and shows no value labels.
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private float tickStart = 0f;
    private float tickEnd = 23f;
    private float tickInterval = 1f;
    private int leftIndex;
    private int rightIndex;
    private OnRangeBarChangeListener listener;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /** The pin being dragged: -1 none, 0 left, 1 right. */
    private int draggedPin = -1;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        readAttributes(context, attrs);
        rightIndex = getTickCount() - 1;
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(2 * density);
        rangePaint.setColor(0xff3f51b5);
        rangePaint.setStrokeWidth(4 * density);
        pinPaint.setColor(0xff3f51b5);
    }

    /** Reads app:tickStart, app:tickEnd, app:tickInterval (declared in res/values/attrs_standins.xml) when the layout sets them. */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        String[] names = {"tickStart", "tickEnd", "tickInterval"};
        int[] ids = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            ids[i] = context.getResources().getIdentifier(names[i], "attr", context.getPackageName());
        }
        int[] sorted = ids.clone();
        Arrays.sort(sorted);
        if (sorted[0] == 0) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        try {
            tickStart = a.getFloat(Arrays.binarySearch(sorted, ids[0]), tickStart);
            tickEnd = a.getFloat(Arrays.binarySearch(sorted, ids[1]), tickEnd);
            tickInterval = a.getFloat(Arrays.binarySearch(sorted, ids[2]), tickInterval);
        } finally {
            a.recycle();
        }
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /** A new tick range puts the pins at its two ends. */
    public void setTickStart(float tickStart) {
        if (tickStart != this.tickStart) {
            this.tickStart = tickStart;
            resetPins();
        }
    }

    public void setTickEnd(float tickEnd) {
        if (tickEnd != this.tickEnd) {
            this.tickEnd = tickEnd;
            resetPins();
        }
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        if (leftPinIndex < 0 || rightPinIndex >= getTickCount() || leftPinIndex > rightPinIndex) {
            throw new IllegalArgumentException("Pin indices " + leftPinIndex + ", " + rightPinIndex
                    + " out of 0.." + (getTickCount() - 1));
        }
        leftIndex = leftPinIndex;
        rightIndex = rightPinIndex;
        pinsMoved();
    }

    private void resetPins() {
        leftIndex = 0;
        rightIndex = getTickCount() - 1;
        pinsMoved();
    }

    private void pinsMoved() {
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, valueAt(leftIndex), valueAt(rightIndex));
        }
    }

    private int getTickCount() {
        return Math.max(1, (int) Math.floor((tickEnd - tickStart) / tickInterval + 1e-6) + 1);
    }

    private String valueAt(int index) {
        float value = tickStart + index * tickInterval;
        return value == Math.rint(value) ? String.valueOf((int) value) : String.valueOf(value);
    }

    private float barLeft() {
        return getPaddingLeft() + 12 * density;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - 12 * density;
    }

    private float xOf(int index) {
        int last = getTickCount() - 1;
        return last == 0 ? barLeft() : barLeft() + (barRight() - barLeft()) * index / last;
    }

    private int indexAt(float x) {
        int last = getTickCount() - 1;
        float width = barRight() - barLeft();
        if (last == 0 || width <= 0) {
            return 0;
        }
        int index = Math.round((x - barLeft()) / width * last);
        return Math.max(0, Math.min(last, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (48 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(barLeft(), y, barRight(), y, barPaint);
        for (int i = 0; i < getTickCount(); i++) {
            canvas.drawCircle(xOf(i), y, 2 * density, barPaint);
        }
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, rangePaint);
        canvas.drawCircle(xOf(leftIndex), y, 8 * density, pinPaint);
        canvas.drawCircle(xOf(rightIndex), y, 8 * density, pinPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // The nearer pin is the one dragged. When both pins share a tick, a press left of
                // it takes the left pin and any other press takes the right one, so the pins can
                // be pulled apart again.
                draggedPin = Math.abs(x - xOf(leftIndex)) <= Math.abs(x - xOf(rightIndex)) ? 0 : 1;
                if (leftIndex == rightIndex) {
                    draggedPin = x < xOf(leftIndex) ? 0 : 1;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                movePin(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                movePin(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggedPin = -1;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    private void movePin(float x) {
        int index = indexAt(x);
        if (draggedPin == 0 && index != leftIndex && index <= rightIndex) {
            leftIndex = index;
            pinsMoved();
        } else if (draggedPin == 1 && index != rightIndex && index >= leftIndex) {
            rightIndex = index;
            pinsMoved();
        }
    }
}
