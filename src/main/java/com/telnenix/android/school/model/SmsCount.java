/*
 * Holds three independent message counters with getters and setters; unlike the other models here
 * it is not Serializable and has no toString, and each count starts at 0 until set.
 */
package com.telnenix.android.school.model;

public class SmsCount {
	private int homeSmsCount;
	
	private int jobSmsCount;
	
	private int pinganSmsCount;

	public int getHomeSmsCount() {
		return homeSmsCount;
	}

	public void setHomeSmsCount(int homeSmsCount) {
		this.homeSmsCount = homeSmsCount;
	}

	public int getJobSmsCount() {
		return jobSmsCount;
	}

	public void setJobSmsCount(int jobSmsCount) {
		this.jobSmsCount = jobSmsCount;
	}

	public int getPinganSmsCount() {
		return pinganSmsCount;
	}

	public void setPinganSmsCount(int pinganSmsCount) {
		this.pinganSmsCount = pinganSmsCount;
	}
}
