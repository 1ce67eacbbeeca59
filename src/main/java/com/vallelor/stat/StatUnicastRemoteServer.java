/*
 * RMI server object, exported on the given port, that implements StatRmiIF by delegating to a
 * StatContorller and an AuxStatMonitor. The port number also serves as the server id handed to the
 * controller. Categories added to the protected aux_stat monitor feed getAdditionalStatistic and
 * getHistoryStats.
 */
package com.vallelor.stat;

import com.fenix.sql.QueryStat;
import com.vallelor.admin.additional.PoolInfo;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatUnicastRemoteServer extends UnicastRemoteObject implements StatRmiIF{
	

	private StatContorller stat;
	protected AuxStatMonitor aux_stat;
	
	public StatUnicastRemoteServer(String name,int port) throws RemoteException{
		// Exports this object on the given port during construction, so an export failure surfaces
		// from the constructor as RemoteException.
		super(port);
		this.stat=new StatContorller(port, name);
		aux_stat = new AuxStatMonitor();
	}

	@Override
	public RMIStatistic getStatistic() throws RemoteException {
		return stat.getStatistic();
	}

	@Override
	public void createThreadFile() throws RemoteException {
		stat.createThreadFile();
	}


	@Override
	public String getThreadDumpForWeb() throws RemoteException {

		return stat.getThreadDumpForWeb();
	}


	@Override
	public ArrayList<PoolInfo> getPoolInfo(){

		return stat.getPoolInfo();
	}


	@Override
	public ArrayList<QueryStat> getQueryForPool(String pool_name) {
		return stat.getQueryForPool(pool_name);
	}

	@Override
	//this method is used as a "ping"
	public boolean areYouAlive() throws RemoteException {
		// Always returns true, so any answer at all tells the caller the server is reachable.
		return true;
	}

	@Override
	public Map<String, Map<String, ? extends Object>> getAdditionalStatistic() throws RemoteException{
		return aux_stat.getFullStatistic();	
	}
	
	public List<Map.Entry<String, Map<String, Object>>> getHistoryStats(String stat_name){
		return aux_stat.getHistoryStats(stat_name);	
	}
	
}
