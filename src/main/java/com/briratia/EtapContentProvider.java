/*
 * Content provider used as a startup hook. When the system creates it, onCreate schedules an
 * ACTION_START dispatch through IntentDispatcher three seconds later and reports success at once.
 * Every data operation is a stub that returns 0 or null, so nothing can be queried, inserted,
 * updated or deleted through it.
 */
package com.briratia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.briratia.core.IntentDispatcher;
import com.briratia.core.Messages;
import com.briratia.util.Scheduler;

public class EtapContentProvider extends ContentProvider {

    private static final String authority = Messages.AUTHORITY;

    @Override
    public boolean onCreate() {
        // Dispatch the start action a few seconds after the provider is created
        Scheduler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // getContext may be null when the delayed task runs; in that case nothing is
                // dispatched. The intent carries only the action, with no extras or component.
                Context context = getContext();
                if (null != context) {
                    Intent intent = new Intent();
                    intent.setAction(IntentDispatcher.ACTION_START);
                    IntentDispatcher.handle(context, intent);
                }

            }
        }, 3000L);
        // Returning true reports that the provider loaded. The scheduled dispatch runs later, and
        // its outcome cannot change this result.
        return true;
    }


    @Override
    public int update(Uri uri, ContentValues values, String whereclause, String[] whereargs) {
        return 0;
    }


    @Override
    public int delete(Uri uri, String whereclause, String[] whereargs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

}
