/*
 * Base of the list adapters. It holds the item list and reports one row per item, with the row's
 * position as its id. Filling a row is left to bind, which each subclass implements.
 */
package com.pro.stylt.menhairstyleapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * The row logic the app's list adapters share: one row per item, inflated from rowLayout and
 * filled by bind.
 */
public abstract class ItemAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int rowLayout;
    private ArrayList<T> items;

    protected ItemAdapter(Context context, int rowLayout, ArrayList<T> items) {
        this.inflater = LayoutInflater.from(context);
        this.rowLayout = rowLayout;
        this.items = items;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        // Observers such as the horizontal lists rebuild their rows when this notification
        // arrives.
        notifyDataSetChanged();
    }

    protected abstract void bind(View row, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps whatever the last bind set, so bind must set every property it
        // shows. The row is inflated without attaching it, so the parent's layout params apply
        // when the list adds it.
        View row = convertView != null ? convertView : inflater.inflate(rowLayout, parent, false);
        bind(row, items.get(position));
        return row;
    }
}
