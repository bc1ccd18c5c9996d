package com.pro.stylt.menhairstyleapp.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.pro.stylt.menhairstyleapp.hlistview.widget.AdapterView;

/**
 * The overlay and water lists: the app's horizontal list, whose taps go to the platform's
 * android.widget.AdapterView.OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
