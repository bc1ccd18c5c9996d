package com.pro.stylt.menhairstyleapp.STICKERDEMO;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pro.stylt.menhairstyleapp.ItemAdapter;
import com.pro.stylt.menhairstyleapp.R;

import java.util.ArrayList;

/**
 * Adapter of the sticker grid: shows one category at a time, each thumbnail loaded through the
 * given ImageLoader; a ticked sticker is highlighted.
 */
public class StickerAdapter extends ItemAdapter<StickerItem> {
    private final ImageLoader imageLoader;

    public StickerAdapter(Context context, ImageLoader imageLoader) {
        super(context, R.layout.item_sticker, new ArrayList<StickerItem>());
        this.imageLoader = imageLoader;
    }

    public void toggleSelection(int position) {
        StickerItem item = getItem(position);
        item.selected = !item.selected;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View row, StickerItem item) {
        row.setBackgroundResource(item.selected ? R.color.sticker_selected : android.R.color.transparent);
        imageLoader.displayImage(item.path, (ImageView) row);
    }
}
