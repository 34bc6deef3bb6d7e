/*
 * Model pairing a function icon resource id with its display name, both set at construction.
 */
package com.lanlatro.easycharge.nearby.entity;

import app.model.ResBase;

public class MineFunctionEntity extends ResBase {
	public MineFunctionEntity(int functionIcon, String functionName) {
		super();
		this.functionIcon = functionIcon;
		this.functionName = functionName;
	}
	public int functionIcon;
	public String functionName;
}
