/*
 * Picks drawable avatars for image views and stores the choice in view tags. setAvatar steps
 * through five images in turn on each call for the same view, while a discussion avatar is chosen
 * once at random from two and then reused for that view.
 */
package com.ralsarex.mobile72.yn.activity.utils;

import android.widget.ImageView;

import com.ralsarex.mobile72.yn.R;

import java.util.Random;

public class AvatarUtil {
    
    private static int[] avatarres = {R.drawable.avatar_0, R.drawable.avatar_1, R.drawable.avatar_2,
            R.drawable.avatar_3, R.drawable.avatar_4};
    
    public static int[] discussavatars = {R.drawable.avatar_0, R.drawable.avatar_1};
    
    /**
     * The R.id.user_avatar tag drives the cycle: no tag gives 0, then 1, 2, 3, 4, and after 4 it
     * wraps to 0; a tag that is not an Integer fails the cast, leaving index at 0.
     */
    public static void setAvatar(ImageView view) {
        if (view != null) {
            int index = 0;
            if(view.getTag(R.id.user_avatar) != null){
                try {
                    index = (Integer)view.getTag(R.id.user_avatar);
                    if(index >= (avatarres.length - 1)){
                        index = 0;
                    } else {
                        index ++;
                    }
                } catch (Exception e) {
                }
            }
            view.setTag(R.id.user_avatar, index);
            view.setImageResource(avatarres[index]);
        }
    }
    
    public static void setDiscussAvatar(ImageView view) {
        if (view != null) {
            int index = getDicussAvatarIndex(view);
            view.setImageResource(discussavatars[index]);
        }
    }

    /**
     * The tag is keyed by the view's own id; a random 0 or 1 is stored on the first call and the
     * stored value is returned after that.
     */
    public static int getDicussAvatarIndex(ImageView view) {
        int key = view.getId();
        int index = createRandom(0,1);
        if(view.getTag(key) != null){
            try {
                index = (Integer)view.getTag(key);
            } catch (Exception e) {
            }
        } else {
            view.setTag(key, index);
        }
        return index;
    }
    
    /**
     * Both ends are inclusive: createRandom(0, 1) calls nextInt(2) and returns 0 or 1.
     */
    public static int createRandom(int start, int end) { 
        Random random = new Random(); 
        return random.nextInt(end - start + 1) + start; 
      }
}
