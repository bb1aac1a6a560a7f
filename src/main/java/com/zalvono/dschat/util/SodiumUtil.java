/*
 * Helpers that check the result codes of Sodium calls and turn {passcode} markers in a message
 * into PasscodeSpan-marked text with the braces removed.
 */
package com.zalvono.dschat.util;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableStringBuilder;

import com.zalvono.dschat.data.exception.SodiumException;
import com.zalvono.dschat.widget.PasscodeSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SodiumUtil {

    /**
     * Any nonzero result throws a SodiumException naming the function, so this method never
     * returns false.
     */
    public static boolean isValid(int result, String functionName) {
        if (result != 0) {
            throw new SodiumException(functionName);
        }
        return true;
    }

    /**
     * The reluctant pattern matches each brace pair separately, and a pair with nothing between
     * them is not matched. Example: "a {xy} b" matches at 2..6. The span is set there, then the
     * "}" at 5 and the "{" at 2 are deleted, leaving "a xy b". Since each later match index is 2
     * higher than its place in the builder, offset grows by 2 per match.
     */
    public static SpannableStringBuilder parsePasscodeSpan(String message,Context context) {
        Pattern passcodePattern = Pattern.compile("\\{(\\p{Print}+?)\\}");
        Matcher matcher = passcodePattern.matcher(message);
        SpannableStringBuilder spannable = new SpannableStringBuilder(message);
        // Characters already removed from the builder, to map match positions onto it
        int offset = 0;
        while (matcher.find()) {
            int start = matcher.start() - offset;
            int end = matcher.end() - offset;
            String passcode = matcher.group(1);
            spannable.setSpan(new PasscodeSpan(passcode,context),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.replace(end-1,end,"");
            spannable.replace(start,start+1,"");
            offset += 2;
        }
        return spannable;
    }
}
