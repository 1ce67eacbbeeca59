package com.vallelor.simples;

import java.util.Comparator;

public class SimpleRatioComparator implements Comparator<SimpleRatio>{

	@Override
	public int compare(SimpleRatio o1, SimpleRatio o2) {
		// Sorts by descending ratio; equal ratios fall back to ascending component id.
		int count1 = o1.getRatio();
		int count2 = o2.getRatio();
		if (count1==count2){
			return Long.compare(o1.getComponent_id(), o2.getComponent_id());
		}
		return -(count1-count2);
	}
}
