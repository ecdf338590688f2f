package cn.melvirio.haidaisi.weight.wheel.adapter;

import android.content.Context;

/**
 * Wheel items taken from an array; each item shows its toString().
 */
public class ArrayWheelAdapter<T> {

	protected Context context;
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount() || items[index] == null) {
			return "";
		}
		return items[index].toString();
	}
}
