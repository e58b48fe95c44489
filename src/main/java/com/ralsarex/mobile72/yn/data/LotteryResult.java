/*
 * Holds the outcome of a lottery draw: a result code, a description, a lottery type with its
 * second-level type, and a shake count. fromJsonObject fills all five from a reply, and the
 * accessors expose them.
 */
package com.ralsarex.mobile72.yn.data;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryResult extends BaseData {
	private static final long serialVersionUID = -9026201255196809976L;
	private String desc;
	private int result;
	private int lottery_type;
	private int lottery_detial_type;//摇奖结果的二级类型
	/**
	 * Read from "lottery_shake_count"; it can also be changed afterwards through its setter.
	 */
	private int lottery_shake_count;

	public int getLottery_shake_count() {
		return lottery_shake_count;
	}

	public void setLottery_shake_count(int lottery_shake_count) {
		this.lottery_shake_count = lottery_shake_count;
	}

	/**
	 * All five keys are required, so one absent or non-numeric value throws JSONException and a
	 * partial result is never returned.
	 */
	public static LotteryResult fromJsonObject(JSONObject obj) throws JSONException {
		LotteryResult result = new LotteryResult();
		// The local variable shares the field's name, so result.result holds the code read from
		// "result".
		result.result = obj.getInt("result");
		result.desc = obj.getString("desc");
		result.lottery_type = obj.getInt("lottery_type");
		result.lottery_detial_type = obj.getInt("lottery_detial_type");
		result.lottery_shake_count = obj.getInt("lottery_shake_count");
		return result;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getLottery_type() {
		return lottery_type;
	}

	public void setLottery_type(int lottery_type) {
		this.lottery_type = lottery_type;
	}
	public int getLottery_detial_type() {
		return lottery_detial_type;
	}

	public void setLottery_detial_type(int lottery_detial_type) {
		this.lottery_detial_type = lottery_detial_type;
	}

}
