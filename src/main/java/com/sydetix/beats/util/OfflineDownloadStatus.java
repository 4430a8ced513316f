/*
 * Reads and writes rows of the Offline_new table through a new DatabaseHelper per call, which each
 * method closes before it returns. Status reads and writes are scoped to Config1.userId, while key
 * reads and writes cover every user's row for an rcode. The queue runs as fetchRowbyStatus for
 * "2", then startServiceforQueuedSong, which marks the first row "3" and hands it to
 * OfflineDownlaodService.
 */
package com.sydetix.beats.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.sydetix.beats.Config1;
import com.sydetix.beats.DatabaseHelper;
import com.sydetix.beats.OfflineDownlaodService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Download state of the signed-in user's offline songs, kept in Offline_new: status "" (no row),
 * "0" failed, "1" downloaded, "2" queued, "3" downloading. The key of a downloaded file belongs
 * to the file, which every user's row for that rcode shares.
 */
public class OfflineDownloadStatus {

    /**
     * Only startServiceforQueuedSong uses this context; the static methods take their own.
     */
    Context mContext;

    public OfflineDownloadStatus(Context context) {
        mContext = context;
    }

    public static String downloadStatusbyRcode(Context context, String rcode) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // If several rows match, the first row the cursor returns gives the status.
        Cursor cursor = databaseHelper.getReadableDatabase().query("Offline_new", new String[]{"status"},
                "rcode=? AND userid=?", new String[]{rcode, Config1.userId}, null, null, null);
        String status = "";
        if (cursor.moveToFirst()) {
            status = cursor.getString(0);
        }
        cursor.close();
        databaseHelper.close();
        return status;
    }

    public static void updateTableStatus(Context context, String status, String rcode) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // When the user has no row for rcode this updates nothing, and the status stays "".
        databaseHelper.getWritableDatabase().update("Offline_new", values, "rcode=? AND userid=?",
                new String[]{rcode, Config1.userId});
        databaseHelper.close();
    }

    /**
     * Oldest first, so queued songs download in the order they were asked for.
     */
    public static ArrayList<HashMap<String, String>> fetchRowbyStatus(Context context, String status) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // A null column list returns every column, and ordering by id ascending puts the earliest
        // inserted row first.
        Cursor cursor = databaseHelper.getReadableDatabase().query("Offline_new", null, "status=? AND userid=?",
                new String[]{status, Config1.userId}, null, null, "id");
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<String, String>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Each value is read as a string, whatever type the column holds.
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            rows.add(row);
        }
        cursor.close();
        databaseHelper.close();
        return rows;
    }

    /**
     * "-" when no row of this rcode holds a key.
     */
    public static String secretKeybyRcode(Context context, String rcode) {
        return keyByRcode(context, "secretKey", rcode);
    }

    public static String secretKeyIVbyRcode(Context context, String rcode) {
        return keyByRcode(context, "secretKeyIV", rcode);
    }

    private static String keyByRcode(Context context, String column, String rcode) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        Cursor cursor = databaseHelper.getReadableDatabase().query("Offline_new", new String[]{column},
                "rcode=? AND " + column + "!='-'", new String[]{rcode}, null, null, null);
        String key = "-";
        if (cursor.moveToFirst()) {
            key = cursor.getString(0);
        }
        cursor.close();
        databaseHelper.close();
        return key;
    }

    public static void updateSecretKeyDataOffline(Context context, String key, String rcode) {
        updateByRcode(context, "secretKey", key, rcode);
    }

    public static void updateSecretKeyIV(Context context, String iv, String rcode) {
        updateByRcode(context, "secretKeyIV", iv, rcode);
    }

    private static void updateByRcode(Context context, String column, String value, String rcode) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // No userid filter: every user's row for this rcode gets the value.
        databaseHelper.getWritableDatabase().update("Offline_new", values, "rcode=?", new String[]{rcode});
        databaseHelper.close();
    }

    /**
     * Starts OfflineDownlaodService on the first queued row and marks it "3".
     */
    public void startServiceforQueuedSong(ArrayList<HashMap<String, String>> queued, String adapter, String withAd,
                                          String subCriptionFlag) {
        // queued must not be empty. Its first row is the oldest when it comes from
        // fetchRowbyStatus.
        HashMap<String, String> song = queued.get(0);
        // Marked "3" before the service starts, so a later fetch of status "2" no longer returns
        // this song.
        updateTableStatus(mContext, "3", song.get("rcode"));

        Intent intent = new Intent(mContext, OfflineDownlaodService.class);
        // The whole row, every column, goes to the service as one JSON object.
        intent.putExtra("SongData", new JSONObject(song).toString());
        intent.putExtra("adapter", adapter);
        intent.putExtra("Url", song.get("downloadUrl"));
        intent.putExtra("WithAd", withAd);
        intent.putExtra("subCriptionFlag", subCriptionFlag);
        mContext.startService(intent);
        Config1.sendBrodcast("notifyAll", mContext);
    }
}
