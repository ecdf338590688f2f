package cn.melvirio.haidaisi.weight.wheel.listener;

import cn.melvirio.haidaisi.weight.wheel.WheelView;

public interface OnWheelChangedListener {

	/**
	 * Called each time the current item of the wheel changes.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
