/*
 * Copies the raw text into a SpannableStringBuilder and runs a fixed chain of passes over it.
 * First come the two passes that rewrite text (explicit links, then user mentions), then the
 * passes that only add spans (@here/@channel, bare web URLs, hashtags, phone numbers, sticker
 * names). isInSpan makes every later pass skip a range already covered by a CharacterStyle span,
 * so when the earlier spans are of that kind, pass order decides which one wins. User and sticker
 * lookups go through the injected DatabaseHelper, which also supplies the Context the spans
 * receive.
 */
package com.zalvono.dschat.data.local;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Patterns;

import com.zalvono.dschat.data.model.EmojiOne;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.widget.ChatURLSpan;
import com.zalvono.dschat.widget.HashtagSpan;
import com.zalvono.dschat.widget.MentionSpan;
import com.zalvono.dschat.widget.PhoneNumberSpan;
import com.zalvono.dschat.widget.StickerSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Turns the text of a message as the server stores it into what the app shows: "<url|label>"
 * links become their label, "@u:id" mentions become "@username", and links, mentions, hashtags,
 * phone numbers and ":sticker:" names get their clickable spans.
 */
public class SpannableParser {

    private static final Pattern LINK = Pattern.compile("<([a-zA-Z][a-zA-Z0-9+.-]*://[^|>\\s]+)(?:\\|([^>]*))?>");
    /**
     * Only digits match; the id is parsed as an int later, so a run of digits too long for an int
     * is skipped rather than raised as an error.
     */
    private static final Pattern USER_MENTION = Pattern.compile("@u:(\\d+)");
    private static final Pattern AT_ALL = Pattern.compile("@(here|channel)(?![\\w.-])");
    /**
     * The lookbehind allows '#' only at the start of the text or after whitespace or '(', so "a#b"
     * is not a hashtag. The tag runs until whitespace, another '#', punctuation, a bracket or a
     * quote.
     */
    private static final Pattern HASHTAG = Pattern.compile("(?<![^\\s(])#([^\\s#,.!?;:()\\[\\]{}<>\"']+)");
    /**
     * Word characters, '+' and '-' between two colons; for example, ":thumbs-up:" gives the name
     * thumbs-up.
     */
    private static final Pattern STICKER = Pattern.compile(":([\\w+-]+):");
    /**
     * Fewer digits than this are taken for plain numbers, not phone numbers.
     */
    private static final int MIN_PHONE_DIGITS = 7;

    /**
     * Source of users, stickers and the Context; every mention and every candidate sticker name
     * costs a database read during parsing.
     */
    private final DatabaseHelper mDatabaseHelper;

    @Inject
    public SpannableParser(DatabaseHelper databaseHelper) {
        mDatabaseHelper = databaseHelper;
    }

    public Spannable parseNormal(CharSequence text) {
        // Defaults: the text is not encrypted, and links count as safe.
        return parseNormal(text, false, true);
    }

    public Spannable parseNormal(CharSequence text, boolean encrypted) {
        return parseNormal(text, encrypted, true);
    }

    /**
     * Hashtags are left as text in encrypted channels, where the server cannot index them; links
     * not marked safe ask before they open.
     */
    public Spannable parseNormal(CharSequence text, boolean encrypted, boolean isSafeUrl) {
        // Null text becomes an empty builder, so every pass finds nothing and an empty Spannable
        // comes back.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text != null ? text : "");
        Context context = mDatabaseHelper.getContext();

        // Runs first because it rewrites the text: all later passes see the shown labels instead
        // of the <url|label> markup.
        parseLinks(ssb, isSafeUrl);
        // Mentions are also rewritten before the span-only passes, because those passes keep
        // offsets that a later text change would shift.
        parseUserMentions(ssb, context);
        parseAtAll(ssb, context);
        // Bare URLs are searched only after <...> links have been replaced and spanned, so
        // isInSpan can make this pass skip link labels.
        parseWebUrls(ssb, isSafeUrl);
        if (!encrypted) {
            parseHashtags(ssb, context);
        }
        parsePhoneNumbers(ssb, context);
        // Sticker names are marked last, so emoji inside links, mentions or hashtags that already
        // carry a span are left alone.
        parseStickers(ssb);
        return ssb;
    }

