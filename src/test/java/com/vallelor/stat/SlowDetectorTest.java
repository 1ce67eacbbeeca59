/*
 * Checks how SlowDetector counts slow calls per method; the two empty run methods serve only as
 * Method keys.
 */
package com.vallelor.stat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SlowDetectorTest {
	void run() {
	}

	void run(int count, String name) {
	}

	@Test
	void listsAMethodAtItsThirdSlowCallOnly() throws Exception {
		SlowDetector detector = new SlowDetector();
		Method run = getClass().getDeclaredMethod("run", int.class, String.class);
		detector.addMethodDiff(run, 600);
		detector.addMethodDiff(run, 500);
		// 500 is expected not to count as slow, so after these three calls run has only two slow
		// calls and nothing is listed yet.
		detector.addMethodDiff(run, 700);
		assertTrue(detector.getSlowMethods().isEmpty());
		// This is the third slow call; the entry is keyed by name and parameter type names and
		// holds this call's 800.
		detector.addMethodDiff(run, 800);
		assertEquals(List.of(Map.entry("run (int,java.lang.String)", 800L)), detector.getSlowMethods());
	}

	@Test
	void clearEmptiesTheListAndTheCounts() throws Exception {
		SlowDetector detector = new SlowDetector();
		Method run = getClass().getDeclaredMethod("run");
		for(int i=0; i<5; i++) {
			detector.addMethodDiff(run, 501);
		}
		assertEquals(List.of(Map.entry("run ()", 501L)), detector.getSlowMethods());
		// One more 501 call after clearing must not list run, which shows that the per-method
		// counts are reset along with the list.
		detector.clearSlowMethods();
		detector.addMethodDiff(run, 501);
		assertTrue(detector.getSlowMethods().isEmpty());
	}
}
