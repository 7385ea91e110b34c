/*
 * Shows the module's main screen by inflating activity_main_common when the activity is created.
 */
package com.sybelia.model_common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainCommonActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_common);
    }
}