    private void parseLinks(SpannableStringBuilder ssb, boolean isSafeUrl) {
        Matcher matcher = LINK.matcher(ssb);
        int from = 0;
        // find(from) restarts just after the inserted label, so the shown URL or label is never
        // matched again.
        while (matcher.find(from)) {
            String url = matcher.group(1);
            String label = matcher.group(2);
            // An absent or empty label shows the URL itself: "<URL>" and "<URL|>" both display
            // URL.
            String shown = label == null || label.isEmpty() ? url : label;
            int start = matcher.start();
            // replace shifts every later offset by shown.length() minus the match length, which is
            // why a new matcher is built over the edited builder below and the search goes on from
            // the computed position.
            ssb.replace(start, matcher.end(), shown);
            ssb.setSpan(new ChatURLSpan(url, isSafeUrl, mDatabaseHelper), start, start + shown.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Example: "<URL|docs> hi" becomes "docs hi" with the span on 0..4, and the next
            // search starts at 4.
            from = start + shown.length();
            matcher = LINK.matcher(ssb);
        }
    }

    /**
     * Users not in the database keep their "@u:id" text.
     */
    private void parseUserMentions(SpannableStringBuilder ssb, Context context) {
        Matcher matcher = USER_MENTION.matcher(ssb);
        int from = 0;
        while (matcher.find(from)) {
            int start = matcher.start();
            int userId;
            try {
                // An id beyond Integer.MAX_VALUE throws here, and that mention keeps its raw text.
                userId = Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException e) {
                from = matcher.end();
                continue;
            }
            User user = mDatabaseHelper.getUser(userId);
            // A mention of an unknown user, or one inside an existing span such as a link label,
            // keeps its raw text; both skip cases resume after the match so it is not found again.
            if (user == null || isInSpan(ssb, start, matcher.end())) {
                from = matcher.end();
                continue;
            }
            String username = user.username();
            String shown = "@" + username;
            // Example: "hi @u:12", where user 12 has the username amy, becomes "hi @amy" with the
            // MentionSpan covering 3..7.
            ssb.replace(start, matcher.end(), shown);
            ssb.setSpan(new MentionSpan(username, userId, context), start, start + shown.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Resuming after the inserted name means a username that itself reads like "@u:5" is
            // not parsed again.
            from = start + shown.length();
            matcher = USER_MENTION.matcher(ssb);
        }
    }

    private void parseAtAll(SpannableStringBuilder ssb, Context context) {
        Matcher matcher = AT_ALL.matcher(ssb);
        // No text changes in this pass, so a single matcher runs to the end with plain find().
        while (matcher.find()) {
            if (isInSpan(ssb, matcher.start(), matcher.end())) {
                continue;
            }
            String name = matcher.group(1);
            // Only two names can match, so any name other than "here" is "channel"; the span
            // covers the '@' as well, while the span receives the bare name.
            int id = "here".equals(name) ? User.AT_HERE : User.AT_CHANNEL;
            ssb.setSpan(new MentionSpan(name, id, context), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void parseWebUrls(SpannableStringBuilder ssb, boolean isSafeUrl) {
        Matcher matcher = Patterns.WEB_URL.matcher(ssb);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Skips ranges already spanned and matches that directly follow '@', so the part after
            // '@' in an e-mail address is not linked.
            if (isInSpan(ssb, start, end) || (start > 0 && ssb.charAt(start - 1) == '@')) {
                continue;
            }
            String url = matcher.group();
            // Patterns.WEB_URL also takes bare domains such as "example.com"
            if (!url.contains("://")) {
                if (!url.contains("/") && !url.startsWith("www.")) {
                    continue;
                }
                url = "http://" + url;
            }
            // The span holds the URL with the prefix added, while the visible text keeps exactly
            // what was typed.
            ssb.setSpan(new ChatURLSpan(url, isSafeUrl, mDatabaseHelper), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void parseHashtags(SpannableStringBuilder ssb, Context context) {
        Matcher matcher = HASHTAG.matcher(ssb);
        while (matcher.find()) {
            if (isInSpan(ssb, matcher.start(), matcher.end())) {
                continue;
            }
            // group() includes the '#', so the span receives "#tag", not "tag".
            ssb.setSpan(new HashtagSpan(matcher.group(), context), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void parsePhoneNumbers(SpannableStringBuilder ssb, Context context) {
        Matcher matcher = Patterns.PHONE.matcher(ssb);
        while (matcher.find()) {
            // Patterns.PHONE also hits short number runs, so the digits are counted and separators
            // ignored: "12-345" has 5 digits and stays text, while any match with 7 or more digits
            // gets a span.
            String number = matcher.group();
            int digits = 0;
            for (int i = 0; i < number.length(); i++) {
                if (Character.isDigit(number.charAt(i))) {
                    digits++;
                }
            }
            // The digit filter comes first, so only candidates long enough reach the isInSpan
            // check.
            if (digits < MIN_PHONE_DIGITS || isInSpan(ssb, matcher.start(), matcher.end())) {
                continue;
            }
            ssb.setSpan(new PhoneNumberSpan(number, context), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Only names of bundled emoji or downloaded stickers are marked; the span keeps the
     * ":name:" text so it can be drawn as an image later.
     */
    private void parseStickers(SpannableStringBuilder ssb) {
        Matcher matcher = STICKER.matcher(ssb);
        int from = 0;
        while (matcher.find(from)) {
            String emojiName = matcher.group();
            String name = matcher.group(1);
            // A positive EmojiOne resource id counts as known without a database read; only other
            // names cost a sticker lookup.
            boolean known = EmojiOne.emojiResId(name) > 0 || mDatabaseHelper.getStickerByName(name) != null;
            if (known && !isInSpan(ssb, matcher.start(), matcher.end())) {
                ssb.setSpan(new StickerSpan(emojiName), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // After a marked name, the search resumes past its closing colon, so ":a::b:"
                // yields both names.
                from = matcher.end();
            } else {
                // The closing colon may open the next name, as in "a:b:smile:".
                from = matcher.end() - 1;
            }
        }
    }

    private static boolean isInSpan(Spanned spanned, int start, int end) {
        // Any CharacterStyle span the builder reports in the range counts, including spans carried
        // in with the input text, not only those set by this parser.
        return spanned.getSpans(start, end, android.text.style.CharacterStyle.class).length > 0;
    }
}
