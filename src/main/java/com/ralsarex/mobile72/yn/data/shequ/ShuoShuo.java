/*
 * Serializable post record with sender, id, time, message and comment count, plus a nested wrapper
 * that bundles a list of posts with its size. getObject fills both fields of the wrapper, and the
 * size is stored once at creation instead of being read from the list on each call.
 */
package com.ralsarex.mobile72.yn.data.shequ;

import com.ralsarex.mobile72.yn.data.BaseData;

import java.util.List;

public class ShuoShuo extends BaseData {
	private static final long serialVersionUID = 1L;
	public String sender;
	public long id;
	public String time;
	public String message;
	public int comment_count;

	public static class ListShuoShuoResult extends BaseData {
		private static final long serialVersionUID = -960620936298634360L;
		private List<ShuoShuo> mShuoShuos;
		private int mCount;

		/**
		 * Keeps the given list reference, not a copy, and records its size now, so adding to the
		 * list later changes what getShuoShuos returns but not getCount. A null list throws
		 * NullPointerException at infos.size().
		 */
		public static ListShuoShuoResult getObject(List<ShuoShuo> infos) {
			ListShuoShuoResult result = new ListShuoShuoResult();
			result.mShuoShuos = infos;
			result.mCount = infos.size();
			return result;
		}

		public int getCount() {
			return mCount;
		}

		public List<ShuoShuo> getShuoShuos() {
			return mShuoShuos;
		}
	}

}
