package com.melrelia.common.logging.provider;

import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * Properties that store their entries sorted by key; store writes the entries of entrySet.
 */
class SortedProperties extends Properties {

    private static final long serialVersionUID = 2719523694128870127L;

    @Override
    public Set<Map.Entry<Object, Object>> entrySet() {
        // A TreeMap orders String keys lexicographically, so "a.b" comes before "a.c". The keys
        // must be mutually comparable.
        final Map<Object, Object> sorted = new TreeMap<>();
        for (final Map.Entry<Object, Object> entry : super.entrySet()) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted.entrySet();
    }

}
