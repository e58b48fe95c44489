/*
 * Holds the topic constants used elsewhere, such as the site id sent with the topic request and
 * the cache key for the subscribed list, and a parser that turns a JSON string into Topic objects.
 */
package com.ralsarex.mobile72.yn.topic;

import com.telnenix.android.school.ext.model.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicConfig {
	public static final int top_new_id = 1087637;
	public static final String site_id = "1005100";// 站点
	public static final String CACHEKEY_TOPIC = "topic";

	public static List<Topic> gettopicinfolist(String strjson) {

		try {
			JSONObject jsonObject = new JSONObject(strjson);
			JSONArray infoarray = jsonObject.optJSONArray("msglist");
			// A missing msglist array gives an empty list rather than null; null comes back only
			// when strjson itself fails to parse.
			int count = infoarray == null ? 0 : infoarray.length();
			List<Topic> endlist = new ArrayList<Topic>();
			for (int i = 0; i < count; i++) {
				JSONObject infoobject = infoarray.optJSONObject(i);
				Topic topic = new Topic();
				topic.setId(infoobject.optLong("topic_id"));
				topic.setTitle(infoobject.optString("topic_title"));
				// topic_desc fills desc, which TopicGridviewAdapter loads as the item's image URL.
				topic.setDesc(infoobject.optString("topic_desc"));
				endlist.add(topic);
			}

			return endlist;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
