package com.pro.stylt.menhairstyleapp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * The screen an editor opens after a save: it shows the picture the editor wrote, which the editor
 * hands on in a static field that savedBitmap reads.
 */
public abstract class ImageSaveFinalActivity extends AppCompatActivity {
    protected abstract Bitmap savedBitmap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_save_final);
        ((ImageView) findViewById(R.id.iv_saved)).setImageBitmap(savedBitmap());
    }
}
