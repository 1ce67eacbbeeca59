/*
 * Declares the statistics operations a server exposes as one-nio remote methods: snapshots, thread
 * dumps, pool and per-pool query data, a liveness probe, and extra current and historical
 * statistics.
 */
package com.vallelor.stat.rpc;

import com.fenix.sql.QueryStat;
import com.vallelor.admin.additional.PoolInfo;
import com.vallelor.stat.RMIStatistic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import one.nio.rpc.RemoteMethod;

public interface StatRPCIF {
    @RemoteMethod
    public RMIStatistic getStatistic();

    @RemoteMethod
    public void createThreadFile();

    @RemoteMethod
    public String getThreadDumpForWeb();

    @RemoteMethod
    public ArrayList<PoolInfo> getPoolInfo();

    @RemoteMethod
    public ArrayList<QueryStat> getQueryForPool(String pool_name);

    /**
     * Liveness probe: a normal return shows the remote end is answering calls.
     */
    @RemoteMethod
    public boolean areYouAlive();

    @RemoteMethod
    public Map<String, Map<String,? extends Object>> getAdditionalStatistic();

    @RemoteMethod
    public List<Map.Entry<String, Map<String,Object>>> getHistoryStats(String stat_group);
}
