/*
 * Gson maps the friends frame onto two lists, the second read from the class_friends key.
 */
package com.ralsarex.mobile72.yn.im.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * {"type":"friends","friends":[Contact...],"class_friends":[Contact...]}: the whole roster, sent
 * after login (and on "roster").
 */
public class FriendList {

	private List<Contact> friends;

	@SerializedName("class_friends")
	private List<Contact> classFriends;

	public static FriendList fromJson_2(String json) {
		return new Gson().fromJson(json, FriendList.class);
	}

	public List<Contact> getFriends() {
		// An absent key leaves the field null, and the getter then returns a fresh empty list;
		// callers can iterate without a null check, but adding to that list does not change the
		// FriendList.
		return friends == null ? new ArrayList<Contact>() : friends;
	}

	public List<Contact> getClassFriends() {
		return classFriends == null ? new ArrayList<Contact>() : classFriends;
	}
}
