/*
 * Binds ShuoShuo posts into rows of the CommonListAdapter base, filling the holder's avatar,
 * sender, message, date and comment-count views. Every row takes its avatar and avatar type from
 * the single User given to the constructor, not from the post.
 */
package com.ralsarex.mobile72.yn.data.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.ralsarex.mobile72.yn.data.shequ.ShuoShuo;
import com.ralsarex.mobile72.yn.data.shequ.User;
import com.ralsarex.mobile72.yn.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.yn.utils.DateUtils;
import com.ralsarex.mobile72.yn.utils.FaceUtils;
import com.ralsarex.mobile72.yn.utils.ImageUtils;

import java.text.MessageFormat;

public class ShuoshuoListAdapter extends CommonListAdapter<ShuoShuo> {

	private User mUser;

	public ShuoshuoListAdapter(User user, Activity ctx) {
		super(ctx);
		mUser = user;
	}

	@Override
	public void bindView(int position, final CommonViewHolder holder, final ShuoShuo data) {
		Log.d("bindView===", "mUser.profile_url:"+mUser.profile_url);
		Log.d("bindView===", "AvatarUrlUtils.getSmallAvatarUrl(mUser.profile_url):"+AvatarUrlUtils.getSmallAvatarUrl(mUser.profile_url));
		
		ImageUtils.displayAvatar(AvatarUrlUtils.getSmallAvatarUrl(mUser.profile_url), holder.profileView, mUser.type);
		holder.titleView.setText(data.sender);
		holder.contentView.setText(FaceUtils.replaceFace(mCtx, data.message));
		holder.dateView.setText(DateUtils.getRelativeDate(data.time));
		// The count is placed into the label, so a count of 3 gives 评论(3).
		holder.commentCountView.setText(MessageFormat.format("评论({0})", data.comment_count));
		// A new listener on each bind captures this row's data, so a recycled view reports the
		// post it currently shows. Taps do nothing until a listener has been set.
		holder.commentCountView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnCommentCountClickListener != null) {
					mOnCommentCountClickListener.OnClick(data);
				}
			}
		});

	}


}
