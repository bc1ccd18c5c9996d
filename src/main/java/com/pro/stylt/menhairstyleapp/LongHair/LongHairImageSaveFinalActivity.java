/*
 * Gives the shared save screen its picture, read from the static savedBitmap field of
 * LongHairImageEditingActivity when the screen is created.
 */
package com.pro.stylt.menhairstyleapp.LongHair;

import android.graphics.Bitmap;

import com.pro.stylt.menhairstyleapp.ImageSaveFinalActivity;

/**
 * Shows the picture LongHairImageEditingActivity has just saved.
 */
public class LongHairImageSaveFinalActivity extends ImageSaveFinalActivity {
    @Override
    protected Bitmap savedBitmap() {
        return LongHairImageEditingActivity.savedBitmap;
    }
}
