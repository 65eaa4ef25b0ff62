package com.normezo.android.oauth.network;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * HTTP headers: several values per name, names compared without case.
 */
public interface Headers {
    /**
     * Values already under the name are kept.
     */
    void add(String name, String value);

    /**
     * Replaces every value of the name.
     */
    void set(String name, String value);

    void remove(String name);

    void clear();

    /**
     * In HeaderMap, null when the name is absent. Otherwise the stored list itself is returned.
     */
    List<String> getValues(String name);

    /**
     * null when the name has no value at that index.
     */
    String getValue(String name, int index);

    Set<String> getNames();

    /**
     * One value per name, several values joined with ", ".
     */
    Map<String, String> getMap();

    void putAll(Map<String, List<String>> headers);

    /**
     * The first Content-Type value, or null.
     */
    String getContentType();
}
