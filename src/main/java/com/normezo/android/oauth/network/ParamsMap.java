/*
 * Keeps a list of values per key in the handed-in map. put creates a key's list on first use and
 * then appends, so repeated values stay, in order. getKeys and getValues return the map's own key
 * set and stored list.
 */
package com.normezo.android.oauth.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keys keep their insertion order unless a subclass hands in another map.
 */
public class ParamsMap<K, V> extends SortingMap<K, List<V>> implements Params<K, V> {
    public ParamsMap() {
        this(new LinkedHashMap<K, List<V>>());
    }

    protected ParamsMap(Map<K, List<V>> source) {
        super(source);
    }

    @Override
    public void put(K key, V value) {
        List<V> values = source.get(key);
        if (values == null) {
            values = new ArrayList<>();
            source.put(key, values);
        }
        values.add(value);
    }

    @Override
    public Set<K> getKeys() {
        return source.keySet();
    }

    @Override
    public List<V> getValues(K key) {
        return source.get(key);
    }
}
