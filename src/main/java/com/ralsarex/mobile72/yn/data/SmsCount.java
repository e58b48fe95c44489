package com.ralsarex.mobile72.yn.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message counts of the "getnoticenum" reply: home-school, job and safety messages
 * (homemsg_count, jobmsg_count, safemsg_count) and the home-school ones by kind (notice_count,
 * remark_count, score_count, homework_count). SmsCountUtils keeps the last two readings per
 * account and month to work out what is unread.
 */
public class SmsCount extends BaseData {

	private static final long serialVersionUID = -8093374712648853075L;

	private int notice_count;
	private int remark_count;
	private int score_count;
	private int homework_count;
	private int safemsg_count;
	private int homemsg_count;
	private int jobmsg_count;

	public SmsCount() {
	}

	/**
	 * Every key is optional and counts as 0 when absent.
	 */
	public static SmsCount fromJsonObject(JSONObject json) throws JSONException {
		SmsCount count = new SmsCount();
		count.notice_count = json.optInt("notice_count");
		count.remark_count = json.optInt("remark_count");
		count.score_count = json.optInt("score_count");
		count.homework_count = json.optInt("homework_count");
		count.safemsg_count = json.optInt("safemsg_count");
		count.homemsg_count = json.optInt("homemsg_count");
		count.jobmsg_count = json.optInt("jobmsg_count");
		return count;
	}

	public int getNotice_count() {
		return notice_count;
	}

	public void setNotice_count(int notice_count) {
		this.notice_count = notice_count;
	}

	public int getRemark_count() {
		return remark_count;
	}

	public void setRemark_count(int remark_count) {
		this.remark_count = remark_count;
	}

	public int getScore_count() {
		return score_count;
	}

	public void setScore_count(int score_count) {
		this.score_count = score_count;
	}

	public int getHomework_count() {
		return homework_count;
	}

	public void setHomework_count(int homework_count) {
		this.homework_count = homework_count;
	}

	public int getSafemsg_count() {
		return safemsg_count;
	}

	public void setSafemsg_count(int safemsg_count) {
		this.safemsg_count = safemsg_count;
	}

	public int getHomemsg_count() {
		return homemsg_count;
	}

	public void setHomemsg_count(int homemsg_count) {
		this.homemsg_count = homemsg_count;
	}

	public int getJobmsg_count() {
		return jobmsg_count;
	}

	public void setJobmsg_count(int jobmsg_count) {
		this.jobmsg_count = jobmsg_count;
	}

}
