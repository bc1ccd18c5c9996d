package com.pro.stylt.menhairstyleapp;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter of the effects bar: one row per filter name; position i applies the table "lookup" + i.
 */
public class EffectAdapter extends ItemAdapter<String> {
    public EffectAdapter(Context context) {
        super(context, R.layout.item_effect, new ArrayList<String>());
    }

    @Override
    protected void bind(View row, String name) {
        ((TextView) row).setText(name);
    }
}
