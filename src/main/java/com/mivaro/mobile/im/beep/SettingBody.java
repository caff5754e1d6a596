/*
 * Plain holder for the device and app settings passed as the update part of
 * UploadDeviceInfoIQBody: app code, device type, id and version, several option fields and a
 * certificate type. Every value, including the option fields, is a String. So the class checks no
 * format and keeps whatever the caller sets, and it has only the default constructor.
 */
package com.mivaro.mobile.im.beep;

public class SettingBody {
    private String appcode;
    private String deviceType;
    private String deviceId;
    private String deviceVersion;
    private String isDetails;//显示消息概要和详情
    private String isVerify;//是否开启好友验证
    private String isLogout;//登出设备标识
    private String isNote;
    private String certType;


	public String getAppcode() {
		return appcode;
	}
	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getDeviceVersion() {
		return deviceVersion;
	}
	public void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
	}
	public String getIsDetails() {
		return isDetails;
	}
	public void setIsDetails(String isDetails) {
		this.isDetails = isDetails;
	}
	public String getIsVerify() {
		return isVerify;
	}
	public void setIsVerify(String isVerify) {
		this.isVerify = isVerify;
	}
	public String getIsLogout() {
		return isLogout;
	}
	public void setIsLogout(String isLogout) {
		this.isLogout = isLogout;
	}
	public String getIsNote() {
		return isNote;
	}
	public void setIsNote(String isNote) {
		this.isNote = isNote;
	}
	
	public String getCertType() {
		return certType;
	}
	
	
	public void setCertType(String certType) {
		this.certType = certType;
	}
	
}
