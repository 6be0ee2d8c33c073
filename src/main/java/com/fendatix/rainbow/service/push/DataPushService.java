package com.fendatix.rainbow.service.push;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务：推送连接运行在此服务中，由 AppInitService 注册个推时启动
 */
public class DataPushService extends PushService {
}
