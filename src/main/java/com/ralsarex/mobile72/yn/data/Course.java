package com.ralsarex.mobile72.yn.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One lesson of the class timetable ("msglist" item of the timetable reply): weekday (1-7),
 * section (lesson number of the day), course_name, teacher_name.
 */
public class Course implements Serializable {

	private static final long serialVersionUID = 8801724532962051877L;

	private int weekday;
	private int section;
	private String name;
	private String teacher;

	/**
	 * Every key is optional, falling back to 0 and "".
	 */
	public static Course fromJsonObject(JSONObject json) throws JSONException {
		Course course = new Course();
		course.weekday = json.optInt("weekday");
		course.section = json.optInt("section");
		course.name = json.optString("course_name");
		course.teacher = json.optString("teacher_name");
		return course;
	}

	public int getWeekday() {
		return weekday;
	}

	public int getSection() {
		return section;
	}

	public String getName() {
		return name;
	}

	public String getTeacher() {
		return teacher;
	}

}
