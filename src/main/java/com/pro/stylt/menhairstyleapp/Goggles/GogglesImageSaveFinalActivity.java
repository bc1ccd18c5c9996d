/*
 * Gives the shared save screen its picture, read from the static trimmedBitmap field of
 * GogglesImageEditingActivity when the screen is created.
 */
package com.pro.stylt.menhairstyleapp.Goggles;

import android.graphics.Bitmap;

import com.pro.stylt.menhairstyleapp.ImageSaveFinalActivity;

/**
 * Shows the picture GogglesImageEditingActivity has just saved.
 */
public class GogglesImageSaveFinalActivity extends ImageSaveFinalActivity {
    @Override
    protected Bitmap savedBitmap() {
        return GogglesImageEditingActivity.trimmedBitmap;
    }
}
