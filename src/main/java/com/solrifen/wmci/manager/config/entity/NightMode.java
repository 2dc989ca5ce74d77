/*
 * Night mode setting: an on flag plus start and end hours, stored as given with no range checks.
 */
package com.solrifen.wmci.manager.config.entity;

/**
 * 夜间模式（免打扰）设置
 */
public class NightMode {
	// 是否开启夜间模式
	private boolean nightmode;
	// 开始时间（小时）
	private int starttime;
	// 结束时间（小时）
	private int endtime;

	public boolean isNightmode() {
		return nightmode;
	}

	public void setNightmode(boolean nightmode) {
		this.nightmode = nightmode;
	}

	public int getStarttime() {
		return starttime;
	}

	public void setStarttime(int starttime) {
		this.starttime = starttime;
	}

	public int getEndtime() {
		return endtime;
	}

	public void setEndtime(int endtime) {
		this.endtime = endtime;
	}
}
