// Stand-in for opengraph-java's OpenGraph (not served from Maven Central): only the members this app calls.
package org.opengraph;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches a page when constructed and keeps its {@code <meta property="og:...">} values, keyed by
 * the name after "og:".
 */
public class OpenGraph {

    private static final int TIMEOUT_MS = 15000;
    // The og tags sit in <head>; reading stops here so a large page is not pulled in whole.
    private static final int MAX_BYTES = 512 * 1024;
    private static final String[] REQUIRED = {"title", "type", "image", "url"};

    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile(
            "([a-zA-Z_:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>/]+))");
    private static final Pattern CHARSET = Pattern.compile("charset=[\"']?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern ENTITY = Pattern.compile("&(#[xX]?[0-9a-fA-F]+|amp|lt|gt|quot|apos);");

    private final String originalUrl;
    private final Map<String, String> content = new HashMap<>();

    /**
     * @param ignoreSpecErrors when false, a page lacking any of og:title, og:type, og:image or
     *                         og:url is rejected with an exception
     */
    public OpenGraph(String url, boolean ignoreSpecErrors) throws Exception {
        originalUrl = url;
        String target = url.matches("(?i)^[a-z][a-z0-9+.-]*://.*") ? url : "http://" + url;

        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestProperty("Accept", "text/html,application/xhtml+xml");
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + target);
            }
            byte[] body = read(connection.getInputStream());
            String html = new String(body, charsetOf(connection.getContentType(), body));
            parse(html, connection.getURL());
        } finally {
            connection.disconnect();
        }

        if (!ignoreSpecErrors) {
            for (String property : REQUIRED) {
                if (!content.containsKey(property)) {
                    throw new Exception("Does not conform to Open Graph protocol: og:" + property + " missing");
                }
            }
        }
    }

    /** The value of og:{property}, e.g. "title" or "image"; null when the page has none. */
    public String getContent(String property) {
        return content.get(property);
    }

    /** The URL as given to the constructor. */
    public String getOriginalUrl() {
        return originalUrl;
    }

    private void parse(String html, URL pageUrl) {
        Matcher meta = META.matcher(html);
        while (meta.find()) {
            String property = null;
            String value = null;
            Matcher attribute = ATTRIBUTE.matcher(meta.group());
            while (attribute.find()) {
                String name = attribute.group(1).toLowerCase(Locale.ROOT);
                String text = attribute.group(2) != null ? attribute.group(2)
                        : attribute.group(3) != null ? attribute.group(3) : attribute.group(4);
                // Some sites put og: keys in name= instead of property=.
                if (name.equals("property") || (name.equals("name") && property == null)) {
                    property = text.trim();
                } else if (name.equals("content")) {
                    value = unescape(text).trim();
                }
            }
            if (property == null || value == null || !property.toLowerCase(Locale.ROOT).startsWith("og:")) {
                continue;
            }
            String key = property.substring(3);
            if (key.equals("image") || key.equals("url")) {
                value = absolute(pageUrl, value);
            }
            // The first occurrence wins, as og:image may be followed by alternates.
            if (!content.containsKey(key)) {
                content.put(key, value);
            }
        }
    }

    private static String absolute(URL base, String value) {
        try {
            return new URL(base, value).toString();
        } catch (IOException e) {
            return value;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while (out.size() < MAX_BYTES && (n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static Charset charsetOf(String contentType, byte[] body) {
        String declared = null;
        if (contentType != null) {
            Matcher m = CHARSET.matcher(contentType);
            if (m.find()) {
                declared = m.group(1);
            }
        }
        if (declared == null) {
            // <meta charset="..."> or http-equiv Content-Type, read from the ASCII-compatible head.
            String head = new String(body, 0, Math.min(body.length, 4096), StandardCharsets.ISO_8859_1);
            Matcher m = CHARSET.matcher(head);
            if (m.find()) {
                declared = m.group(1);
            }
        }
        try {
            if (declared != null) {
                return Charset.forName(declared);
            }
        } catch (IllegalArgumentException ignored) {
        }
        return StandardCharsets.UTF_8;
    }

    private static String unescape(String text) {
        Matcher m = ENTITY.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String entity = m.group(1);
            String replacement;
            switch (entity) {
                case "amp": replacement = "&"; break;
                case "lt": replacement = "<"; break;
                case "gt": replacement = ">"; break;
                case "quot": replacement = "\""; break;
                case "apos": replacement = "'"; break;
                default:
                    try {
                        int codePoint = entity.charAt(1) == 'x' || entity.charAt(1) == 'X'
                                ? Integer.parseInt(entity.substring(2), 16)
                                : Integer.parseInt(entity.substring(1));
                        replacement = new String(Character.toChars(codePoint));
                    } catch (IllegalArgumentException e) {
                        replacement = m.group();
                    }
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
