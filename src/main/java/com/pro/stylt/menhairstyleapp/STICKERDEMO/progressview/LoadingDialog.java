/*
 * Title-less dialog that holds only an indeterminate spinner and cannot be cancelled. run shows it
 * and stop dismisses it.
 */
package com.pro.stylt.menhairstyleapp.STICKERDEMO.progressview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The spinner shown while photos, stickers, filters and effects load.
 */
public class LoadingDialog extends Dialog {
    private final ProgressBar spinner;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        spinner = new ProgressBar(context);
        setContentView(spinner);
        // Back and outside touches cannot close it, so every run needs a matching stop.
        setCancelable(false);
    }

    public void setColor(int color) {
        // Tints the spinning indicator with one colour for all of its states.
        spinner.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void run() {
        show();
    }

    public void stop() {
        dismiss();
    }
}
