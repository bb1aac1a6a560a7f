/*
 * Ordered store of a request's values as Gson JSON elements, plus a separate ordered map of file
 * parts. Typed putParam overloads convert inputs to JSON and turn null into JsonNull, while lists
 * and maps are converted recursively and elements that cannot be converted are dropped.
 * LinkedHashMap keeps insertion order, which the interpreter follows when writing the body, and
 * copies are taken under each map's lock so callers iterate a snapshot.
 */
package com.zalvono.sylib.syapi.request;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    /**
     * Putting a key again replaces its value but keeps its first position, as LinkedHashMap does.
     */
    private final Map<String, JsonElement> mParams = new LinkedHashMap<>();

    private final Map<String, FileParams> mFiles = new LinkedHashMap<>();

    /**
     * One file entry is enough to make the interpreter build a multipart body.
     */
    public boolean isWithFiles() {
        return !mFiles.isEmpty();
    }

    public Map<String, FileParams> getFilesCopy() {
        synchronized (mFiles) {
            return new LinkedHashMap<>(mFiles);
        }
    }

    public Map<String, JsonElement> getParamsCopy() {
        synchronized (mParams) {
            return new LinkedHashMap<>(mParams);
        }
    }

    /**
     * Entry point for prebuilt JSON; every typed overload ends here and writes under the mParams
     * lock.
     */
    final public void putParam(final String key, final JsonElement val){
        synchronized (mParams) {
            mParams.put(key, val);
        }
    }

    final protected void putNullParam(final String key) {
        putParam(key, JsonNull.INSTANCE);
    }

    final protected void putParam(final String key, final Boolean val) {
        if (val != null)
            putParam(key, new JsonPrimitive(val));
        else
            putNullParam(key);
    }

    final public void putParam(final String key, final Number val) {
        if (val != null)
            putParam(key, new JsonPrimitive(val));
        else
            putNullParam(key);
    }

    final protected void putParam(final String key, final Character val) {
        if (val != null)
            putParam(key, new JsonPrimitive(val));
        else
            putNullParam(key);
    }

    final public void putParam(final String key, final String val) {
        if (val != null)
            putParam(key, new JsonPrimitive(val));
        else
            putNullParam(key);
    }

    final protected void putParam(final String key, final List val) {
        if (val != null)
            putParam(key, convertListToJsonArray(val));
        else
            putNullParam(key);
    }

    final protected void putParam(final String key, final Map val) {
        if (val != null)
            putParam(key, convertMapToJsonObject(val));
        else
            putNullParam(key);
    }

    /**
     * Every single-file put uses the key "file", so only the last such file is kept.
     */
    final protected void putParam(final String name, final File val, long offset) {
        putParam("file", name, val, offset);
    }

    final protected void putParam(final String key, final String name, final File val, long offset) {
        mFiles.put(key, new FileParams(name, val, offset));
    }

    /**
     * Copies the other request's values and files over this one; on equal keys the other's entries
     * win.
     */
    final public void appendExtraParams(final RequestParams params){
        mParams.putAll(params.mParams);
        mFiles.putAll(params.mFiles);
    }

    final protected void removeParam(final String key){
        synchronized (mParams) {
            mParams.remove(key);
        }
    }

    /**
     * Returns null for null and for any type not listed, such as Date or an array, and callers
     * treat that as a skip. A JsonElement passes through unchanged.
     */
    private static JsonElement covertObjectToJsonElement(final Object value) {
        if (value == null) {
            return null;
        }

        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Character) {
            return new JsonPrimitive((Character) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof String) {
            return new JsonPrimitive((String) value);
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof List) {
            return convertListToJsonArray((List<?>) value);
        }
        if (value instanceof Map) {
            return convertMapToJsonObject((Map) value);
        }
        return null;
    }

    private static JsonArray convertListToJsonArray(final List valueList) {
        // Guava's transform and filter give lazy views that the loop below evaluates once. Nested
        // nulls are dropped, unlike a null list passed to putParam. Example: [1, null, "a", new
        // Object()] becomes [1,"a"].
        final Collection<JsonElement> filtered = Collections2.filter(Collections2.transform(valueList, new Function<Object, JsonElement>() {
            @Override
            public JsonElement apply(Object input) {
                return covertObjectToJsonElement(input);
            }
        }), new Predicate<JsonElement>() {
            @Override
            public boolean apply(JsonElement jsonElement) {
                return jsonElement != null;
            }
        });
        final JsonArray jsonArray = new JsonArray();
        for (JsonElement element : filtered) {
            jsonArray.add(element);
        }
        return jsonArray;
    }

    /**
     * Entries whose value cannot be converted are left out, so {"a":1,"b":null} becomes {"a":1}.
     * Keys must be Strings, as each key is read into a String variable.
     */
    private static JsonObject convertMapToJsonObject(final Map<String, Object> valueMap) {
        final Collection<Map.Entry<String, JsonElement>> filtered = Collections2.filter(Collections2.transform(valueMap.entrySet(), new Function<Map.Entry<String, Object>, Map.Entry<String, JsonElement>>() {
            @Override
            public Map.Entry<String, JsonElement> apply(Map.Entry<String, Object> input) {
                final String key = input.getKey();
                final JsonElement value = covertObjectToJsonElement(input.getValue());
                if (value == null) {
                    return null;
                }
                return new AbstractMap.SimpleEntry(key, value);
            }
        }), new Predicate<Map.Entry<String, JsonElement>>() {
            @Override
            public boolean apply(Map.Entry<String, JsonElement> input) {
                return input != null;
            }
        });

        final JsonObject jsonObject = new JsonObject();
        for (Map.Entry<String, JsonElement> element : filtered) {
            jsonObject.add(element.getKey(), element.getValue());
        }
        return jsonObject;
    }
}
