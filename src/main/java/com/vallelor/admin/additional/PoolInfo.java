/*
 * Holds one pool's name, connection limit, connections in use and bad-connection count as a
 * serializable value. The constructor sets every field, and only getters follow, so the figures
 * stay fixed once it is built.
 */
package com.vallelor.admin.additional;

import java.io.Serializable;

/**
 * One connection pool's figures, sent to the admin over RMI and one-nio.
 */
public class PoolInfo implements Serializable {
	private String pool_name;
	private int max_connections;
	private int conn_in_use;
	private int bad_connections;

	public PoolInfo(String pool_name, int max_connections, int conn_in_use, int bad_connections) {
		this.pool_name = pool_name;
		this.max_connections = max_connections;
		this.conn_in_use = conn_in_use;
		this.bad_connections = bad_connections;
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

	public int getBad_connections() {
		return bad_connections;
	}
}
