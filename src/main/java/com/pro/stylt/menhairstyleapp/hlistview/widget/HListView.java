package com.pro.stylt.menhairstyleapp.hlistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * The effects bar: a horizontal list whose taps go to AdapterView.OnItemClickListener.
 */
public class HListView extends AdapterView<ListAdapter> {
    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
