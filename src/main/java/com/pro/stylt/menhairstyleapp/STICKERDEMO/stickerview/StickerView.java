/*
 * Draws one bitmap at stickerRect, centres it on the first layout, and moves that rectangle as a
 * finger drags it. Edit mode adds a frame and a delete corner centred on the rectangle's top left
 * corner. A touch on that corner calls onDeleteClick, and a first touch on the picture while not
 * in edit calls onEdit. setBitmap and setOperationListener must both be called before the view is
 * drawn or touched.
 */
package com.pro.stylt.menhairstyleapp.STICKERDEMO.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.pro.stylt.menhairstyleapp.R;

/**
 * One draggable sticker, laid full-size over the photo and drawn at first in its middle. In edit it
 * shows a frame with a delete corner at its top left. Touches outside its picture go on to the
 * views below.
 */
public class StickerView extends View {
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);
    }

    private final Bitmap deleteCorner;
    private final Paint framePaint = new Paint();
    private final RectF stickerRect = new RectF();
    private final RectF deleteRect = new RectF();
    private Bitmap bitmap;
    private boolean inEdit;
    private boolean dragging;
    private float lastX, lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        deleteCorner = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_delete);
        framePaint.setColor(getResources().getColor(R.color.sticker_frame, null));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        stickerRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first layout centres the sticker, so later size changes leave a dragged sticker
        // where it is. A bitmap set after that first layout stays at the top left. Example: a
        // 64-wide sticker in a 400-wide view gets a left edge of 168.
        if (oldw == 0 && oldh == 0) {
            stickerRect.offsetTo((w - stickerRect.width()) / 2, (h - stickerRect.height()) / 2);
        }
    }

    private RectF deleteRect() {
        // The corner straddles the sticker's top left point. With a 40-pixel corner bitmap, the
        // square spans 20 pixels on each side of that point.
        float half = deleteCorner.getWidth() / 2f;
        deleteRect.set(stickerRect.left - half, stickerRect.top - half, stickerRect.left + half, stickerRect.top + half);
        return deleteRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, stickerRect, null);
        if (inEdit) {
            canvas.drawRect(stickerRect, framePaint);
            canvas.drawBitmap(deleteCorner, null, deleteRect(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete corner is tested first because half of it lies outside the picture,
                // where the next check would pass the touch on.
                if (inEdit && deleteRect().contains(x, y)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (!stickerRect.contains(x, y)) {
                    // Returning false on the down hands the whole gesture to the views beneath. Of
                    // stacked stickers, the first one whose picture contains the point takes the
                    // touch.
                    return false;
                }
                // A touch on a sticker that is not in edit asks the listener to put it in edit,
                // and it still starts a drag.
                if (!inEdit) {
                    operationListener.onEdit(this);
                }
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    stickerRect.offset(x - lastX, y - lastY);
                    invalidate();
                }
                break;
            default:
                dragging = false;
                break;
        }
        // These are kept for every event, so each move shifts the picture by the distance since
        // the previous event.
        lastX = x;
        lastY = y;
        return true;
    }
}
