/*
 * Hands each received broadcast, with its context, to IntentDispatcher.handle. Any Throwable from
 * that call is caught and dropped, so no failure there propagates out of onReceive.
 */
package com.briratia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briratia.core.IntentDispatcher;

public final class EtapBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            IntentDispatcher.handle(context, intent);
        } catch (Throwable ignored) {

        }
    }
}
