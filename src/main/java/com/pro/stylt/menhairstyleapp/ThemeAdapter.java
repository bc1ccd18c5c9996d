package com.pro.stylt.menhairstyleapp;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Adapter of the overlay and water lists: each row shows its item's thumbnail.
 */
public class ThemeAdapter extends ItemAdapter<OverlayItem> {
    public ThemeAdapter(Context context, ArrayList<OverlayItem> items) {
        super(context, R.layout.item_theme, items);
    }

    @Override
    protected void bind(View row, OverlayItem item) {
        ((ImageView) row).setImageResource(item.getThumbId());
    }
}
