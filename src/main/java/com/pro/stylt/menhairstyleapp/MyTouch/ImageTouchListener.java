package com.pro.stylt.menhairstyleapp.MyTouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves and scales the view it is set on: one finger drags it, two fingers pinch to scale it.
 * Distances are taken on screen, so the view's own scale does not feed back into the gesture.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private boolean dragging;
    private float lastX, lastY;
    private float startSpacing, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event) * view.getScaleX();
                startScale = view.getScaleX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float scale = startScale * spacing(event) * view.getScaleX() / startSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else {
                    if (dragging) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragging = true;
                break;
            default:
                // After a finger lifts, the next move starts a drag from where the finger is.
                dragging = false;
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
