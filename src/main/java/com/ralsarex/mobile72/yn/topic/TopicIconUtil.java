/*
 * Builds, once per process, a map from topic id strings to an icon drawable and a display title by
 * pairing the R.array.topicid and R.array.topicname2 string arrays, position by position, with the
 * iconids table. The first getinstance call builds the map from its context's resources; later
 * calls return the same instance and ignore their context.
 */
package com.ralsarex.mobile72.yn.topic;

import android.content.Context;

import com.ralsarex.mobile72.yn.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 订阅图片获取类
 * 
 */
public class TopicIconUtil {

	private Map<String, TopicIcon> topiciconMap = new HashMap<String, TopicIcon>();
	public static int[] iconids = new int[] { R.drawable.home_icon_jzdg,
			R.drawable.home_icon_zcfg, R.drawable.home_icon_wmyq,
			R.drawable.home_icon_tsjy, R.drawable.home_icon_yexd,
			R.drawable.home_icon_yezj, R.drawable.home_icon_xqjy,
			R.drawable.home_icon_xxjy, R.drawable.home_icon_czjy,
			R.drawable.home_icon_gzjy, R.drawable.home_icon_wsbj,
			R.drawable.home_icon_shcs, R.drawable.home_icon_zthd,
			R.drawable.home_icon_mrmy, R.drawable.home_icon_mzdj,
			R.drawable.home_icon_jjys, R.drawable.home_icon_qzly,
			R.drawable.home_icon_cyzn, R.drawable.home_icon_mzfq,
			R.drawable.home_icon_gddt

	};

	public class TopicIcon {
		public int iconid;
		public String title;
	}

	private TopicIconUtil(Context ctx) {
		String[] ids = ctx.getResources().getStringArray(R.array.topicid);
		String[] titles = ctx.getResources()
				.getStringArray(R.array.topicname2);
		// Entry i pairs ids[i], titles[i] and iconids[i], so the arrays must line up in order, and
		// titles and iconids must be at least as long as ids; a repeated id keeps the later
		// pairing.
		for (int i = 0; i < ids.length; i++) {
			TopicIcon ti = new TopicIcon();
			ti.iconid = iconids[i];
			ti.title = titles[i];
			topiciconMap.put(ids[i], ti);
		}
	}

	private static TopicIconUtil instance;
	public static TopicIconUtil getinstance(Context ctx) {
		if (instance == null) {
			instance = new TopicIconUtil(ctx);
		}
		return instance;
	}
	public TopicIcon getTopicIcon(String topicid) {
		// Returns null for an id that is not in R.array.topicid.
		return topiciconMap.get(topicid);
	}

}
