package com.mh.aqi;

import android.app.TabActivity;

// PLACEHOLDER (to be written by issue 3)
public class MH_AQIActivity extends TabActivity {
}
