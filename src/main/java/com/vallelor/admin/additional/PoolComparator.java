/*
 * Orders PoolInfo entries by pool name with String.compareTo, which is case-sensitive.
 */
package com.vallelor.admin.additional;

import java.util.Comparator;

public class PoolComparator implements Comparator<PoolInfo> {

	@Override
	public int compare(PoolInfo o1, PoolInfo o2) {
		return o1.getPool_name().compareTo(o2.getPool_name());
	}
}
