/*
 * Horizontal list built on the platform AdapterView. A data change from the adapter sets a flag
 * and requests a layout. The next onLayout then inflates a fresh row per item, measures the rows
 * and places them left to right, shifted by scrollOffset. A drag past the touch slop changes
 * scrollOffset and lays the rows out again. A gesture that never passes the slop is a tap: it is
 * hit-tested against the laid-out rows and sent through performItemClick. Selection is not
 * supported.
 */
package com.pro.stylt.menhairstyleapp.hlistview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;

/**
 * A horizontal list: lays its adapter's rows side by side, lays them out again when the adapter
 * changes, scrolls sideways on a drag, and reports a tapped row to both its own
 * OnItemClickListener and the platform's one.
 */
public abstract class AdapterView<T extends Adapter> extends android.widget.AdapterView<T> {
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private final int touchSlop;
    private T adapter;
    private OnItemClickListener onItemClickListener;
    private boolean dataChanged;
    private int scrollOffset;
    private boolean dragging;
    private float downX, lastX;
    /**
     * Invalidation is handled like a change, so either way every row is rebuilt on the next
     * layout.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public T getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(T adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The new adapter must not be null. Calling the observer at once builds the first rows.
        adapter.registerDataSetObserver(observer);
        observer.onChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (dataChanged) {
            dataChanged = false;
            // Rows are rebuilt from scratch with no recycled view. addViewInLayout adds them
            // without requesting another layout from inside this one.
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, this);
                addViewInLayout(row, -1, row.getLayoutParams(), true);
            }
        }
        int height = bottom - top;
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            // Width is left unspecified so each row takes its own width. Height is exact at the
            // list's height, so match_parent rows fill it.
            row.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, row.getLayoutParams().width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, row.getLayoutParams().height));
            contentWidth += row.getMeasuredWidth();
        }
        // Clamps the scroll to the content. With 1000 pixels of rows in a 400-pixel list the
        // offset stays between 0 and 600, and rows narrower than the list give 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentWidth - (right - left)));
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            row.layout(x, 0, x + row.getMeasuredWidth(), row.getMeasuredHeight());
            x += row.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved past the slop from where it went down, the gesture
                // stays a drag until the next down.
                dragging |= Math.abs(x - downX) > touchSlop;
                if (dragging) {
                    // Moving the finger left raises the offset. Going from 300 to 200 adds 100,
                    // which shifts the rows left.
                    scrollOffset += (int) (lastX - x);
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Only a gesture that never became a drag counts as a tap.
                    tapAt(x);
                }
                break;
        }
        lastX = x;
        return true;
    }

    private void tapAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            // Row bounds already include the scroll, so the touch x compares with them directly.
            if (x >= row.getLeft() && x < row.getRight()) {
                performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // The platform listener is called first, through super. When a local listener exists it is
        // called too, and the click counts as handled.
        boolean handled = super.performItemClick(view, position, id);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, view, position, id);
            return true;
        }
        return handled;
    }
}
