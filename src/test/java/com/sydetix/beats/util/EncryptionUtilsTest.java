/*
 * Checks under Robolectric that a song file written to the app's files directory is replaced by an
 * encrypted .bts copy, and that decrypting that copy returns every original byte. The song's
 * offline row is inserted first, keyed by rcode 1001. That rcode matches the file name and the id
 * passed to encryptOffline.
 */
package com.sydetix.beats.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.sydetix.beats.Config1;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class EncryptionUtilsTest {

    /** A downloaded song is kept only as the encrypted .bts file and decrypts back to every byte. */
    @Test
    public void offlineSongRoundTrip() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Config1.insertDataOffline(context, new JSONObject().put("rcode", "1001"), "Offline_new", "1", "0", "1");
        byte[] song = new byte[4099];
        // The fixed seed 7 gives the same 4099 bytes on every run.
        new Random(7).nextBytes(song);
        File download = new File(context.getFilesDir(), "1001.mp3");
        try (FileOutputStream out = new FileOutputStream(download)) {
            out.write(song);
        }

        EncryptionUtils.encryptOffline(download.getAbsolutePath(), context, "1001");

        File stored = new File(context.getFilesDir(), "1001" + EncryptionUtils.DOWNLOAD_SONG_EXTENSION);
        assertFalse(download.exists());
        // Only the first song.length bytes of the stored file are compared, so extra bytes from
        // encryption don't matter. The check fails only if that prefix still equals the plain
        // song.
        assertFalse(Arrays.equals(song, Arrays.copyOf(Files.readAllBytes(stored.toPath()), song.length)));
        String played = EncryptionUtils.decrypt(context, stored.getAbsolutePath(), "1001", "1001");
        assertArrayEquals(song, Files.readAllBytes(new File(played).toPath()));
    }
}
