package com.dalbero.app.widget;

/**
 * Extends ViewFlow.ViewSwitchListener, so implementers also receive switch callbacks.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	
	/**
	 * 绑定viewFlow
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

    /**
     * scroll事件的回调
     * @param h
     * @param v
     * @param oldh
     * @param oldv
     */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
