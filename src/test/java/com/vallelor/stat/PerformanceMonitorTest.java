/*
 * Keeps one thread busy for 300 ms, then checks that getCpuUsage reports usage above zero and at
 * most one.
 */
package com.vallelor.stat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PerformanceMonitorTest {
	@Test
	void measuresABusyLoop() {
		PerformanceMonitor monitor = new PerformanceMonitor();
		long end = System.nanoTime() + 300_000_000L;
		while(System.nanoTime() < end) {
		}
		double usage = monitor.getCpuUsage();
		assertTrue(usage > 0 && usage <= 1, "cpu usage " + usage);
	}
}
