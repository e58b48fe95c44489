/*
 * Represents a server reply's status code plus optional text, with one static factory per reply
 * shape. Every factory requires "result" and differs only in the other keys it reads: "desc" goes
 * into summary, and "picname" or "description" goes into extras. isSucced compares the code with
 * 1, so callers test success the same way whichever factory built the object.
 */
package com.ralsarex.mobile72.yn.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Result extends BaseData {

    private static final long serialVersionUID = 6422018670261840967L;
    private int result;
    private String summary;
    /**
     * Null unless the object was built by fromUploadImageJsonObject or fromSQUploadJsonObject, or
     * assigned through setExtras.
     */
    private String extras;

    public Result() {
    }

    /**
     * Reads only "result", leaving summary and extras null.
     */
    public static Result fromJsonObject_sq(JSONObject json) throws JSONException {
        Result result = new Result();
        result.result = json.getInt("result");

        return result;
    }

    public static Result fromJsonObject(JSONObject json) throws JSONException {
        Result result = new Result();
        result.result = json.getInt("result");
        result.summary = json.getString("desc");
        return result;
    }

    public static Result fromUploadImageJsonObject(JSONObject json) throws JSONException {
        Result result = new Result();
        result.result = json.getInt("result");
        result.summary = json.getString("desc");
        result.extras = json.getString("picname");
        return result;
    }

    /**
     * Reads the same keys as fromJsonObject; no picture name is read here.
     */
    public static Result fromUploadImageJsonForXXTObject(JSONObject json) throws JSONException {
        Result result = new Result();
        result.result = json.getInt("result");
        result.summary = json.getString("desc");
        return result;
    }

    public static Result fromSQUploadJsonObject(JSONObject json) throws JSONException {
        Result result = new Result();
        result.result = json.getInt("result");
        result.summary = json.getString("desc");
        result.extras = json.getString("description");
        return result;
    }

    public static Result fromSimpleJsonObject(JSONObject json) throws JSONException {
        Result result = new Result();
        result.result = json.getInt("result");
        return result;
    }

    /**
     * @return the extras
     */
    public String getExtras() {
        return extras;
    }

    /**
     * @param extras the extras to set
     */
    public void setExtras(String extras) {
        this.extras = extras;
    }

    /**
     * True only for code 1. For example, 0 and 2 both give false.
     */
    public boolean isSucced() {
        return result == 1;
    }

    /**
     * @return the result
     */
    public int getResult() {
        return result;
    }

    /**
     * @param result the result to set
     */
    public void setResult(int result) {
        this.result = result;
    }

    /**
     * @return the summary
     */
    public String getSummary() {
        return summary;
    }

    /**
     * @param summary the summary to set
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

}
