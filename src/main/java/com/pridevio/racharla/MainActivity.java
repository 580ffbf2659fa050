/*
 * Places a NotificationListFragment in the content view the first time the activity is created.
 */
package com.pridevio.racharla;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher activity: hosts the notifications list.
 */
public class MainActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the earlier fragment itself, so adding it
        // again would stack a second list.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new NotificationListFragment()).commit();
        }
    }
}
