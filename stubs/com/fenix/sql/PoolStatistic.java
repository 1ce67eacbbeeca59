/*
 * Stand-in for the com.fenix.sql connection pool library: one pool's figures, as ConnectionPool
 * counted them.
 */
package com.fenix.sql;

import java.util.ArrayList;

public class PoolStatistic {
	private String pool_name;
	private int max_connections;
	private int conn_in_use;
	private int bad_connections;
	private ArrayList<QueryStat> queries;

	PoolStatistic(String pool_name, int max_connections, int conn_in_use, int bad_connections, ArrayList<QueryStat> queries) {
		this.pool_name = pool_name;
		this.max_connections = max_connections;
		this.conn_in_use = conn_in_use;
		this.bad_connections = bad_connections;
		this.queries = queries;
	}

	public String getPool_name() {
		return pool_name;
	}

	public int getMax_connections() {
		return max_connections;
	}

	public int getConn_in_use() {
		return conn_in_use;
	}

	public int getBadConnectionsCount() {
		return bad_connections;
	}

	public ArrayList<QueryStat> getQueries() {
		return queries;
	}
}
