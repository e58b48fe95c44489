package com.dallatro.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Members of one device's family group, as CSSManager.getFamilyMember returns them. Member ids are
 * the server's user ids; the names are each member's alias (relation) for the device.
 */
public class FamilyMember {
	private ArrayList<String> memberList = new ArrayList<String>();			// 成员名称（别名）
	private HashMap<String, String> memberMap = new HashMap<String, String>();	// 名称 -> 成员id
	private String primaryId = "";											// 绑定者id
	private String localId = "";											// 本人id
	private JSONObject memberJSOList = new JSONObject();						// 成员id -> 别名

	public ArrayList<String> getMemberList() {
		return memberList;
	}
	public void setMemberList(ArrayList<String> memberList) {
		this.memberList = memberList;
	}
	public HashMap<String, String> getMemberMap() {
		return memberMap;
	}
	public void setMemberMap(HashMap<String, String> memberMap) {
		this.memberMap = memberMap;
	}
	public String getPrimaryId() {
		return primaryId;
	}
	public void setPrimaryId(String primaryId) {
		this.primaryId = primaryId;
	}
	public String getLocalId() {
		return localId;
	}
	public void setLocalId(String localId) {
		this.localId = localId;
	}
	public JSONObject getMemberJSOList() {
		return memberJSOList;
	}
	public void setMemberJSOList(JSONObject memberJSOList) {
		this.memberJSOList = memberJSOList;
	}
}
