package com.nordabex.android.core.ui;

import android.support.v4.app.FragmentActivity;

/**
 * A screen of the app.
 */
public class BaseActivity extends FragmentActivity {
}
