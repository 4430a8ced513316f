/*
 * Provides AES helpers for two jobs: fixed-key ECB encryption of short strings for URLs and API
 * payloads, and per-song CBC encryption of downloaded audio files. encryptOffline clears the cache
 * directory, encrypts a song into a cache temp file with a freshly generated key, and records the
 * Base64 key and IV through OfflineDownloadStatus under the song name. It then copies the
 * ciphertext into the app files directory as a .bts file and deletes the plaintext source.
 * decrypt(Context, ...) reverses this: it looks the key and IV up by an rcode and writes plaintext
 * to a cache temp .mp3 whose path it returns. encryptOffline relies on generateKey having just
 * replaced the shared static key field.
 */
package com.sydetix.beats.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtils {

    /**
     * Suffix for encrypted song files, used for the cache temp file; the four-argument copyFile
     * spells the same literal for the final copy.
     */
    public static final String DOWNLOAD_SONG_EXTENSION = ".bts";

    private static SecureRandom random = new SecureRandom();
    private static String algorithm = "AES";
    private static Cipher cipher;
    /**
     * Written by generateKey and read by encryptOffline when it initializes the CBC cipher, so it
     * always holds the most recently generated key.
     */
    public static Key key;
    /**
     * In CBC mode the encrypting cipher picks its own random IV, which has to be stored next to
     * the key for decrypt to rebuild the cipher.
     */
    private static String transformation = "AES/CBC/PKCS5Padding";
    private static IvParameterSpec appIV;
    /**
     * 128 bits gives generateKey a 16-byte AES key.
     */
    private static int keySize = 128;


    /**
     * Builds a 16-byte IV, one AES block, by mixing a fresh 16-byte seed into the shared
     * SecureRandom before drawing bytes; the result is also cached in appIV.
     */
    private static IvParameterSpec generateIV() {
        byte[] seed = random.generateSeed(16);
        random.setSeed(seed);
        byte[] newIv = new byte[16];
        random.nextBytes(newIv);
        appIV = new IvParameterSpec(newIv);
        return appIV;
    }


    /**
     * Null or empty input comes back unchanged; otherwise Uri returns the last segment, e.g.
     * "/a/b/song.mp3" gives "song.mp3".
     */
    private static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }

        Uri uri = Uri.parse(path);
        return uri.getLastPathSegment();

    }

    /**
     * Overwrites path with the file's bytes, reading up to 8 bytes per call and writing only the
     * count actually read, so the last partial chunk is not padded.
     */
    private static void copyFile(File file, String path) throws IOException {
        byte[] buff = new byte[8];
        int x;
        InputStream inputStream = new FileInputStream(file);
        OutputStream outputStream = new FileOutputStream(path);
        while ((x = inputStream.read(buff)) != -1) {
            outputStream.write(buff, 0, x);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    private static String UTF_8 = "UTF-8";

    /**
     * Encrypts the UTF-8 bytes with the fixed-key ECB cipher and returns unwrapped Base64; null or
     * empty input and padding or block-size failures return the input itself, so a caller cannot
     * tell plaintext from ciphertext by the return value alone.
     */
    private static String getEncryptedString(String str) {

        if (TextUtils.isEmpty(str)) {
            return str;
        }
        try {
            return Base64.encodeToString(getTextCipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes(UTF_8)), Base64.NO_WRAP);


        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Applies three layers: fixed-key AES plus Base64 inside getEncryptedString, a second Base64
     * over that text, then URL encoding, which escapes the '+', '/' and '=' Base64 can produce.
     * Any exception leaves the original url as the result.
     */
    public static String getEncryptedUrl(String url) {

        String enc = url;
        try {
            String str = getEncryptedString(url);
            str = Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
            enc = URLEncoder.encode(str, UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {


        }


        return enc;
    }

    /**
     * URL-decodes, then passes the text to getDecryptedString; if decoding throws, the input is
     * returned as is.
     */
    public static String getDecryptedUrl(String url) {
        String dec = url;
        try {
            String str = URLDecoder.decode(url, UTF_8);
            dec = getDecryptedString(str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return dec;
    }

    /**
     * Unwrapped Base64 decode, fixed-key ECB decrypt, then bytes to String in the platform default
     * charset. Padding or block-size failures return the input unchanged; malformed Base64 throws
     * IllegalArgumentException to the caller.
     */
    public static String getDecryptedString(String str) {

        if (TextUtils.isEmpty(str)) {
            return str;
        }

        try {
            byte[] bytes = Base64.decode(str, Base64.NO_WRAP);
            byte[] clearText = getTextCipher(Cipher.DECRYPT_MODE).doFinal(bytes);
            return new String(clearText);
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return str;
    }

    @SuppressLint("GetInstance")
    private static Cipher getTextCipher(int mode) {
        SecretKeySpec key = new SecretKeySpec("PLACEHOLDERKEY16".getBytes(), "AES");
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            cipher.init(mode, key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        return cipher;
    }


    public static void encryptOffline(String file, Context context, String mCurrentSong) throws IOException, NoSuchPaddingException, InvalidKeyException,
            NoSuchProviderException, InvalidAlgorithmParameterException, NoSuchAlgorithmException {

        String fileName = file.substring(file.lastIndexOf("/") + 1);
        Log.e("File Path", "" + file);
        Log.e("File name", "" + fileName);

        Log.e("Song name", "" + mCurrentSong);


        // Work proceeds only when deleteTempFiles reports that the cache directory itself was
        // deleted; otherwise the method returns without encrypting.
        boolean isDeleted = deleteTempFiles(context.getCacheDir());
        if (isDeleted) {
            // File.createTempFile needs a prefix of at least three characters, so a song name
            // shorter than that throws IllegalArgumentException here.
            File temp = File.createTempFile(mCurrentSong, DOWNLOAD_SONG_EXTENSION, context.getCacheDir());
            FileInputStream inputStream = new FileInputStream(file);
            FileOutputStream outputStream = new FileOutputStream(temp);
            // generateKey must run before init, because init reads the static key it replaces;
            // with no IV supplied, the cipher chooses a random one that getIV reads back.
            generateKey();
            cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] iv = cipher.getIV();
            String key1 = Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
            // Both values use Base64.DEFAULT, which appends line breaks; decrypt decodes them with
            // DEFAULT as well, so the stored and decoded formats match.
            OfflineDownloadStatus.updateSecretKeyIV(context, Base64.encodeToString(iv, Base64.DEFAULT), mCurrentSong);
            OfflineDownloadStatus.updateSecretKeyDataOffline(context, key1, mCurrentSong);
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
            byte[] block = new byte[64];
            int i;

            while ((i = inputStream.read(block)) != -1) {
                cipherOutputStream.write(block, 0, i);
            }
            cipherOutputStream.flush();
            // Closing the CipherOutputStream writes the final padded block, which flush alone does
            // not, and also closes the temp file stream.
            cipherOutputStream.close();
            inputStream.close();
            copyFile(temp, file, context, mCurrentSong);
        }

    }

    /**
     * Writes the ciphertext to the files directory as <mCurrentSong>.bts (song "abc" gives
     * .../files/abc.bts) in 128-byte reads, then deletes the cache temp, the original file at path
     * and whatever else is left in the cache directory.
     */
    private static void copyFile(File file, String path, Context context, String mCurrentSong) throws IOException {
        byte[] buff = new byte[128];
        int x;
        String fileName = mCurrentSong + ".bts";
        String destPath = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
        File f = new File(destPath);
        InputStream inputStream = new FileInputStream(file);
        OutputStream outputStream = new FileOutputStream(f);
        while ((x = inputStream.read(buff)) != -1) {
            outputStream.write(buff, 0, x);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();
        //deleting cache temp file
        boolean deleted = file.delete();
        File sFile = new File(path);
        if (sFile.exists()) {
            Log.d("file-length-->", "" + sFile.length());
            boolean delete = sFile.delete();
            Log.d("file-deleted-->", "" + sFile.length());
        }
        deleteTempFiles(context.getCacheDir());
    }


    /**
     * Each call replaces the public static key with a new random 128-bit AES key, so every
     * encrypted song gets its own key.
     */
    static public void generateKey() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
        KeyGenerator keyGen = KeyGenerator.getInstance(algorithm);
        keyGen.init(keySize);
        key = keyGen.generateKey();
    }


    /**
     * Rebuilds the CBC cipher from the Base64 key and IV stored for rcode and streams the .bts
     * file through a CipherInputStream into a cache temp .mp3, returning its absolute path. An
     * empty string means the cache could not be cleared or the stored key is "-"; callers must
     * check for it before playback.
     */
    static public String decrypt(Context context, String file, String mCurrentSong, String rcode) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, NoSuchProviderException, InvalidAlgorithmParameterException {


        File temp = null;
        boolean isDeleted = deleteTempFiles(context.getCacheDir());
        if (isDeleted) {
            temp = File.createTempFile(mCurrentSong, ".mp3", context.getCacheDir());
        } else {
            return "";
        }
        String keyString = OfflineDownloadStatus.secretKeybyRcode(context, rcode);
        if (keyString.equalsIgnoreCase("-")) {
            return "";
        }
        byte[] keyBytes = Base64.decode(keyString, Base64.DEFAULT);


        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher decryptCipher = Cipher.getInstance(transformation);
        decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(Base64.decode(OfflineDownloadStatus.secretKeyIVbyRcode(context, rcode), Base64.DEFAULT)));

        FileInputStream inputStream = new FileInputStream(file);
        FileOutputStream outputStream = new FileOutputStream(temp);
        CipherInputStream cipherInputStream = new CipherInputStream(inputStream, decryptCipher);
        byte[] block = new byte[256];
        int i;
        while ((i = cipherInputStream.read(block)) != -1) {
            outputStream.write(block, 0, i);
        }
        outputStream.flush();
        outputStream.close();
        cipherInputStream.close();

        return temp.getAbsolutePath();


    }

    /**
     * Recursively empties a directory, then deletes it; a plain file is simply deleted. The
     * boolean reflects only deletion of the top-level file, so a child that fails to delete shows
     * up as a false result because its parent is not empty.
     */
    private static boolean deleteTempFiles(File file) {
        if (file.isDirectory()) {
            File[] subFiles = file.listFiles();
            if (subFiles != null) {
                for (File subFile : subFiles) {
                    if (subFile.isDirectory()) {
                        deleteTempFiles(subFile);
                    } else {
                        subFile.delete();
                    }
                }
            }
        }
        return file.delete();
    }


    /**
     * Copies rather than moves: the source stays in place. The MusicVault folder under external
     * storage is created when missing, and transferTo is asked for source.size() bytes starting at
     * offset 0.
     */
    public static void moveFile(File sourceFile) throws IOException {

        File hutchDir = new File(Environment
                .getExternalStorageDirectory() + "/MusicVault");
        if (!hutchDir.exists())
            hutchDir.mkdirs();

        File toFile = new File(hutchDir, sourceFile.getName());

        FileChannel source = null;
        FileChannel destination = null;
        try {
            destination = new FileOutputStream(toFile).getChannel();
            source = new FileInputStream(sourceFile).getChannel();
            source.transferTo(0, source.size(), destination);
            source.close();
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    // The key argument is not used; the fixed text key is applied.
    private static String getEncryptedApi(String str, String key) {

        // Like getEncryptedString, null or empty input and cipher failures return the input
        // unchanged.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        try {


            return Base64.encodeToString(getTextCipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes(UTF_8)), Base64.NO_WRAP);


        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return str;
    }


    @SuppressLint("GetInstance")
    private static Cipher getTextCipher(int mode, String key) {
        SecretKeySpec key1 = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            cipher.init(mode, key1);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        return cipher;
    }

    /**
     * Null or empty input is returned as is; every other failure, including bad Base64 or a null
     * cipher, yields an empty string. The key comes first in the argument list.
     */
    public static String getDecryptedApi(String key, String str) {

        if (TextUtils.isEmpty(str)) {
            return str;
        }

        try {
            byte[] bytes = Base64.decode(str, Base64.NO_WRAP);
            byte[] clearText = getTextCipher(Cipher.DECRYPT_MODE, key).doFinal(bytes);
            return new String(clearText);
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {


        }

        return "";
    }

    /**
     * Hashes the key string with SHA-1 to get the key bytes and decrypts the raw bytes of data,
     * with no Base64 step; any exception is swallowed and an empty string returned.
     */
    public static String decrypt(String key, String data) throws Exception {
        String stringData = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(key.getBytes());
            byte[] keyBytes = md.digest();
            byte[] stringBytes = decrypt(keyBytes, data.getBytes());
            stringData = new String(stringBytes);
        } catch (Exception e) {
            e.getMessage();
        }
        return stringData;
    }

    /**
     * Performs a single ECB doFinal; exceptions propagate to the caller.
     */
    static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);
    }

    /**
     * Runs two rounds with the same cipher: Base64-decode and decrypt, then treat the result as
     * Base64 text, decode and decrypt again, reading the final bytes as UTF-8. Reusing one cipher
     * works because doFinal resets it to its initialized state. Any failure returns an empty
     * string.
     */
    public static String decrypt1(String key, String data) {
        String decryptedStatus = "";
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decryptedBytes = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
            byte[] decryptedBytes1 = cipher.doFinal(Base64.decode(decryptedBytes, Base64.NO_WRAP));
            decryptedStatus = new String(decryptedBytes1, "UTF-8");
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            System.out.println("Error while decrypting: " + e.toString());

        }
        return decryptedStatus;
    }

    public static String doDecryption(String encodedData, String secureKey) throws Exception {

        byte[] rawEncodedData = Base64.decode(encodedData.getBytes("UTF-8"), Base64.DEFAULT);
        SecretKeySpec key1 = new SecretKeySpec(secureKey.getBytes("UTF-8"), "AES");

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");

        // The first block of the payload is skipped before decrypting.
        int blockLength = cipher.getBlockSize();
        byte[] iv = new byte[blockLength];
        // With AES's 16-byte block, a 48-byte decoded payload leaves 32 bytes to decrypt; a
        // payload shorter than 16 bytes gives a negative array size and throws
        // NegativeArraySizeException.
        byte[] trimmedEncodedData = new byte[rawEncodedData.length - blockLength];
        System.arraycopy(rawEncodedData, 0, iv, 0, iv.length);
        System.arraycopy(rawEncodedData, iv.length, trimmedEncodedData, 0, trimmedEncodedData.length);


        cipher.init(Cipher.DECRYPT_MODE, key1);

        byte[] temp = cipher.doFinal(trimmedEncodedData);
        // The plaintext bytes become a String in the platform default charset, not UTF-8.
        String plain_text = new String(temp);

        return plain_text;
    }

}
