/*
 * Serializable snapshot of one server: name, id, start time, memory figures, CPU and thread count.
 * The sender fills it through the setters and the receiver reads it back. The constructor stamps
 * the start time with the current date, and a caller may overwrite that value through
 * setStart_time.
 */
package com.vallelor.stat;

import java.io.Serializable;
import java.util.Date;

/**
 * This class is used to retrive the stats from the server 
 */
public class RMIStatistic implements Serializable{
	private String server_name;
	private int server_id;
	private String  start_time;
	//memory
	private long total_memory;
	private long free_memory;
	private long engaged_memory;
	//cpu
	private double cpu;
	//threads
	private int threads;

	public RMIStatistic(int id,String name){
		this.server_name=name;
		this.server_id = id;
		start_time = new Date(System.currentTimeMillis()).toString();
	}

	public long getEngaged_memory() {
		return engaged_memory;
	}
	public void setEngaged_memory(long engaged_memory) {
		this.engaged_memory = engaged_memory;
	}

	public long getFree_memory() {
		return free_memory;
	}
	public void setFree_memory(long free_memory) {
		this.free_memory = free_memory;
	}

	public long getTotal_memory() {
		return total_memory;
	}
	public void setTotal_memory(long total_memory) {
		this.total_memory = total_memory;
	}
	public int getServer_id() {
		return server_id;
	}
	public void setServer_id(int server_id) {
		this.server_id = server_id;
	}

	public String getServer_name() {
		return server_name;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public double getCpu() {
		return cpu;
	}
	public void setCpu(double cpu) {
		this.cpu = cpu;
	}
	public int getThreads() {
		return threads;
	}
	public void setThreads(int threads) {
		this.threads = threads;
	}
	
	/**
	 * Casting to float before dividing stops integer division from truncating the result to zero,
	 * so 256 free out of 1024 total gives 0.25 times 100, which is 25. With a zero total the float
	 * result is NaN or infinity, and the cast turns that into 0 or Integer.MAX_VALUE.
	 */
	public int getFreeMemoryPercent(){
		return (int)((float)free_memory/total_memory*100);
	}

}
