package com.pro.stylt.menhairstyleapp.Touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * What the editor does with a touch on its unlocked photo; TouchDispatcher hands each event on.
 */
public interface OnTouchCallback {
    void onTouch(View view, MotionEvent event);
}
