package com.obnorel.android.event;

/**
 * @Description: 主动请求更新新问价回复个数
 */
public class RequestNewAnswerCountEvent {
}
