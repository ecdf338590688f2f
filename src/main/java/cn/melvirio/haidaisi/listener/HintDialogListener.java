/*
 * Single callback for a hint dialog's confirm button.
 */
package cn.melvirio.haidaisi.listener;

public interface HintDialogListener {
	void clickConfirmButton();
}
