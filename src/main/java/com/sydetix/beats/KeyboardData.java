/*
 * Fetches up to 20 shareable items from the server, stores each as a row in the local "keyboard"
 * table, and pre-loads two pictures per item. When a picture finishes loading, the row's
 * imageStatus or shareImageStatus is set to '1'. After each such mark, if the table holds more
 * than 20 rows, one row whose pictures have both loaded is deleted. New rows start with both flags
 * at "0". JSON errors and request failures are dropped.
 */
package com.sydetix.beats;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.util.ProgressDialogClass;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardData {
    Context mContext;

    public KeyboardData(Context context){
        mContext = context;
    }

    /**
     * Sends request code 90 under the tag "hikeKeyBoardItem" for small images from offset 0 with a
     * limit of 20. The progress dialog is dismissed only on success, before the reply is parsed.
     */
    public void GetDataFromServer(){
        Map<String, String> params = CreateRequestClass.CreateMapRequest("90");

        params.put("size", "s");
        params.put("network", Config1.NetworkType);
        params.put("iformat", "jpg");
        params.put("start", 0 + "");
        params.put("limit", "20");

        VolleyRequest.RequestJsonToServer(mContext,params,"hikeKeyBoardItem", new VolleyCallback() {

            @Override
            public void onSuccess(JSONObject result) {

                ProgressDialogClass.dismissProgressDialog();

                try {
                    // Only a reply with code 0 is stored; any other code leaves the table
                    // unchanged.
                    if(result.getInt("code")==0){

                        Config1.IntializeImageLoaderInstance(mContext);
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        final JSONArray item = result.getJSONArray("items");

                        for (int i = 0; i < item.length(); i++) {
                            final JSONObject itemObject = item.getJSONObject(i);

                            JSONObject imageObject = itemObject.getJSONObject("images");

                            String imageUrl = itemObject.getString("resourceImageUrl");
                            // The "l" entry of the images object is stored back into the item as
                            // shareImageUrl, so insertData saves it as a column.
                            String shareMsgImageUrl = imageObject.getString("l");

                            itemObject.put("shareImageUrl", shareMsgImageUrl);
                            // The row is inserted before either picture load starts, so the
                            // UPDATEs in the listeners have a row to mark.
                            insertData(mContext,itemObject,"keyboard");

                            // Each load gets a target of its own: loadImage keys its target by the
                            // URL, so of two items with the same picture the first load to finish
                            // would cancel the other's, and that row would never be marked.
                            imageLoader.displayImage(imageUrl, new NonViewAware(new ImageSize(0, 0), ViewScaleType.CROP), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {

                                    DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
                                    databaseHelper.openDataBaseForWrite();

                                    try {
                                        // escape quotes so the id stays inside the SQL string literal
                                        String resourceId = itemObject.getString("resourceId").replace("'", "''");
                                        String queryUpdate = "UPDATE keyboard SET imageStatus='1' "
                                                + "WHERE resourceId='" + resourceId + "'";
                                        databaseHelper.exucuteQuery(queryUpdate);

                                        // With 21 rows, one row with both flags at '1' is deleted.
                                        // Rows whose pictures never load are never chosen, so they
                                        // stay. All rows sharing the chosen resourceId are removed
                                        // together.
                                        int count = databaseHelper.getCountfetchOfKeyboardTable();
                                        if(count >20){
                                            String queryDelete = "DELETE FROM keyboard WHERE resourceId IN (SELECT resourceId FROM keyboard "
                                                    + "where imageStatus= '1' AND shareImageStatus='1' LIMIT 1)";
                                            databaseHelper.exucuteQuery(queryDelete);
                                        }

                                    } catch (JSONException e) { e.printStackTrace(); }

                                    databaseHelper.close();
                                }
                            });

                            // Same pattern for the share picture, marking shareImageStatus
                            // instead; either listener may finish first, so both check the row
                            // count.
                            imageLoader.displayImage(shareMsgImageUrl, new NonViewAware(new ImageSize(0, 0), ViewScaleType.CROP), new SimpleImageLoadingListener() {


                                @Override
                                public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {

                                    DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
                                    databaseHelper.openDataBaseForWrite();

                                    try {
                                        // escape quotes so the id stays inside the SQL string literal
                                        String resourceId = itemObject.getString("resourceId").replace("'", "''");
                                        String queryUpdate = "UPDATE keyboard SET shareImageStatus='1' "
                                                + "WHERE resourceId='" + resourceId + "'";
                                        databaseHelper.exucuteQuery(queryUpdate);

                                        int count = databaseHelper.getCountfetchOfKeyboardTable();
                                        if(count >20){

                                            String queryDelete = "DELETE FROM keyboard WHERE resourceId IN (SELECT resourceId FROM keyboard where imageStatus= '1' AND shareImageStatus='1' LIMIT 1)";
                                            databaseHelper.exucuteQuery(queryDelete);
                                        }
                                    } catch (JSONException e) { e.printStackTrace();}
                                    databaseHelper.close();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {}
            }
            @Override
            public void onFailure(VolleyError error) {}
        });
    }

    /**
     * Copies seven fixed fields into ContentValues. If any is missing or cannot be read as a
     * string, getString throws, nothing is inserted and false is returned. The finally block
     * closes the database even when the insert throws. Otherwise the helper's insert result is
     * returned.
     */
    public boolean insertData(Context ctx,JSONObject obj, String tableName) {

        boolean insertedDownloadId = false;

        try {

            DatabaseHelper databaseHelper = new DatabaseHelper(ctx);
            databaseHelper.openDataBaseForWrite();

            try {
            ContentValues values = new ContentValues();
            String key[] = {"resourceId", "itemTypeId","resourceTitle", "resourceDescription","resourceImageUrl" ,"shareMessage","shareImageUrl"};

            for (int i=0;i<key.length;i++){
                values.put(key[i],obj.getString(key[i]));
            }
            values.put("imageStatus","0");
            values.put("shareImageStatus","0");

            insertedDownloadId = databaseHelper.insertData(tableName,values);
            } finally {
                databaseHelper.close();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return insertedDownloadId;
    }
}
