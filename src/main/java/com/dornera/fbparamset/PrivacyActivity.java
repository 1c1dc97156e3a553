/*
 * Shows the privacy layout on a screen whose back image finishes the activity and returns to the
 * previous screen.
 */
package com.dornera.fbparamset;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

public class PrivacyActivity extends FragmentActivity {
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(view -> finish());
    }
}
