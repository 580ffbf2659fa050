/*
 * Reads its content only from the launching intent's extras, once, in onCreate. An extra that is
 * absent gives null, which a TextView shows as empty text.
 */
package com.pridevio.racharla;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one notification: the to, time, subject and body texts that the list hands over.
 */
public class Parent_NotificationView extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById. Otherwise the lookups give null and the
        // setText calls throw.
        setContentView(R.layout.parent_notification_view);
        ((TextView) findViewById(R.id.tvto)).setText(getIntent().getStringExtra("to"));
        ((TextView) findViewById(R.id.tvtime)).setText(getIntent().getStringExtra("time"));
        ((TextView) findViewById(R.id.tvsubject)).setText(getIntent().getStringExtra("subject"));
        ((TextView) findViewById(R.id.tvbody)).setText(getIntent().getStringExtra("body"));
    }
}
