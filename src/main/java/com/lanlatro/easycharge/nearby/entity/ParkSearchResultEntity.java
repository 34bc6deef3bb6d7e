/*
 * Model for one park search result. Every field is held as a String, including the coordinates and
 * counts, and is set either by the seven-argument constructor or left null by the no-argument one.
 */
package com.lanlatro.easycharge.nearby.entity;

import app.model.ResBase;

public class ParkSearchResultEntity extends ResBase{
	public String id;
	public String ploname;
	public String address;
	public String longitude;
	public String latitude;
	public String total;
	public String rest;
	/**
	 * Lists all seven fields in declaration order, for logging.
	 */
	@Override
	public String toString() {
		return "ParkSearchResultEntity [id=" + id + ", ploname=" + ploname
				+ ", address=" + address + ", longitude=" + longitude
				+ ", latitude=" + latitude + ", total=" + total + ", rest="
				+ rest + "]";
	}
	public ParkSearchResultEntity(String id, String ploname, String address,
			String longitude, String latitude, String total, String rest) {
		super();
		this.id = id;
		this.ploname = ploname;
		this.address = address;
		this.longitude = longitude;
		this.latitude = latitude;
		this.total = total;
		this.rest = rest;
	}
	public ParkSearchResultEntity() {
		super();
	}

}
