/*
 * Checks getFreeMemoryPercent: 300 of 1000 gives 30, a zero total with free memory left gives
 * Integer.MAX_VALUE, and zero of zero gives 0.
 */
package com.vallelor.stat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RMIStatisticTest {
	@Test
	void freeMemoryPercentTruncatesAndHandlesNoTotal() {
		RMIStatistic stat = new RMIStatistic(1, "server");
		stat.setTotal_memory(1000);
		stat.setFree_memory(300);
		assertEquals(30, stat.getFreeMemoryPercent());
		stat.setTotal_memory(0);
		assertEquals(Integer.MAX_VALUE, stat.getFreeMemoryPercent());
		stat.setFree_memory(0);
		assertEquals(0, stat.getFreeMemoryPercent());
	}
}
