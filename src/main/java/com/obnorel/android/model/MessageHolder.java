/*
 * Holds an unread count with summary and time text, all public.
 */
package com.obnorel.android.model;

public class MessageHolder {
  public int unread;
  public String summary;
  public String time;
}
