package com.ralsarex.mobile72.yn.data.shequ;

/**
 * Read-only contract for a stream item that exposes its id, title, content, timestamp and comment
 * count, plus a MIME kind that is either text or image.
 */
public interface StreamBean {
   String MIME_TEXT = "text";
   String MIME_IMAGE = "image";
   String getMimeType();
   long getId();
   String getTitle();
   String getContent();
   String getTimestamp();
   int getCommentCount();
}
