/*
 * Generic reply envelope that Gson maps from error_code, error, is_ok, _t and data. Each field has
 * two accessor pairs: getCode and getError_code, getMessage and getError, and isOk and is_ok each
 * read the same value.
 */
package com.obnorel.android.api;

public class ResultClient<D> {
    public static final int CODE_CLIENT = -1001;
    private int error_code;
    private String error;
    /**
     * BaseCallbackClient treats a parsed body as success only when this is true, whatever
     * error_code holds.
     */
    private boolean is_ok;
    private long _t;
    /**
     * Payload of type D. When an error body is parsed as ErrorClientResponse, this is an untyped
     * Object.
     */
    private D data;

    public boolean isOk() {
        return is_ok;
    }

    public int getCode() {
        return error_code;
    }

    public void setCode(int code) {
        this.error_code = code;
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public long getTimestamp() {
        return _t;
    }

    public void setTimestamp(long timestamp) {
        this._t = timestamp;
    }

    public String getMessage() {
        return error;
    }

    public void setMessage(String message) {
        this.error = message;
    }

    public void setSuccess(boolean isok) {
        this.is_ok = isok;
    }

    public boolean is_ok() {
        return is_ok;
    }

    public void setIs_ok(boolean is_ok) {
        this.is_ok = is_ok;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public long get_t() {
        return _t;
    }

    public void set_t(long _t) {
        this._t = _t;
    }
}
