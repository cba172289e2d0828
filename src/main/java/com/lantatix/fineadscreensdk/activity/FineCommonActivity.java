package com.lantatix.fineadscreensdk.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The SDK's common base of its own screens (the weather screens extend it). */
public class FineCommonActivity extends AppCompatActivity {
}
