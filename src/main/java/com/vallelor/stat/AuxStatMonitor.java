/*
 * Keeps a thread-safe registry of named StatisticableIF categories and reads from them on demand.
 * getFullStatistic walks the registry while it holds the map's lock and builds a fresh map from
 * each category name to that category's current properties. getHistoryStats looks up one category
 * and returns its history list, or a new empty list when the name is not registered.
 */
package com.vallelor.stat;

import com.vallelor.source.mvp.statistic.StatisticableIF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuxStatMonitor {

	private Map<String, StatisticableIF> full_stat_map;
	
	public AuxStatMonitor() {
		full_stat_map = Collections.synchronizedMap(new HashMap<String, StatisticableIF>());
	}
	
	public void addPropertyCategory(String category_name, StatisticableIF stat_cat_element) {
		full_stat_map.put(category_name, stat_cat_element);
	}
	
	public Map<String, Map<String, ? extends Object>> getFullStatistic() {
		HashMap<String, Map<String, ? extends Object>> to_send = new HashMap<String, Map<String, ? extends Object>>();
		
		// Iterating over the key set of a synchronized map needs the map's own lock held by hand,
		// or a concurrent put could break the iteration.
		synchronized(full_stat_map) {
			Set<String> categories = full_stat_map.keySet();
			Iterator<String> iter = categories.iterator();
			while(iter.hasNext()) {
				String category_name = iter.next();
				StatisticableIF stat_cat_element = full_stat_map.get(category_name);
				to_send.put(category_name,stat_cat_element.getProperties());
			}
		}
		return to_send;
	}

	@SuppressWarnings({"unchecked","rawtypes"})
	public <T> List<Map.Entry<String, Map<String, T>>> getHistoryStats(String name){
		StatisticableIF stats =  full_stat_map.get(name);
		if(stats != null) {
			return (List) stats.getHistoryStats();
		}else{
			return new ArrayList();
		}
	}
}
