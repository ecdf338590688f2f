/*
 * Cancel reason; both constructors leave isSelected false and set at most Id and Name.
 */
package cn.melvirio.haidaisi.bean;

public class CancelOrderReason {

	public String Id;
	public String Name;
	public boolean isSelected;

	public CancelOrderReason() {
	}

	public CancelOrderReason(String id, String name) {
		this.Id = id;
		this.Name = name;
	}
}
