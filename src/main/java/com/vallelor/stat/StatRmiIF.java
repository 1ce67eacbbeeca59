/*
 * Remote interface through which a client queries a server over RMI. It offers snapshots, thread
 * dumps, pool and query statistics, a liveness check, and the extra named statistic categories
 * with their history. Every method declares RemoteException, as RMI requires for remote calls.
 */
package com.vallelor.stat;

import com.fenix.sql.QueryStat;
import com.vallelor.admin.additional.PoolInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface StatRmiIF extends Remote{
	public RMIStatistic getStatistic() throws RemoteException;
	public void createThreadFile() throws RemoteException;
	public String getThreadDumpForWeb() throws RemoteException;
	public ArrayList<PoolInfo> getPoolInfo() throws RemoteException;
	public ArrayList<QueryStat> getQueryForPool(String pool_name) throws RemoteException ;
	public boolean areYouAlive() throws RemoteException;
	public Map<String, Map<String, ?extends Object>> getAdditionalStatistic() throws RemoteException;
	public List<Map.Entry<String,Map<String,Object>>> getHistoryStats(String stat_name) throws RemoteException;
}
