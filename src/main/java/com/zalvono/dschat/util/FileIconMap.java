/*
 * Picks a drawable for a file from its extension. Extensions in the codes list get the code icon,
 * others go to FileInfoHelper's shared instance, and icon_default is used only when that instance
 * is null. getResIdByName does the same after taking the extension from the name.
 */
package com.zalvono.dschat.util;

import android.text.TextUtils;

import com.zalvono.dschat.R;
import com.zalvono.sylib.ui3.util.FileInfoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileIconMap {

    static final List<String> codes = new ArrayList<>(Arrays.asList("css", "xml", "v", "java", "c", "vbs", "vhd", "yaml",
            "xq", "wlk", "vm", "vala", "ts", "twig", "tsx", "toml", "textfile", "tex", "txt", "tcl", "swift", "svg", "styl", "sql",
            "sqlserver", "ruby", "cpp", "cs", "go", "js", "json", "kt", "mysql", "m", "php", "py", "jsp", "jsx"));

    public static int getResIdByExt(String ext) {
        FileInfoHelper helper = FileInfoHelper.getInstance();
        // The list match is exact and case-sensitive, so "JAVA" misses it and goes to the helper.
        // A null or empty ext skips the list and is passed to the helper as it is.
        if (!TextUtils.isEmpty(ext) && codes.contains(ext)) {
            return R.drawable.icon_code;
        } else if (helper != null) {
            return helper.getIconResIdByExtension(ext);
        } else {
            return R.drawable.icon_default;
        }
    }

    public static int getResIdByName(String name) {
        FileInfoHelper helper = FileInfoHelper.getInstance();
        // Only a non-empty name has its extension checked against the list; the helper then
        // receives the full name, not the extension.
        if (!TextUtils.isEmpty(name) && codes.contains(FileUtil.getFileExtension(name))) {
            return R.drawable.icon_code;
        } else if (helper != null) {
            return helper.getIconResIdByFileName(name);
        } else {
            return R.drawable.icon_default;
        }
    }
}
