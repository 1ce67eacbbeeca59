package com.vallelor.stat;

import java.lang.management.ManagementFactory;

import com.sun.management.OperatingSystemMXBean;

/**
 * Measures the fraction, 0 to 1, of the machine's CPU that this process used since the previous
 * call, or since construction for the first call.
 */
public class PerformanceMonitor {
	private OperatingSystemMXBean os_bean;
	private long last_cpu_time;
	private long last_wall_time;

	public PerformanceMonitor() {
		os_bean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		last_cpu_time = os_bean.getProcessCpuTime();
		last_wall_time = System.nanoTime();
	}

	public synchronized double getCpuUsage() {
		long cpu_time = os_bean.getProcessCpuTime();
		long wall_time = System.nanoTime();
		double usage = 0;
		if(wall_time > last_wall_time) {
			usage = (double)(cpu_time - last_cpu_time) / (wall_time - last_wall_time) / os_bean.getAvailableProcessors();
		}
		last_cpu_time = cpu_time;
		last_wall_time = wall_time;
		return Math.min(usage, 1.0);
	}
}
