/*
 * Serializable holder for an update description parsed from a JSON object. fromJson fills every
 * field; version and updateTime have setters but no getters.
 */
package com.talvinor.dcloud.update;

import java.io.Serializable;

import org.json.JSONObject;

public class UpdateInfo implements Serializable {

	private String filename;
	private int needed;
	private String remark;
	private String version;
	private String updateTime;

	/**
	 * Returns null, after printing the stack trace, if the text is not a JSON object or any of the
	 * five keys is missing or has the wrong type, since getString and getInt throw in those cases;
	 * a partly filled object is never returned.
	 */
	public static UpdateInfo fromJson(String json) {
		UpdateInfo updateInfo = new UpdateInfo();
		try {
			JSONObject object = new JSONObject(json);
			updateInfo.setFilename(object.getString("filename"));
			updateInfo.setNeeded(object.getInt("needed"));
			updateInfo.setRemark(object.getString("remark"));
			updateInfo.setVersion(object.getString("version"));
			updateInfo.setUpdateTime(object.getString("updatetime"));
			return updateInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getFilename() {
		return filename;
	}

	public int getNeeded() {
		return needed;
	}

	public void setNeeded(int needed) {
		this.needed = needed;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setVersion(String version) {
		this.version = version;

	}

}
