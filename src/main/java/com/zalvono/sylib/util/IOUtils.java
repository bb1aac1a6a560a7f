package com.zalvono.sylib.util;

import java.io.Closeable;

public class IOUtils {

    /**
     * Closes without throwing; null is ignored.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // Runtime exceptions from close are swallowed too; Errors still propagate.
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing left to do with a stream that cannot be closed
        }
    }
}
