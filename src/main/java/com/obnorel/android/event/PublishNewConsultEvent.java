package com.obnorel.android.event;

/**
 * @Description: 用来标识用户主动发布了新问价，需要更新新问价回复列表
 */
public class PublishNewConsultEvent {
}
