/*
 * Stores header values in a case-insensitive TreeMap handed to ParamsMap, so "content-type" and
 * "Content-Type" share one list of values. add appends to a name's list and set empties the list
 * first. putAll copies value by value through add, so a name that is already present gains values
 * rather than losing them.
 */
package com.normezo.android.oauth.network;

import android.text.TextUtils;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Names are sorted and compared without case. The null name, under which
 * HttpURLConnection.getHeaderFields() lists the status line, sorts first.
 */
public class HeaderMap extends ParamsMap<String, String> implements Headers {
    public HeaderMap() {
        super(new TreeMap<String, List<String>>(Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER)));
    }

    @Override
    public void add(String name, String value) {
        put(name, value);
    }

    @Override
    public void set(String name, String value) {
        // Removing first leaves the name with exactly one value; put alone would append to the
        // existing list.
        remove(name);
        put(name, value);
    }

    @Override
    public void remove(String name) {
        source.remove(name);
    }

    @Override
    public void clear() {
        source.clear();
    }

    @Override
    public String getValue(String name, int index) {
        List<String> values = getValues(name);
        if (values == null || index < 0 || index >= values.size()) {
            return null;
        }
        return values.get(index);
    }

    @Override
    public Set<String> getNames() {
        return getKeys();
    }

    @Override
    public Map<String, String> getMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : source.entrySet()) {
            // Entries come out in the TreeMap's order, so the null status-line name is first;
            // values [a, b] become "a, b".
            map.put(entry.getKey(), TextUtils.join(", ", entry.getValue()));
        }
        return map;
    }

    @Override
    public void putAll(Map<String, List<String>> headers) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String value : entry.getValue()) {
                add(entry.getKey(), value);
            }
        }
    }

    @Override
    public String getContentType() {
        // The lookup ignores case, so a server's "content-type" is found too; only the first value
        // is returned.
        return getValue("Content-Type", 0);
    }
}
