package com.tutorial.authentication;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities. A FragmentActivity, so that a screen can host support fragments.
 */
public class BaseActivity extends FragmentActivity {
}
