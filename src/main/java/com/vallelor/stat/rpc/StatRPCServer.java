/*
 * Implements the statistics RPC interface by forwarding each call to one of two helpers built in
 * the constructor. A controller handles core statistics, thread dumps and pool data, and an
 * auxiliary monitor handles the extra and historical statistics. Of the connection URL, only the
 * port is used.
 */
package com.vallelor.stat.rpc;

import com.fenix.sql.QueryStat;
import com.vallelor.admin.additional.PoolInfo;
import com.vallelor.stat.AuxStatMonitor;
import com.vallelor.stat.RMIStatistic;
import com.vallelor.stat.StatContorller;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import one.nio.net.ConnectionString;

public class StatRPCServer implements StatRPCIF {
    private StatContorller stat;
    protected AuxStatMonitor aux_stat;

    /**
     * Parsing the URL may throw the declared URISyntaxException before either helper is created.
     */
    public StatRPCServer(String server_name, String stat_connection_url) throws URISyntaxException {
        ConnectionString connect_str = new ConnectionString(stat_connection_url);
        this.stat = new StatContorller(connect_str.getPort(),server_name);
        this.aux_stat = new AuxStatMonitor();
    }
    @Override
    public RMIStatistic getStatistic() {
        return stat.getStatistic();
    }

    @Override
    public void createThreadFile() {
        stat.createThreadFile();
    }

    @Override
    public String getThreadDumpForWeb() {
        return stat.getThreadDumpForWeb();
    }

    @Override
    public ArrayList<PoolInfo> getPoolInfo() {
        return stat.getPoolInfo();
    }

    @Override
    public ArrayList<QueryStat> getQueryForPool(String pool_name) {
        return stat.getQueryForPool(pool_name);
    }

    @Override
    public boolean areYouAlive() {
        // Returns true without consulting either helper, so it shows only that the call reached
        // this object.
        return true;
    }

    @Override
    public Map<String, Map<String, ? extends Object>> getAdditionalStatistic() {
        return aux_stat.getFullStatistic();
    }

    @Override
    public List<Map.Entry<String, Map<String, Object>>> getHistoryStats(String stat_name) {
        return aux_stat.getHistoryStats(stat_name);
    }
}
