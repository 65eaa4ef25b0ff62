package com.normezo.android.oauth.network;

import java.util.Map;

/**
 * Base of the library's maps: the entries live in the Map a subclass hands in, so that map's kind
 * decides the order of the keys (insertion order, natural order, a comparator).
 */
public class SortingMap<K, V> {
    /**
     * Subclasses read and write entries here directly.
     */
    protected final Map<K, V> source;

    public SortingMap(Map<K, V> source) {
        this.source = source;
    }
}
