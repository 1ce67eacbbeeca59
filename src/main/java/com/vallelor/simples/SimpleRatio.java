package com.vallelor.simples;

import java.io.Serializable;

/**
* a simple object that can be used to determine the popularity within a parent and group
*/
public class SimpleRatio implements Serializable{
	/**
	 * Identity fields are fixed at construction; only the ratio can be changed later, through
	 * setRatio.
	 */
	protected long component_id;
	protected long parent_component_id;
	protected int ratio;
	
	public SimpleRatio(long comp_id,long parent_id,int ratio ){
		super();
		this.component_id = comp_id;
		this.parent_component_id = parent_id;
		this.ratio = ratio;
	}
	public long getComponent_id() {
		return component_id;
	}
	
	public long getParent_component_id() {
		return parent_component_id;
	}
	public int getRatio() {
		return ratio;
	}
	public void setRatio(int ratio) {
		this.ratio = ratio;
	}
	
}
