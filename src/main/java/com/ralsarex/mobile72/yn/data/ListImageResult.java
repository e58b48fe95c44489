/*
 * Wraps an already built list of Image objects together with its size, in the same count-plus-list
 * shape as the parsed list results.
 */
package com.ralsarex.mobile72.yn.data;

import java.util.List;

public class ListImageResult extends BaseData {

    private static final long serialVersionUID = -2551181564265276030L;
    private int mCount;
    private List<Image> mImages;

    /**
     * Stores the given list reference itself, so later changes to imgs show through getImages
     * while mCount keeps the size taken here; a null imgs throws.
     */
    public static ListImageResult getObject(List<Image> imgs) {
        ListImageResult result = new ListImageResult();
        result.mImages = imgs;
        result.mCount = imgs.size();
        return result;
    }

    public int getCount() {
        return mCount;
    }

    public List<Image> getImages() {
        return mImages;
    }
}
