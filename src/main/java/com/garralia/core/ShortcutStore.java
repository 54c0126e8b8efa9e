/*
 * Writes a page's bitmap as a PNG into a shortcuts folder under the external cache and returns the
 * file's URI string. initialize must run first to create the folder. The file name is the MD5 hex
 * of the URL, so the same URL always maps to the same file and a file that already exists is
 * reused rather than rewritten.
 */
package com.garralia.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public class ShortcutStore {

    private static final String TAG = "ShortcutStore";

    private static final String DIR_CACHE = "shortcuts";

    private static File sStore;

    /**
     * If mkdirs fails the failure is only logged; cacheShortcuts then sees a missing folder and
     * returns null.
     */
    static void initialize(Context context) {
        File cache = context.getExternalCacheDir();
        sStore = new File(cache, DIR_CACHE);
        if (sStore.exists()) return;
        boolean mkdirs = sStore.mkdirs();
        if (!mkdirs) {
            Log.d(TAG, "cache dir init failed");
        }
    }

    static String cacheShortcuts(@NonNull String url, Bitmap bitmap) {
        if (bitmap == null) return null;
        // Returns null before initialize has run or when the folder is gone.
        if (sStore == null || !sStore.exists()) return null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A 16-byte digest gives a 32-character lowercase hex name; %02x keeps leading zeros,
            // so a byte 0x0a becomes "0a".
            byte[] bytes = digest.digest(url.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            String fileName = hex + ".png";
            File file = new File(sStore, fileName);
            // An existing file is returned as it is, so a newer bitmap for the same URL does not
            // replace the stored one.
            if (file.exists()) return file.toURI().toString();
            boolean newFile = file.createNewFile();
            if (!newFile) return null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
            byte[] bitmapBytes = bos.toByteArray();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bitmapBytes);
            fos.flush();
            fos.close();
            return file.toURI().toString();
        } catch (Throwable e) {
            // Any failure, including an I/O error while writing, yields null rather than a partial
            // URI.
            return null;
        }
    }

}
