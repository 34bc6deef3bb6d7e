/*
 * Plain holder for one process entry: its icon drawable, name, memory figure, checked and
 * user-process flags, and package name. It has a full-argument constructor, an empty one, and a
 * toString that prints every field.
 */
package com.lanlatro.easycharge.nearby.entity;

import android.graphics.drawable.Drawable;

public class ProcessInfo {

	public ProcessInfo(Drawable icon, String name, long memory,
			boolean isChecked, boolean isUserProcess, String packageName) {
		super();
		this.icon = icon;
		this.name = name;
		this.memory = memory;
		this.isChecked = isChecked;
		this.isUserProcess = isUserProcess;
		this.packageName = packageName;
	}

	public ProcessInfo() {
		super();
	}

	public Drawable icon;
	public String name;
	public long memory;
	public boolean isChecked;
	public boolean isUserProcess;
	public String packageName;

	/**
	 * Memory is printed as the raw long value, with no unit.
	 */
	@Override
	public String toString() {
		return "ProcessInfo [icon=" + icon + ", name=" + name + ", memory="
				+ memory + ", isChecked=" + isChecked + ", isUserProcess="
				+ isUserProcess + ", packageName=" + packageName + "]";
	}

}
