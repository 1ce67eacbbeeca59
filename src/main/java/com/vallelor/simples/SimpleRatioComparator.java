/*
 * Orders SimpleRatio objects by ratio from highest to lowest, and breaks ties by ascending
 * component id.
 */
package com.vallelor.simples;

import java.util.Comparator;

public class SimpleRatioComparator implements Comparator<SimpleRatio>{

	@Override
	public int compare(SimpleRatio o1, SimpleRatio o2) {
		int ratio1 = o1.getRatio();
		int ratio2 = o2.getRatio();
		if (ratio1==ratio2){
			return Long.compare(o1.getComponent_id(), o2.getComponent_id());
		}
		return -(ratio1-ratio2);
	}
}
