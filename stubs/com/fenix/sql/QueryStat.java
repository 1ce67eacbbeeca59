/*
 * Stand-in for the com.fenix.sql connection pool library: how often one SQL text ran in a pool and
 * its total time in ms. It is sent to the admin over RMI and one-nio.
 */
package com.fenix.sql;

import java.io.Serializable;

public class QueryStat implements Serializable {
	private String query;
	private int count;
	private long total_time;

	QueryStat(String query) {
		this.query = query;
	}

	void addRun(long time) {
		count++;
		total_time += time;
	}

	public String getQuery() {
		return query;
	}

	public int getCount() {
		return count;
	}

	public long getTotal_time() {
		return total_time;
	}
}
