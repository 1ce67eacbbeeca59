package com.vallelor.source.mvp.statistic;

import java.util.List;
import java.util.Map;

/**
 * A statistic category of the host program, registered through AuxStatMonitor.addPropertyCategory.
 * What it returns is sent to the admin over RMI and one-nio, so it must be serializable.
 */
public interface StatisticableIF {
	public Map<String, ? extends Object> getProperties();
	public List<Map.Entry<String, Map<String, ? extends Object>>> getHistoryStats();
}
