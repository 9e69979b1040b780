/*
 * Sets up a bare screen whose only setting is its title, read at creation from the application
 * object's top title.
 */
package com.dailypedia;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen after the splash. Its title is the top title that the splash handed to MyApplication.
 */
public class DailyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(MyApplication.getInstance().getTop_title());
    }
}
