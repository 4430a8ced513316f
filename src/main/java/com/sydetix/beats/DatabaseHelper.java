package com.sydetix.beats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's local database: the play queue (Player), the radio queue (Radio), offline songs
 * (Offline_new), offline play stats (Offline_Stats) and the floating-share items (keyboard).
 * Rows come back as column name to text maps, newest first.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "beats.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * The track fields kept for a song, as the server's track object names them.
     */
    public static final String[] TRACK_COLUMNS = {"rcode", "title", "artist", "albumtitle", "artistid", "image",
            "duration", "playCount", "favouriteCount", "shareCount", "isKaraokeAvailable", "karaokeLang", "videoId",
            "url", "downloadUrl", "subCriptionFlag"};

    SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String track = "";
        for (String column : TRACK_COLUMNS) {
            track += ", " + column + " TEXT";
        }
        // isOffline is "1" for a song played from its downloaded file
        database.execSQL("CREATE TABLE Player (id INTEGER PRIMARY KEY AUTOINCREMENT" + track + ", isOffline TEXT)");
        database.execSQL("CREATE TABLE Radio (id INTEGER PRIMARY KEY AUTOINCREMENT" + track + ", isOffline TEXT)");
        // status: "0" failed, "1" downloaded, "2" queued, "3" downloading
        database.execSQL("CREATE TABLE Offline_new (id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT" + track
                + ", isOffline TEXT, withAd TEXT, status TEXT, secretKey TEXT, secretKeyIV TEXT)");
        database.execSQL("CREATE TABLE Offline_Stats (id INTEGER PRIMARY KEY AUTOINCREMENT, rcode TEXT,"
                + " duration TEXT, songDuration TEXT, playedOn TEXT)");
        database.execSQL("CREATE TABLE keyboard (id INTEGER PRIMARY KEY AUTOINCREMENT, resourceId TEXT UNIQUE,"
                + " itemTypeId TEXT, resourceTitle TEXT, resourceDescription TEXT, resourceImageUrl TEXT,"
                + " shareMessage TEXT, shareImageUrl TEXT, imageStatus TEXT, shareImageStatus TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public void openDataBaseForRead() {
        db = getReadableDatabase();
    }

    public void openDataBaseForWrite() {
        db = getWritableDatabase();
    }

    public void exucuteQuery(String query) {
        db.execSQL(query);
    }

    /**
     * A row with the same resourceId is replaced.
     */
    public boolean insertData(String tableName, ContentValues values) {
        return db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public ArrayList<HashMap<String, String>> fetchPlayerData(String tableName) {
        return rows(db.query(tableName, null, null, null, null, null, "id DESC"));
    }

    public void deletePlayerData(String tableName) {
        db.delete(tableName, null, null);
    }

    public int getCountfetchOfTable(String tableName) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public int getCountfetchOfKeyboardTable() {
        return getCountfetchOfTable("keyboard");
    }

    /**
     * Only the items whose two images have downloaded.
     */
    public ArrayList<HashMap<String, String>> fetchKeyBoardData(String tableName) {
        return rows(db.query(tableName, null, "imageStatus='1' AND shareImageStatus='1'", null, null, null, "id"));
    }

    /**
     * The signed-in user's offline songs: all of them for "All", else those whose subCriptionFlag
     * equals flag ("1" saved while subscribed, "0" free).
     */
    public ArrayList<HashMap<String, String>> fetchOfflineData(String tableName, String flag) {
        if (flag.equals("All")) {
            return rows(db.query(tableName, null, "userid=?", new String[]{Config1.userId}, null, null, "id DESC"));
        }
        return rows(db.query(tableName, null, "userid=? AND subCriptionFlag=?", new String[]{Config1.userId, flag},
                null, null, "id DESC"));
    }

    /**
     * One entry per row holding rcode, whichever user saved it; the song's files are shared.
     */
    public ArrayList<String> fetchOfflineRcodes(String tableName, String rcode) {
        ArrayList<String> rcodes = new ArrayList<String>();
        Cursor cursor = db.query(tableName, new String[]{"rcode"}, "rcode=?", new String[]{rcode}, null, null, null);
        while (cursor.moveToNext()) {
            rcodes.add(cursor.getString(0));
        }
        cursor.close();
        return rcodes;
    }

    /**
     * All stored offline plays as a JSON array of {rcode, duration, songDuration, playedOn}.
     */
    public String fetchOfflineStatsData() {
        JSONArray stats = new JSONArray();
        for (HashMap<String, String> row : rows(db.query("Offline_Stats", null, null, null, null, null, "id"))) {
            try {
                JSONObject play = new JSONObject();
                play.put("rcode", row.get("rcode"));
                play.put("duration", row.get("duration"));
                play.put("songDuration", row.get("songDuration"));
                play.put("playedOn", row.get("playedOn"));
                stats.put(play);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stats.toString();
    }

    private ArrayList<HashMap<String, String>> rows(Cursor cursor) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<String, String>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            rows.add(row);
        }
        cursor.close();
        return rows;
    }
}
