/*
 * Carries an int count, new_answered_ask_count, together with a String ask_id. The count reads 0
 * and the id reads null until they are set, and nothing here links the two.
 */
package com.obnorel.android.api.result;

public class GetNewAnswerCountResult {
    private int new_answered_ask_count;

    private String ask_id;

    public int getNew_answered_ask_count() {
        return new_answered_ask_count;
    }

    public void setNew_answered_ask_count(int new_answered_ask_count) {
        this.new_answered_ask_count = new_answered_ask_count;
    }

    public String getAsk_id() {
        return ask_id;
    }

    public void setAsk_id(String ask_id) {
        this.ask_id = ask_id;
    }
}
