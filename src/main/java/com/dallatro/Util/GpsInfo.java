package com.dallatro.Util;

public class GpsInfo {
	private String Time;
	private double lat;
	private double lot;
	private int battery;
	private String addr;
	
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = Util.changeTime(time);
	}
	public double getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = Double.parseDouble(lat);
	}
	public double getLot() {
		return lot;
	}
	public void setLot(String lot) {
		this.lot = Double.parseDouble(lot);
	}
	public int getBattery() {
		return battery;
	}
	public void setBattery(String battery) {
		this.battery = Integer.parseInt(battery);
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	
	
	
}
