package com.ralsarex.mobile72.yn.data;

import android.database.Cursor;

import com.ralsarex.mobile72.yn.utils.SerializableUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class-circle discussion. The reply keys are those of "getdiscusslist" (msglist items) and
 * "getdiscussdetail" (the top-level object): id, message, time, userid, userName, userimage, org,
 * clazz_name, imgurl, comment_count, forward_count. A forwarded discussion carries the original
 * in the same item under the o_ keys (o_id, o_message, o_time, o_userid, o_username, o_org,
 * o_clazz_name, o_imgurl, o_comment_count, o_forward_count). Stored as a blob in the discuss
 * table, the original in the forwarded_discuss column beside it.
 */
public class Discuss extends BaseData {

	private static final long serialVersionUID = -6201383350745518271L;

	private long id;
	private String message;
	private String time;
	private long userId;
	private String userName;
	private String userImage;
	private String org;
	private String clazzName;
	private String imgUrl;
	private int commentCount;
	private int forwardCount;
	/**
	 * The discussion this one forwards, or null when it forwards nothing.
	 */
	private Discuss forwardedDiscuss;

	/**
	 * Reads a list item. "id" is required; the other keys fall back to "" and 0. The forwarded
	 * original is not read here, see fromForForwardJsonObject.
	 */
	public static Discuss fromJsonObject(JSONObject json) throws JSONException {
		Discuss discuss = new Discuss();
		discuss.id = json.getLong("id");
		discuss.message = json.optString("message");
		discuss.time = json.optString("time");
		discuss.userId = json.optLong("userid");
		discuss.userName = json.optString("userName");
		discuss.userImage = json.optString("userimage");
		discuss.org = json.optString("org");
		discuss.clazzName = json.optString("clazz_name");
		discuss.imgUrl = json.optString("imgurl");
		discuss.commentCount = json.optInt("comment_count");
		discuss.forwardCount = json.optInt("forward_count");
		return discuss;
	}

	/**
	 * Reads the forwarded original from the o_ keys of the same item. Returns null when the item
	 * forwards nothing (no o_id, or an o_id of 0 or less).
	 */
	public static Discuss fromForForwardJsonObject(JSONObject json) throws JSONException {
		if (json.optLong("o_id") <= 0) {
			return null;
		}
		Discuss discuss = new Discuss();
		discuss.id = json.getLong("o_id");
		discuss.message = json.optString("o_message");
		discuss.time = json.optString("o_time");
		discuss.userId = json.optLong("o_userid");
		discuss.userName = json.optString("o_username");
		discuss.org = json.optString("o_org");
		discuss.clazzName = json.optString("o_clazz_name");
		discuss.imgUrl = json.optString("o_imgurl");
		discuss.commentCount = json.optInt("o_comment_count");
		discuss.forwardCount = json.optInt("o_forward_count");
		return discuss;
	}

	/**
	 * The "getdiscussdetail" reply is the discussion itself at the top level, with the same keys
	 * as a list item, the forwarded original included.
	 */
	public static Discuss fromDetailJsonObject(JSONObject json) throws JSONException {
		Discuss discuss = fromJsonObject(json);
		discuss.forwardedDiscuss = fromForForwardJsonObject(json);
		return discuss;
	}

	/**
	 * Restores the discussion from the blob in column "discuss" of the current row, and its
	 * original from "forwarded_discuss" when the blob lacks it. Returns null when the column is
	 * missing or the blob does not hold a Discuss.
	 */
	public static Discuss fromCursor(Cursor cursor) {
		int index = cursor.getColumnIndex("discuss");
		if (index == -1 || cursor.isNull(index)) {
			return null;
		}
		Object obj = SerializableUtils.formBytes(cursor.getBlob(index));
		if (!(obj instanceof Discuss)) {
			return null;
		}
		Discuss discuss = (Discuss) obj;
		if (discuss.forwardedDiscuss == null) {
			int forwardedIndex = cursor.getColumnIndex("forwarded_discuss");
			if (forwardedIndex != -1 && !cursor.isNull(forwardedIndex)) {
				Object forwarded = SerializableUtils.formBytes(cursor.getBlob(forwardedIndex));
				if (forwarded instanceof Discuss) {
					discuss.forwardedDiscuss = (Discuss) forwarded;
				}
			}
		}
		return discuss;
	}

	public Discuss getForwardedDiscuss() {
		return forwardedDiscuss;
	}

	public void setForwardedDiscuss(Discuss forwardedDiscuss) {
		this.forwardedDiscuss = forwardedDiscuss;
	}

	public long getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public String getTime() {
		return time;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserImage() {
		return userImage;
	}

	public String getOrg() {
		return org;
	}

	public String getClazzName() {
		return clazzName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getForwardCount() {
		return forwardCount;
	}

}
