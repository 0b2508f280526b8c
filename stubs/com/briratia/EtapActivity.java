/*
 * Stand-in for the Etap ad screen: it shows the offer's title full screen and reports to the
 * library, by broadcast to EtapBroadcastReceiver, that the ad showed, was clicked, (for a video)
 * played to its end, and closed.
 */
package com.briratia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.briratia.core.IntentDispatcher;

public class EtapActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String screenId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenId = getIntent().getStringExtra(IntentDispatcher.EXTRA_SCREEN_ID);
        TextView content = new TextView(this);
        content.setText(getIntent().getStringExtra(IntentDispatcher.EXTRA_TITLE));
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(IntentDispatcher.ACTION_CLICKED);
            }
        });
        setContentView(content);
        report(IntentDispatcher.ACTION_SHOWED);
        int seconds = getIntent().getIntExtra(IntentDispatcher.EXTRA_DURATION, 0);
        if (seconds > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    report(IntentDispatcher.ACTION_COMPLETED);
                    finish();
                }
            }, seconds * 1000L);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        report(IntentDispatcher.ACTION_CLOSED);
        super.onDestroy();
    }

    private void report(String action) {
        sendBroadcast(new Intent(action).setPackage(getPackageName())
                .putExtra(IntentDispatcher.EXTRA_SCREEN_ID, screenId));
    }
}
