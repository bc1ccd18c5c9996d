/*
 * Gives the shared save screen its picture, read from the static savedBitmap field of
 * EyeLenceImageEditingActivity when the screen is created.
 */
package com.pro.stylt.menhairstyleapp.EyeLence;

import android.graphics.Bitmap;

import com.pro.stylt.menhairstyleapp.ImageSaveFinalActivity;

/**
 * Shows the picture EyeLenceImageEditingActivity has just saved.
 */
public class EyeLenceImageSaveFinalActivity extends ImageSaveFinalActivity {
    @Override
    protected Bitmap savedBitmap() {
        return EyeLenceImageEditingActivity.savedBitmap;
    }
}
