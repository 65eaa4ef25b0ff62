/*
 * Backs SortingMap with a TreeMap, keeping entries in natural key order or the given comparator's
 * order.
 */
package com.normezo.android.oauth.network;

import java.util.Comparator;
import java.util.TreeMap;

public class SortedStore<K, V> extends SortingMap<K, V> {
    public SortedStore() {
        super(new TreeMap<K, V>());
    }

    public SortedStore(Comparator<K> comparator) {
        super(new TreeMap<K, V>(comparator));
    }
}
