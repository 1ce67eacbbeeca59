/*
 * Stand-in for the com.fenix.sql connection pool library, which no registry serves: a small JDBC
 * pool, registered by name, that counts its connections and the statements run through it.
 */
package com.fenix.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionPool {
	private static final Map<String, ConnectionPool> pools = new ConcurrentHashMap<String, ConnectionPool>();

	private String pool_name;
	private String jdbc_url;
	private int max_connections;
	private int conn_in_use;
	private int bad_connections;
	private LinkedList<Connection> idle = new LinkedList<Connection>();
	private Map<String, QueryStat> queries = new LinkedHashMap<String, QueryStat>();

	public ConnectionPool(String pool_name, String jdbc_url, int max_connections) {
		this.pool_name = pool_name;
		this.jdbc_url = jdbc_url;
		this.max_connections = max_connections;
		pools.put(pool_name, this);
	}

	/**
	 * Hands out an idle connection, dropping and counting as bad those no longer valid, or opens a
	 * new one while fewer than max_connections are in use.
	 */
	public synchronized Connection getConnection() throws SQLException {
		while(!idle.isEmpty()) {
			Connection conn = idle.poll();
			if(conn.isValid(1)) {
				conn_in_use++;
				return conn;
			}
			bad_connections++;
		}
		if(conn_in_use >= max_connections) {
			throw new SQLException("Pool " + pool_name + " has all its " + max_connections + " connections in use");
		}
		Connection conn = DriverManager.getConnection(jdbc_url);
		conn_in_use++;
		return conn;
	}

	public synchronized void releaseConnection(Connection conn) {
		conn_in_use--;
		idle.add(conn);
	}

	/**
	 * Runs one statement with its values as parameters and records its duration under its SQL text.
	 */
	public int executeUpdate(String sql, Object... params) throws SQLException {
		Connection conn = getConnection();
		long start = System.currentTimeMillis();
		try(PreparedStatement statement = conn.prepareStatement(sql)) {
			for(int i=0; i<params.length; i++) {
				statement.setObject(i+1, params[i]);
			}
			return statement.executeUpdate();
		} finally {
			record(sql, System.currentTimeMillis() - start);
			releaseConnection(conn);
		}
	}

	private synchronized void record(String sql, long time) {
		QueryStat stat = queries.get(sql);
		if(stat == null) {
			stat = new QueryStat(sql);
			queries.put(sql, stat);
		}
		stat.addRun(time);
	}

	private synchronized PoolStatistic statistic() {
		return new PoolStatistic(pool_name, max_connections, conn_in_use, bad_connections, new ArrayList<QueryStat>(queries.values()));
	}

	public static ArrayList<PoolStatistic> getStatistic() {
		ArrayList<PoolStatistic> stats = new ArrayList<PoolStatistic>();
		for(ConnectionPool pool : pools.values()) {
			stats.add(pool.statistic());
		}
		return stats;
	}

	/**
	 * Returns null for a pool that was never registered.
	 */
	public static PoolStatistic getStatisticForPool(String pool_name) {
		ConnectionPool pool = pools.get(pool_name);
		return pool == null ? null : pool.statistic();
	}
}
