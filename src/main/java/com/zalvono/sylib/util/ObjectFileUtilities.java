package com.zalvono.sylib.util;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Objects kept as JSON files.
 */
public class ObjectFileUtilities {

    private static final String TAG = "ObjectFileUtilities";

    /**
     * Writes to a temporary file first and then renames it, so a crash never leaves half a file.
     * Returns false when writing failed.
     */
    public static synchronized boolean saveObjectToJsonFile(File file, Object data, Type type) {
        File parent = file.getParentFile();
        // A missing parent folder that cannot be created fails the save.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        File temp = new File(file.getPath() + ".tmp");
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8);
            new Gson().toJson(data, type, writer);
            writer.flush();
            // Closed before the rename so all bytes are on disk first. Set to null so the finally
            // block does not close it again.
            IOUtils.closeSilently(writer);
            writer = null;
            // When the rename fails, the previous file stays as it was.
            if (!temp.renameTo(file)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "save " + file.getName() + " failed", e);
            return false;
        } finally {
            IOUtils.closeSilently(writer);
            // A temporary file is left only when writing or renaming failed.
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    /**
     * Returns null when the file is missing or cannot be read as the type.
     */
    public static synchronized Object loadObjectByJsonFile(File file, Type type) {
        if (file == null || !file.exists()) {
            return null;
        }
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
            // An empty file gives null.
            return new Gson().fromJson(reader, type);
        } catch (Exception e) {
            Log.e(TAG, "load " + file.getName() + " failed", e);
            return null;
        } finally {
            IOUtils.closeSilently(reader);
        }
    }
}
