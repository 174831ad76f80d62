// Serializable wrapper that carries a map through an Intent extra.
package com.talrovan.warehouse.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * Keeps the given instance, so receivers may cast it back (HashMap) and keep its order
 * (LinkedHashMap).
 */
public class SerializableMap implements Serializable {

    private final Map<String, String> map;

    public SerializableMap(Map<String, String> map) {
        this.map = map;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
