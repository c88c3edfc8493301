package com.vk.videodownloader;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.vkapps.videodownloader.R;

/** Tells the user that the downloaded video was saved. */
public class downloadSuccess extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_success);
    }
}
