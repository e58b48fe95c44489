/*
 * Wraps an album list together with its size, taken at the moment of wrapping.
 */
package com.ralsarex.mobile72.yn.data;

import java.util.List;

public class ListAlbumResult extends BaseData {

    private static final long serialVersionUID = -2439141471684234585L;

    private int mCount;

    private List<Album> mAlbums;

    /**
     * The list is kept by reference, so a later add or remove does not update mCount; a null list
     * throws on size().
     */
    public static ListAlbumResult getObject(List<Album> list) {
        ListAlbumResult result = new ListAlbumResult();
        result.mAlbums = list;
        result.mCount = list.size(); 
        
        return result;
    }

    public int getCount() {
        return mCount;
    }


    public List<Album> getAlbums() {
        return mAlbums;
    }
}
