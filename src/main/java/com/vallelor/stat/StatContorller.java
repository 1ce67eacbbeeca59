/*
 * Gathers runtime diagnostics for one server process. It packs a memory, CPU and thread snapshot
 * into RMIStatistic, renders thread dumps as plain text or HTML, and reads connection-pool and
 * query statistics from ConnectionPool. The start date is formatted once at construction and
 * reused in every snapshot, and the PerformanceMonitor created at the same time supplies the CPU
 * reading. Exceptions are printed rather than thrown, and the snapshot and query lookups then
 * return null.
 */
package com.vallelor.stat;

import com.fenix.sql.ConnectionPool;
import com.fenix.sql.PoolStatistic;
import com.fenix.sql.QueryStat;
import com.vallelor.admin.additional.PoolComparator;
import com.vallelor.admin.additional.PoolInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

public class StatContorller {
	private int server_id;
	private String serv_name;
	private String start_date;
	private PerformanceMonitor monitor;

	public StatContorller(int server_id,String serv_name){
		this.server_id=server_id;
		this.serv_name=serv_name;
		long start = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.start_date=format.format(new Date(start));
		monitor=new PerformanceMonitor();
	}
	
	
	public RMIStatistic getStatistic(){
		try {
			RMIStatistic stat=new RMIStatistic(this.server_id, this.serv_name);
			stat.setStart_time(start_date);
			double cpu=monitor.getCpuUsage();
			// Multiplies the reading by 100 and truncates it, so 0.4237 becomes 42, before it is
			// stored back as a double.
			int cpu_value=(int)(cpu*100.0);
			stat.setCpu(cpu_value);
			
			//set the memory usage
			stat.setEngaged_memory((Runtime.getRuntime().totalMemory()/1024)-(Runtime.getRuntime().freeMemory()/1024));
			// Free and total memory are stored in kilobytes, like engaged memory. Each Runtime
			// call is a fresh reading, so engaged memory may differ slightly from total minus
			// free.
			stat.setFree_memory((Runtime.getRuntime().freeMemory()/1024));
			stat.setTotal_memory(Runtime.getRuntime().totalMemory()/1024);
			//set the threads usage
			stat.setThreads(getThreadCount());

			return stat;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Builds the text written by createThreadFile. It starts with a timestamp line, then for each
	 * thread, sorted by name, writes a bracketed line of name, id, state, blocked time and lock
	 * name, followed by its stack frames indented by two tabs. Any Throwable is appended to the
	 * text, so the dump gathered so far is still returned.
	 */
	private String getThreadDump() {
		String BR = System.getProperty("line.separator");
		String TAB = "\t\t";
		StringBuilder buf = new StringBuilder();
		buf.append("[").append(new Date()).append("]").append(BR);
		try {
			ThreadMXBean t = ManagementFactory.getThreadMXBean();
			// The two false arguments skip collecting locked monitors and ownable synchronizers.
			// getLockName still reports what each thread is waiting on.
			ThreadInfo [] dump = t.dumpAllThreads(false, false);
			Arrays.sort(dump, new Comparator<ThreadInfo>() {
				public int compare(ThreadInfo o1, ThreadInfo o2) {
					return o1.getThreadName().compareTo(o2.getThreadName());
				}
			});
			for(ThreadInfo info : dump) {
				buf.append("[")
				.append(info.getThreadName())
				.append(", ")
				.append(info.getThreadId())
				.append(", ")
				.append(info.getThreadState())
				.append(", ")
				.append(info.getBlockedTime())
				.append(", ")
				.append(info.getLockName())
				.append("]").append(BR);
				for(StackTraceElement e : info.getStackTrace()) {
					buf.append(TAB)
					.append(e)
					.append(BR);
				}
				buf.append(BR);
			}
		} catch(Throwable ex) {
			buf.append(ex);
		}
		
		return buf.toString();
	}
	
	/**
	 * Carries the same content as the text dump, formatted as HTML: a dashed separator before each
	 * thread, <br/> line breaks, and each stack frame wrapped in a paragraph.
	 */
	public String getThreadDumpForWeb(){
		StringBuilder buf = new StringBuilder();
		buf.append("[").append(new Date()).append("]").append("<br/>");
		try {
			ThreadMXBean t = ManagementFactory.getThreadMXBean();
			ThreadInfo [] dump = t.dumpAllThreads(false, false);
			Arrays.sort(dump, new Comparator<ThreadInfo>() {
				public int compare(ThreadInfo o1, ThreadInfo o2) {
					return o1.getThreadName().compareTo(o2.getThreadName());
				}
			});
			for(ThreadInfo info : dump) {
				buf.append("--------------------------------------<br/>");
				buf.append("[")
				.append(info.getThreadName())
				.append(", ")
				.append(info.getThreadId())
				.append(", ")
				.append(info.getThreadState())
				.append(", ")
				.append(info.getBlockedTime())
				.append(", ")
				.append(info.getLockName())
				.append("]").append("<br/>");
				for(StackTraceElement e : info.getStackTrace()) {
					buf.append("<p>")
					.append(e)
					.append("</p>");
				}
			}
		} catch(Throwable ex) {
			buf.append(ex);
		}
		return buf.toString();
	}
	
	/**
	 * Replaces threads.txt in the working directory with a fresh text dump, deleting and
	 * recreating the file first. The stream is closed by try-with-resources and uses the platform
	 * default encoding.
	 */
	public void createThreadFile() {
		try {
			File file = new File("./threads.txt");
			if(!file.exists()) {
				file.createNewFile();
			}else {
				file.delete();
				file.createNewFile();
			}
			
			String text = getThreadDump();
			try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)))) {
				writer.append(text);
				writer.flush();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns each pool's statistics into a PoolInfo holding the name, maximum connections,
	 * connections in use and bad-connection count, then sorts the list with PoolComparator.
	 */
	public ArrayList<PoolInfo> getPoolInfo() {
		ArrayList<PoolStatistic > stat =  ConnectionPool.getStatistic();
		Iterator<PoolStatistic> iter = stat.iterator();
		
		ArrayList<PoolInfo> to_send = new ArrayList<PoolInfo>();
		while(iter.hasNext()) {
			PoolStatistic pool = iter.next();
			to_send.add(new PoolInfo(pool.getPool_name(), pool.getMax_connections(), pool.getConn_in_use(), pool.getBadConnectionsCount()));
		}
		Collections.sort(to_send,new PoolComparator());
		return to_send;
	}
	
	/**
	 * Returns the named pool's query statistics, an empty list when the pool is unknown, or null
	 * when the lookup throws.
	 */
	public ArrayList<QueryStat> getQueryForPool(String pool_name){
		try {
			PoolStatistic stat = ConnectionPool.getStatisticForPool(pool_name);
			if(stat != null) {
				System.out.println("Stat Not Null");
				return stat.getQueries();
			}else {
				System.out.println("Stat Null");
				return new ArrayList<QueryStat>();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private int getThreadCount(){
		return ManagementFactory.getThreadMXBean().getThreadCount();
	}

}
