/*
 * Two-level concurrent map in which each first key owns its own ConcurrentHashMap from second key
 * to value. put creates an inner map with putIfAbsent, so concurrent puts for a new first key keep
 * every value. Null keys or values throw NullPointerException, because ConcurrentHashMap rejects
 * them.
 */
package com.torsano.lib.ext.xutils.util.core;

import java.util.AbstractMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DoubleKeyValueMap<K1, K2, V> {
	private ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> k1_k2V_map = new ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>>();

	public void put(K1 key1, K2 key2, V value) {
		if(k1_k2V_map.containsKey(key1)) {
			k1_k2V_map.get(key1).put(key2, value);
		} else {
			ConcurrentHashMap<K2, V> secondKeyMap = new ConcurrentHashMap<K2, V>();
			secondKeyMap.put(key2, value);
			// If another thread installed an inner map after the containsKey check, ours is
			// discarded and the value goes into the existing one.
			ConcurrentHashMap<K2, V> existingMap = k1_k2V_map.putIfAbsent(key1, secondKeyMap);
			if(existingMap != null) {
				existingMap.put(key2, value);
			}
		}
	}

	public Set<K1> getFirstKeys() {
		// called through AbstractMap so the result is a plain Set
		return ((AbstractMap<K1, ConcurrentHashMap<K2, V>>) k1_k2V_map).keySet();
	}

	public V get(K1 key1, K2 key2) {
		ConcurrentHashMap<K2, V> secondKeyMap = k1_k2V_map.get(key1);
		return secondKeyMap == null ? null : secondKeyMap.get(key2);
	}

	/**
	 * Returns the live inner map, so writes through it change this map.
	 */
	public ConcurrentHashMap<K2, V> get(K1 key1) {
		return k1_k2V_map.get(key1);
	}

	public boolean containsKey(K1 key1, K2 key2) {
		return k1_k2V_map.containsKey(key1) ? k1_k2V_map.get(key1).containsKey(key2) : false;
	}

	public boolean containsKey(K1 key1) {
		return k1_k2V_map.containsKey(key1);
	}

	/**
	 * Inner maps are emptied first, so callers still holding one from get(key1) see it cleared.
	 */
	public void clear() {
		if(k1_k2V_map.size() > 0) {
			for(ConcurrentHashMap<K2, V> map : k1_k2V_map.values()) {
				map.clear();
			}
			k1_k2V_map.clear();
		}
	}
}
