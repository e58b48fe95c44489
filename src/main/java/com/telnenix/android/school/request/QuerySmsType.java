package com.telnenix.android.school.request;

/**
 * Message box type sent as query_type.
 */
public enum QuerySmsType {
	/** 1 = 教师/工作短信 (JS) */
	JS(1),
	/** 2 = 家校短信 (HS) */
	HS(2),
	/** 3 = 通知 */
	NOTICE(3),
	/** 4 = 评语 */
	COMMENT(4),
	/** 5 = 成绩 */
	GRADE(5),
	/** 6 = 作业 */
	HOMEWORK(6),
	/** 7 = 平安短信 (PingAn) */
	PINGAN(7);

	private int intVal;

	private QuerySmsType(int intVal) {
		this.intVal = intVal;
	}

	public int intValue() {
		return intVal;
	}
}
