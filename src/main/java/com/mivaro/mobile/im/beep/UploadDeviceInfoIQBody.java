/*
 * Request body that pairs a sender id with a SettingBody in update. toJson hands the whole object
 * to JSONUtils.toJson, so the settings go out inside it. The empty constructor leaves both null
 * for the setters to fill.
 */
package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.util.JSONUtils;

public class UploadDeviceInfoIQBody implements IBody {

	private String from;
	private SettingBody update;

	public UploadDeviceInfoIQBody(){
		
	}
	
	public UploadDeviceInfoIQBody(String from,
			SettingBody update) {
		this.from = from;
		this.update = update;
	}
	
	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public SettingBody getUpdate() {
		return update;
	}

	public void setUpdate(SettingBody update) {
		this.update = update;
	}

	@Override
	public String toJson() {
		return JSONUtils.toJson(this);
	}
}
