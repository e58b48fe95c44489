package com.ralsarex.mobile72.yn.data;

/**
 * The shakes one user made on one day in each lottery window (10, 15 and 20 o'clock) and
 * whether that day already won, one row of lottery_count. Every value is a number kept as a
 * string ("0" to start); all of them must be set before the row is stored.
 */
public class UserLotteryCount {

	private String accountname;
	private String lottery_time;
	private String lottery_type_10;
	private String lottery_type_15;
	private String lottery_type_20;
	private String lottery_win;

	public UserLotteryCount() {
	}

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public String getLottery_time() {
		return lottery_time;
	}

	public void setLottery_time(String lottery_time) {
		this.lottery_time = lottery_time;
	}

	public String getLottery_type_10() {
		return lottery_type_10;
	}

	public void setLottery_type_10(String lottery_type_10) {
		this.lottery_type_10 = lottery_type_10;
	}

	public String getLottery_type_15() {
		return lottery_type_15;
	}

	public void setLottery_type_15(String lottery_type_15) {
		this.lottery_type_15 = lottery_type_15;
	}

	public String getLottery_type_20() {
		return lottery_type_20;
	}

	public void setLottery_type_20(String lottery_type_20) {
		this.lottery_type_20 = lottery_type_20;
	}

	public String getLottery_win() {
		return lottery_win;
	}

	public void setLottery_win(String lottery_win) {
		this.lottery_win = lottery_win;
	}

}
