/*
 * Checks that a second addPropertyCategory call under an existing name replaces the first category
 * instead of merging with it.
 */
package com.vallelor.stat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AuxStatMonitorTest {
	@Test
	void registeringANameAgainReplacesTheCategory() {
		AuxStatMonitor monitor = new AuxStatMonitor();
		StatExample.RequestStats first = new StatExample.RequestStats();
		first.count("/first");
		first.snapshot("first");
		StatExample.RequestStats second = new StatExample.RequestStats();
		second.count("/second");
		second.snapshot("second");
		monitor.addPropertyCategory("requests", first);
		monitor.addPropertyCategory("requests", second);
		// The properties and the history must both come only from second; any trace of /first or
		// of the first snapshot would mean the old category survived.
		assertEquals(Map.of("requests", Map.of("/second", 1L)), monitor.getFullStatistic());
		assertEquals(List.of(Map.entry("second", Map.of("/second", 1L))), monitor.getHistoryStats("requests"));
	}
}
