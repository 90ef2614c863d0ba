/*
 * Bridges a WheelAdapter into the text-based wheel adapter. Item count and item text are read from
 * the wrapped adapter on every call, while views come from the inherited TextView-building code.
 */
package com.dalbero.app.widget.wheelview.adapter;

import android.content.Context;

import com.dalbero.app.widget.wheelview.WheelAdapter;

public class AdapterWheel extends AbstractWheelTextAdapter {
	
	private WheelAdapter wheelAdapter;
	
	public AdapterWheel(Context context,WheelAdapter wheelAdapter) {
		super(context);
		this.wheelAdapter = wheelAdapter;
	}

	public WheelAdapter getWheelAdapter() {
		return wheelAdapter;
	}

	@Override
	public int getItemsCount() {
		return wheelAdapter.getItemsCount();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return wheelAdapter.getItem(index);
	}

}
