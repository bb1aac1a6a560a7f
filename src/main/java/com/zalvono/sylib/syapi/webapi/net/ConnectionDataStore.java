/*
 * Works out where a connection's files live. Each connection has a base name, and its data file
 * and a "-ApiMap" file sit in a "connections" folder under the app's private files directory,
 * created on demand. The name comes from the constructor, setObjectFileName or a random UUID from
 * setupObjectFileName, and both file getters return null until one is set.
 */
package com.zalvono.sylib.syapi.webapi.net;

import android.content.Context;

import java.io.File;
import java.util.UUID;

public class ConnectionDataStore {

    private String mObjectFileName = null;
    private Context mContext = null;

    public ConnectionDataStore(Context context) {
        this.mContext = context;
    }

    public ConnectionDataStore(Context context, String objectFileName) {
        this.mContext = context;
        this.setObjectFileName(objectFileName);
    }

    protected Context getContext() {
        return mContext;
    }

    public String getObjectFileName() {
        return mObjectFileName;
    }

    public void setObjectFileName(String objectFileName) {
        this.mObjectFileName = objectFileName;
    }

    public void setupObjectFileName() {
        this.setObjectFileName(UUID.randomUUID().toString());
    }

    private File getConnectionsDir() {
        File dir = getContext().getFilesDir();
        File conenctionsDir = new File(dir, "connections");
        if (!conenctionsDir.exists()) {
            conenctionsDir.mkdir();
        }
        return conenctionsDir;
    }

    /**
     * Deletes the folder itself along with its contents; the next file lookup creates it again.
     */
    public void clearConnectionDir() {
        deleteRecursive(getConnectionsDir());
    }

    private void deleteRecursive(File root) {
        if (root.isDirectory()) {
            // listFiles returns null on an I/O error; that case is skipped, so the delete below is
            // still tried.
            File[] files = root.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursive(file);
                }
            }
        }
        root.delete();
    }

    public File getConnectionFile() {
        if (mObjectFileName == null) {
            return null;
        }
        return new File(getConnectionsDir(), mObjectFileName);
    }

    public File getApiMapFile() {
        if (mObjectFileName == null) {
            return null;
        }

        return new File(getConnectionsDir(), mObjectFileName + "-ApiMap");
    }
}
