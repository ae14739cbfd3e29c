/*
 * Holds one ad slot's fixed id, code and string values, plus the mutable state the agents report
 * back: the latest status, the outcome of the latest open and a running click count. Nothing
 * checks the order of status changes, so the status is simply whichever setter ran last.
 */
package com.norneVio;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad slot as the game asks for it: an id, the ad unit code and string values such as x, y,
 * width and height. The agents set its status, the result of its last open and its clicks.
 */
public class ADParam {
    public enum Status { NONE, LOAD_SUCCESS, LOAD_FAIL, OPENED, CLOSED }

    private final int id;
    private final String code;
    private final Map<String, String> values;
    private Status status = Status.NONE;
    /**
     * Boxed so that null can mean no open has been reported yet.
     */
    private Boolean openResult = null;
    private int clicks = 0;

    public ADParam(int id, String code, Map<String, String> values) {
        this.id = id;
        this.code = code;
        // A null map becomes an empty one so getValue never has to check; a given map is kept by
        // reference, so later changes by the caller show through.
        this.values = values == null ? new HashMap<String, String>() : values;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    /** The value for key, or "" when there is none. */
    public String getValue(String key) {
        String value = values.get(key);
        // A missing key and a key mapped to null both give "", so callers cannot tell them apart.
        return value == null ? "" : value;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatusLoadSuccess() {
        status = Status.LOAD_SUCCESS;
    }

    public void setStatusLoadFail() {
        status = Status.LOAD_FAIL;
    }

    public void setStatusOpened() {
        status = Status.OPENED;
    }

    public void setStatusClosed() {
        status = Status.CLOSED;
    }

    /** True or false after an open succeeded or failed, null before any open. */
    public Boolean getOpenResult() {
        return openResult;
    }

    public void openSuccess() {
        openResult = true;
    }

    public void openFail() {
        openResult = false;
    }

    public int getClicks() {
        return clicks;
    }

    public void onClicked() {
        clicks++;
    }
}
