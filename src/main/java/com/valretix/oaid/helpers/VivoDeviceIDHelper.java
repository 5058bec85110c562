/*
 * Reads the device id from the value column of the provider's first row; the result is null if the
 * query gives no cursor or no rows, and a returned cursor is closed on every path.
 */
package com.valretix.oaid.helpers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Vivo: the system id content provider.
 */
public class VivoDeviceIDHelper {

    static String getOAID(Context context) {
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("value")) : null;
        } finally {
            cursor.close();
        }
    }
}
