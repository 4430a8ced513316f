/*
 * Stores strings as files at dataDir/HutchBeats/fileName/sub_file_name and reads them back. While
 * Config1.isDataCacheEnabled is false, writing does nothing and reading returns null, but both
 * delete methods ignore that flag. FileWriter and new String(byte[]) both use the platform default
 * charset, so a read decodes with the same charset the write encoded with.
 */
package com.sydetix.beats.json.internal;

import android.content.Context;

import com.sydetix.beats.Config1;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public class ReadWriteJsonFileUtils {

    Context context;

    public ReadWriteJsonFileUtils(Context context){
        this.context=context;
    }

    public void createJsonFileData(String fileName,String sub_file_name, String jsondata) {
        if (Config1.isDataCacheEnabled) {
            try {

                File file = new File(context.getApplicationInfo().dataDir + "/HutchBeats/" + fileName + File.separator);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // FileWriter opened without an append flag truncates, so each call replaces the
                // earlier contents of sub_file_name.
                FileWriter fileWriter = new FileWriter(file.getAbsolutePath() + "/" + sub_file_name);
                fileWriter.write(jsondata);

                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String readJsonFileData(String fileName, String sub_file_name) {
        if (Config1.isDataCacheEnabled) {
            try {

                File file = new File(context.getApplicationInfo().dataDir + "/HutchBeats/" + fileName + "/" + sub_file_name);
                // A missing file gives null, the same value as a read failure or a disabled cache,
                // so callers cannot tell these cases apart.
                if (!file.exists()) {
                    return null;
                }
                FileInputStream iS;
                iS = new FileInputStream(file);
                // For a FileInputStream, available() is the number of bytes left, so the buffer is
                // sized to the whole file and filled by one read.
                byte[] buffer = new byte[iS.available()];
                iS.read(buffer);
                iS.close();
                return new String(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }
    /**
     * Removes the entries of HutchBeats together with the files inside each entry folder.
     */
    public void deleteFile(){
        File dir = new File(context.getApplicationInfo().dataDir + "/HutchBeats/");
        File[] files = dir.listFiles();
        // the cache directory may not exist yet
        if (files == null) {
            return;
        }
        for (File file: files) {
            // File.delete removes a directory only when it is empty, so each entry's files go
            // first; for a plain file listFiles returns null and the file is deleted directly.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    child.delete();
                }
            }
            file.delete();
        }

    }

    public void deleteFile(String fileName,String sub_file_name){
        File dir = new File(context.getApplicationInfo().dataDir + "/HutchBeats/"+fileName+"/"+sub_file_name);
        if(dir.exists()){
            dir.delete();
        }

    }

}
