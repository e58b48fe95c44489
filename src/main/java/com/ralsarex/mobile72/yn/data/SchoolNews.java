/*
 * Holds one news item, filled in three ways. fromJsonObject reads only id, title and time.
 * fromDetailJsonObject also reads content, image URL and author from a "msglist" array. fromCursor
 * deserializes a stored blob. Fields a factory does not read stay null, so an item built by
 * fromJsonObject has no content, image URL or author.
 */
package com.ralsarex.mobile72.yn.data;

import android.database.Cursor;

import com.ralsarex.mobile72.yn.utils.SerializableUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNews extends BaseData {
    private static final long serialVersionUID = 4853922838201367871L;
    private long id;
    private String title;
    private String time;
    private String content;
    private String imageUrl;
    private String author;

    /**
     * All three keys are required, and getLong or getString throws JSONException if any is
     * missing.
     */
    public static SchoolNews fromJsonObject(JSONObject json) throws JSONException {
        SchoolNews snew = new SchoolNews();
        snew.id = json.getLong("news_id");
        snew.title = json.getString("news_name");
        snew.time = json.getString("insert_time");
        return snew;
    }

    /**
     * Creates a fresh object on each pass over msglist, so the returned object holds only the last
     * entry's values. Every key is required in every entry. An empty array throws JSONException
     * with the message "size=0" rather than returning null.
     */
    public static SchoolNews fromDetailJsonObject(JSONObject json) throws JSONException {
        JSONArray jsonArray = json.getJSONArray("msglist");
        int size = jsonArray.length();
        if (size > 0) {
            SchoolNews snew = null;
            for (int i = 0; i < size; i++) {
                snew = new SchoolNews();
                JSONObject j = jsonArray.getJSONObject(i);
                snew.id = j.getLong("news_id");
                snew.title = j.getString("news_name");
                snew.time = j.getString("insert_time");
                snew.content = j.getString("news_content");
                snew.imageUrl = j.getString("image_url");
                snew.author = j.getString("user_name");
            }
            return snew;
        } else {
            throw new JSONException("size=0");
        }
    }

    /**
     * Reads the blob from the "school_news" column, passes it to SerializableUtils.formBytes and
     * casts the result. A missing column throws IllegalArgumentException.
     */
    public static SchoolNews fromCursor(Cursor cursor) {

        return (SchoolNews) SerializableUtils.formBytes(cursor.getBlob(cursor
                .getColumnIndexOrThrow("school_news")));

    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @param imageUrl the imageUrl to set
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * @return the author
     */
    public String getAuthor() {
        return author;
    }

    /**
     * @param author the author to set
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the time
     */
    public String getTime() {
        return time;
    }

    /**
     * @param time the time to set
     */
    public void setTime(String time) {
        this.time = time;
    }

}
