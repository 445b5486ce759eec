package com.obnorel.android.push;

import cn.jpush.android.service.JCommonService;

// 使用 JCommonService 的默认实现
public class MyJPushService extends JCommonService {
}
