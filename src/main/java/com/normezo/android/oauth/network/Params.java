package com.normezo.android.oauth.network;

import java.util.List;
import java.util.Set;

/**
 * Several values per key.
 */
public interface Params<K, V> {
    /**
     * Adds to the key's values and does not replace them.
     */
    void put(K key, V value);

    Set<K> getKeys();

    /**
     * null when the key has no value.
     */
    List<V> getValues(K key);
}
