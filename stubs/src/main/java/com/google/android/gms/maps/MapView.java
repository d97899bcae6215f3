// Stand-in for the Google Maps SDK's MapView (not served here): an empty view (nothing is drawn) that owns the stand-in GoogleMap,
// hands it over later on the main looper, and turns touches into map taps and drags.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap map;
    private boolean destroyed;

    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /** The callback gets the map later, from the main looper, never inside this call. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
        if (map != null) {
            map.onLowMemory();
        }
    }

    public void onDestroy() {
        destroyed = true;
        if (map != null) {
            map.onDestroy();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The visible area changes with the view, so the camera is reported again.
        if (map != null && !destroyed) {
            map.cameraMoved();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null || destroyed) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    dragging = Math.hypot(event.getX() - downX, event.getY() - downY) > slop;
                }
                if (dragging) {
                    // Dragging the map one way moves the camera the other way.
                    map.scrollBy(lastX - event.getX(), lastY - event.getY());
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    map.simulateTap(new Point((int) event.getX(), (int) event.getY()));
                }
                return true;
            default:
                return true;
        }
    }
}
