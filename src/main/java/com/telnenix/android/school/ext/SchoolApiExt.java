/*
 * Sends extension command requests over the network and turns their JSON replies into Topic and
 * Article objects. Each public method hands its request to request2, which refuses to run while
 * the inherited active flag is off, rewrites the request URL through onPrepare2 and fetches the
 * raw text with Utility.openUrl3. The text is parsed with toJSONObject and passed to checkResponse
 * before any field is read, so parsing only runs on replies that got past that check. The list
 * methods walk the msglist array and copy named fields into new model objects in array order.
 */
package com.telnenix.android.school.ext;

import android.content.Context;

import com.telnenix.android.school.Request;
import com.telnenix.android.school.SchoolApi;
import com.telnenix.android.school.Utility;
import com.telnenix.android.school.exception.SchoolException;
import com.telnenix.android.school.ext.model.Article;
import com.telnenix.android.school.ext.model.Topic;
import com.telnenix.android.school.ext.request.GethottopicinfolistRequest;
import com.telnenix.android.school.ext.request.GetinfodetailRequest;
import com.telnenix.android.school.ext.request.GettopicinfolistRequest;
import com.telnenix.android.school.ext.request.GettopicinfolistnewRequest;
import com.telnenix.android.school.ext.request.GettopiclistRequset;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolApiExt extends SchoolApi {

	public SchoolApiExt(Context context, Config config) throws Exception {
		super(context, config);
	}

	/**
	 * Prefixes the configured host and appends a trailing slash to the command path: for path
	 * gettopiclist and host H the URL becomes Hgettopiclist/. Because it edits the request in
	 * place, a request object should pass through request2 only once, or the host would be
	 * prefixed a second time.
	 */
	protected void onPrepare2(Request req) throws SchoolException {
		req.setUrl(mConfig.getHost() + req.getUrl() + "/");
	}

	protected String request2(Request req) throws SchoolException {

		// Fails fast with a SchoolException while the inherited active flag is off, before the URL
		// is touched or any connection is made.
		if (!mIsActive) {
			throw new SchoolException("网络不可用");
		}

		onPrepare2(req);

		String response = "";
		try {

			// The encoded query string is built only for this log line; the parameters themselves
			// are handed separately to openUrl3.
			logd(req.getMethod() + " URL:" + req.getUrl() + "?"
					+ Utility.encodeUrl(req.getParams()));

			response = Utility.openUrl3(req.getMethod(), req.getUrl(),
					req.getParams());

			logd("response:" + response);

		} catch (IOException e) {
			// IOExceptions are rethrown as SchoolException carrying the original message, so
			// callers deal with one exception type for network failures.
			e.printStackTrace();
			throw new SchoolException("网络连接失败: " + e.getMessage());
		}
		return response;
	}

	public List<Topic> gettopiclist(GettopiclistRequset req)
			throws SchoolException {
		String response = request2(req);

		JSONObject obj = toJSONObject(response);

		checkResponse(obj);

		JSONArray array = obj.optJSONArray("msglist");

		// A reply without msglist gives an empty list here rather than an error.
		int len = array == null ? 0 : array.length();

		List<Topic> topiclist = new ArrayList<Topic>();

		for (int i = 0; i < len; i++) {
			obj = array.optJSONObject(i);
			Topic tp = new Topic();
			// optLong and optString give 0 and an empty string for an absent key, so a missing
			// field leaves a default value instead of throwing.
			tp.setId(obj.optLong("topic_id"));
			tp.setTitle(obj.optString("topic_title"));
			tp.setDesc(obj.optString("topic_desc"));
			tp.setIshtml(obj.optString("is_html5"));
			topiclist.add(tp);
		}

		return topiclist;
	}

	/**
	 * Parses exactly like gettopicinfolist, but is reached through its own request type, which
	 * targets the gettopicinfolist_new command.
	 */
	public List<Article> gettopicinfolistnew(GettopicinfolistnewRequest req)
			throws SchoolException {
		String response = request2(req);

		JSONObject obj = toJSONObject(response);

		checkResponse(obj);

		JSONArray array = obj.optJSONArray("msglist");

		int len = array.length();

		List<Article> articlelist = new ArrayList<Article>();

		for (int i = 0; i < len; i++) {
			obj = array.optJSONObject(i);
			Article at = new Article();
			at.setId(obj.optLong("msg_id"));
			at.setTitle(obj.optString("msg_title"));
			at.setTime(obj.optString("msg_time"));
			at.setIshtml(obj.optString("is_html5"));
			at.setMsg_image(obj.optString("msg_image"));
			articlelist.add(at);
		}

		return articlelist;
	}
	
	public List<Article> gettopicinfolist(GettopicinfolistRequest req)
			throws SchoolException {
		String response = request2(req);

		JSONObject obj = toJSONObject(response);

		checkResponse(obj);

		JSONArray array = obj.optJSONArray("msglist");

		int len = array.length();

		List<Article> articlelist = new ArrayList<Article>();

		for (int i = 0; i < len; i++) {
			obj = array.optJSONObject(i);
			Article at = new Article();
			at.setId(obj.optLong("msg_id"));
			at.setTitle(obj.optString("msg_title"));
			at.setTime(obj.optString("msg_time"));
			at.setIshtml(obj.optString("is_html5"));
			at.setMsg_image(obj.optString("msg_image"));
			articlelist.add(at);
		}

		return articlelist;
	}
	
	/**
	 * Reads title, time and content from the top level of the reply rather than from a list; setId
	 * is not called on the returned Article.
	 */
	public Article getinfodetail(GetinfodetailRequest req) throws SchoolException {
		String response = request2(req);

		JSONObject obj = toJSONObject(response);

		checkResponse(obj);

		Article at = new Article();
		at.setTitle(obj.optString("info_title"));
		at.setTime(obj.optString("info_time"));
		at.setContent(obj.optString("info_content"));

		return at;
	}
	
	public List<Article> gethottopicinfolist(GethottopicinfolistRequest req)
	throws SchoolException {
		String response = request2(req);

		JSONObject obj = toJSONObject(response);

		checkResponse(obj);

		JSONArray array = obj.optJSONArray("msglist");

		int len = array.length();

		List<Article> articlelist = new ArrayList<Article>();
		
		for (int i = 0; i < len; i++) {
			// Only id, title and time are copied here; is_html5 and msg_image are not read, unlike
			// the other article lists.
			obj = array.optJSONObject(i);
			Article at = new Article();
			at.setId(obj.optLong("msg_id"));
			at.setTitle(obj.optString("msg_title"));
			at.setTime(obj.optString("msg_time"));
			articlelist.add(at);
		}
		
		return articlelist;
	}
}
