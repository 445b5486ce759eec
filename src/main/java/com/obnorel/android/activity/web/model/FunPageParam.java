package com.obnorel.android.activity.web.model;

/**
 * A JS function the web page asked to run when the page at url reaches viewStatus.
 */
public class FunPageParam {

    private String url;
    private String fun;
    private String viewStatus;

    /**
     * All three values are fixed at construction; there are no setters.
     */
    public FunPageParam(String url, String fun, String viewStatus) {
        this.url = url;
        this.fun = fun;
        this.viewStatus = viewStatus;
    }

    public String getUrl() {
        return url;
    }

    public String getFun() {
        return fun;
    }

    public String getViewStatus() {
        return viewStatus;
    }
}
