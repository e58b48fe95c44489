/*
 * Plain serializable holder for the fields of a version-check reply, with one private field per
 * value and a matching getter and setter. Nothing is checked or derived here. Both flags start as
 * false and every String starts as null until a setter or a deserializer fills it, so readers have
 * to handle values the reply left out.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;

/**
 * Reply of uploadversion.
 */
public class VersionInfo implements Serializable {

	/**
	 * The fixed UID lets Java serialization read back instances that were written before a field
	 * was added or removed; a field missing from the stream comes back with its default value.
	 */
	private static final long serialVersionUID = 1L;

	/** update */
	private boolean update;

	/** created_by */
	private String createdBy;

	/** id */
	private String appId;

	private String province;

	/**
	 * The version is kept as a String, so any comparison between versions has to be done by the
	 * caller, not here.
	 */
	private String version;

	private String description;

	/**
	 * The value is stored exactly as received; nothing here checks that it is a well-formed
	 * address.
	 */
	private String url;

	private String summary;

	/** forceUpdate */
	private boolean force;

	/** update_at */
	private String updatedAt;

	/** created_at */
	private String createdAt;

	/** status */
	private String state;

	/** lastVersion */
	private String preVersion;

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Returns false when no value was ever set, because a primitive boolean cannot hold null;
	 * "absent" and "not forced" read the same.
	 */
	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * The status is passed on as raw text, with no mapping to known states.
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPreVersion() {
		return preVersion;
	}

	public void setPreVersion(String preVersion) {
		this.preVersion = preVersion;
	}
}
