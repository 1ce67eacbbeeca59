/*
 * Tracks methods whose measured difference goes over 500 and reports the ones that do so
 * repeatedly. addMethodDiff counts over-threshold calls per method signature. On every third such
 * call it records the latest difference as that method's slow value and resets the count to zero.
 * getSlowMethods returns a copied list of the recorded entries, and clearSlowMethods empties both
 * maps.
 */
package com.vallelor.stat;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SlowDetector implements Serializable {

	private Map<String,Long> slow_method_map;
	private Map<String,AtomicInteger> slowness_counter;
	private static final int MAX_SLOW_DETECT = 3;
	private static final int MAX_SLOW_DIFF = 500;
	
	public SlowDetector() {
		slow_method_map = new HashMap<String,Long>();
		slowness_counter = new HashMap<String, AtomicInteger>();
	}
	
	public void addMethodDiff(Method m , long diff) throws Exception {
		if(diff > SlowDetector.MAX_SLOW_DIFF) {
			String name = getMethodName(m);
			
			AtomicInteger counter = slowness_counter.get(name);
			if(counter == null) {
				counter = new AtomicInteger(0);
				slowness_counter.put(name, counter);
			}
			
			int value = counter.incrementAndGet();
			if(value >= SlowDetector.MAX_SLOW_DETECT) {
				slow_method_map.put(name, diff);
				counter.set(0);
			}
		}
	}
	
	/**
	 * Builds a key such as "name (java.lang.String,int)", so each overload is counted separately.
	 * The trailing comma is removed only when at least one parameter was appended.
	 */
	private String getMethodName(Method m) {
		StringBuilder name = new StringBuilder(m.getName());
		Class<?> [] vars = m.getParameterTypes();
		
		//now we add the parameters to the method signature
		name.append(" (");
		for(int i=0; i<vars.length; i++) {
			name.append(vars[i].getName()).append(",");
		}
		if(vars.length > 0) {
			name.deleteCharAt(name.length()-1);
		}
		name.append(")");
		return name.toString();
	}
	
	public List<Map.Entry<String, Long>> getSlowMethods() {
		return new ArrayList<Map.Entry<String, Long>>(slow_method_map.entrySet());
	}
	
	public void clearSlowMethods() {
		this.slow_method_map.clear();
		this.slowness_counter.clear();
	}
	
	
}
