/*
 * Checks that SimpleRatioComparator puts the higher third constructor value first and breaks a tie
 * by ascending component id: entries 3/5, 1/5 and 2/9 must come out as 2, 1, 3.
 */
package com.vallelor.simples;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SimpleRatioComparatorTest {
	@Test
	void sortsByDescendingRatioThenAscendingId() {
		List<SimpleRatio> ratios = new ArrayList<SimpleRatio>(List.of(new SimpleRatio(3, 1, 5), new SimpleRatio(1, 1, 5), new SimpleRatio(2, 1, 9)));
		ratios.sort(new SimpleRatioComparator());
		assertEquals(List.of(2L, 1L, 3L), ratios.stream().map(SimpleRatio::getComponent_id).collect(Collectors.toList()));
	}
}
