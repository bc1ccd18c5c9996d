/*
 * Gives the shared save screen its picture, read from the static savedBitmap field of
 * NecklessImageEditingActivity when the screen is created.
 */
package com.pro.stylt.menhairstyleapp.Neckless;

import android.graphics.Bitmap;

import com.pro.stylt.menhairstyleapp.ImageSaveFinalActivity;

/**
 * Shows the picture NecklessImageEditingActivity has just saved.
 */
public class NecklessImageSaveFinalActivity extends ImageSaveFinalActivity {
    @Override
    protected Bitmap savedBitmap() {
        return NecklessImageEditingActivity.savedBitmap;
    }
}
