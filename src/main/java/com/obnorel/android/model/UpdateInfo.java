package com.obnorel.android.model;

/**
 * 检查更新的结果
 */
public class UpdateInfo {
}
