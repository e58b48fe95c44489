/*
 * Maps each extension command to the lowercase path segment that the request classes pass to
 * setUrl and read back through stringValue.
 */
package com.telnenix.android.school.ext;

public enum CommandTypeExt {

    GETTOPICLIST("gettopiclist"), GETTOPICINFOLIST("gettopicinfolist"), GETINFODETAIL("getinfodetail"), GETHOTTOPICINFOLIST("gethottopicinfolist"), GETTOPICINFOLIST_NEW("gettopicinfolist_new");

    private String command;

    private CommandTypeExt(String command) {
        this.command = command;
    }

    public String stringValue() {
        return command;
    }
}
