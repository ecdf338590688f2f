/*
 * Single callback that dialogs use to return a caller-defined type and any number of result
 * values.
 */
package cn.melvirio.haidaisi.dialog;

public interface OnCallbackListener {
	public void onCallback(int type, Object... values);
}
