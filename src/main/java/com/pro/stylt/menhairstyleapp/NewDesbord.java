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
public class NewDesbord extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_desbord);
        findViewById(R.id.btn_eye_lence).setOnClickListener(this);
        findViewById(R.id.btn_goggles).setOnClickListener(this);
        findViewById(R.id.btn_long_hair).setOnClickListener(this);
        findViewById(R.id.btn_neckless).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_eye_lence:
                startActivity(new Intent(this, EyeLenceImageEditingActivity.class));
                break;
            case R.id.btn_goggles:
                startActivity(new Intent(this, GogglesImageEditingActivity.class));
                break;
            case R.id.btn_long_hair:
                startActivity(new Intent(this, LongHairImageEditingActivity.class));
                break;
            case R.id.btn_neckless:
                startActivity(new Intent(this, NecklessImageEditingActivity.class));
                break;
            default:
                break;
        }
    }
}
