/*
 * Describes one device record: an id, an md5 field, a name, os, type, binding and login. All are
 * held as strings and set one at a time.
 */
package com.caldenor.network.beans.sub;

public class BindingDeviceDetail {

	private String binding ;
	private String deviceId ;
	/**
	 * Stored independently of deviceId. Setting deviceId does not compute or update this value.
	 */
	private String deviceIdMd5 ;
	private String deviceName ;
	private String login ;
	private String os ;
	private String type ;
	
	public String getBinding() {
		return binding;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getDeviceIdMd5() {
		return deviceIdMd5;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public String getLogin() {
		return login;
	}
	public String getOs() {
		return os;
	}
	public String getType() {
		return type;
	}
	public void setBinding(String binding) {
		this.binding = binding;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setDeviceIdMd5(String deviceIdMd5) {
		this.deviceIdMd5 = deviceIdMd5;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
