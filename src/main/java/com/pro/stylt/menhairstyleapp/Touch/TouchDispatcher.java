package com.pro.stylt.menhairstyleapp.Touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that hands every event to its callback and takes the gesture.
 */
public class TouchDispatcher implements View.OnTouchListener {
    private final OnTouchCallback callback;

    public TouchDispatcher(OnTouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        callback.onTouch(view, event);
        return true;
    }
}
