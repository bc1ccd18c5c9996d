/*
 * Start screen that wires each of four buttons to one editor activity, and a click starts a fresh
 * instance of that editor from here. The wiring needs the layout set first, because opensOnClick
 * looks each button up by its id.
 */
package com.pro.stylt.menhairstyleapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pro.stylt.menhairstyleapp.EyeLence.EyeLenceImageEditingActivity;
import com.pro.stylt.menhairstyleapp.Goggles.GogglesImageEditingActivity;
import com.pro.stylt.menhairstyleapp.LongHair.LongHairImageEditingActivity;
import com.pro.stylt.menhairstyleapp.Neckless.NecklessImageEditingActivity;

/**
 * The app's start screen, and the one every editor returns to: one button per editor.
 */
public class NewDesbord extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_desbord);
        opensOnClick(R.id.btn_eye_lence, EyeLenceImageEditingActivity.class);
        opensOnClick(R.id.btn_goggles, GogglesImageEditingActivity.class);
        opensOnClick(R.id.btn_long_hair, LongHairImageEditingActivity.class);
        opensOnClick(R.id.btn_neckless, NecklessImageEditingActivity.class);
    }

    /**
     * The editor class is final so the anonymous click listener can capture it. Each call gives
     * its button its own listener.
     */
    private void opensOnClick(int buttonId, final Class<?> editor) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NewDesbord.this, editor));
            }
        });
    }
}
