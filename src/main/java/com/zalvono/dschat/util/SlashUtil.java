package com.zalvono.dschat.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Slash commands typed into the composer: "/cmd" or "/cmd arguments". The command name is the run
 * of non-space characters after the leading slash and may not hold another slash, so a path such
 * as "/usr/bin" is an ordinary message.
 */
public class SlashUtil {

    /**
     * DOTALL lets the arguments after the first whitespace run over several lines. The name must
     * have at least one character, so "/" alone or "/ x" is not a command.
     */
    private static final Pattern SLASH_COMMAND = Pattern.compile("^/([^\\s/]+)(?:\\s.*)?$", Pattern.DOTALL);

    private SlashUtil() {
    }

    /** True when the whole message has the form of a slash command. */
    public static boolean isConferenceSlashFormat(String text) {
        // matches() needs the whole text to fit the pattern, so " /cmd" with a leading space is an
        // ordinary message.
        return !TextUtils.isEmpty(text) && SLASH_COMMAND.matcher(text).matches();
    }

    /**
     * The command name without its slash, e.g. "/zoom start now" gives "zoom"; "" when message is
     * not a slash command.
     */
    public static String parseSlashCommandFromMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        Matcher matcher = SLASH_COMMAND.matcher(message);
        // Group 1 holds neither the slash nor the arguments: "/a\nb" gives "a".
        return matcher.matches() ? matcher.group(1) : "";
    }
}
