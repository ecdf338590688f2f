/*
 * Freight fee row: a weight with four price tiers, all kept as strings.
 */
package cn.melvirio.haidaisi.bean;

/**
 * 运费
 * 
 */
public class FrgithFeeBean {
	
	public String ID;
	public String Weight;
	public String Price1;
	public String Price2;
	public String Price3;
	public String Price4;
}
