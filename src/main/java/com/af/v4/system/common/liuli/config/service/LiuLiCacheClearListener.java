/*
 * When the bean is built, it subscribes to the Redis topic Topic_LiuLi_ClearCache. For each JSON
 * message it removes one entry from LiuLiConfigService's local cache. The key uses this node's own
 * org name plus the message's namespaceName, environment and configName.
 */
package com.af.v4.system.common.liuli.config.service;

import com.af.v4.system.common.liuli.utils.ApplicationUtils;
import com.af.v4.system.common.redis.RedisService;

import org.json.JSONObject;
import org.springframework.stereotype.Component;

/**
 * 订阅清除缓存的通知，移除本节点本地缓存中的配置，Redis中的缓存不动。
 */
@Component
public class LiuLiCacheClearListener {

    public LiuLiCacheClearListener(RedisService redisService, ApplicationUtils applicationUtils) {
        // A message missing any of the three fields makes getString throw inside the listener, and
        // no entry is removed.
        redisService.getTopic("Topic_LiuLi_ClearCache").addListener(JSONObject.class, (channel, message) ->
                LiuLiConfigService.getLiuliConfigLocalCache().remove(LiuLiConfigService.getConfigCacheKey(
                        applicationUtils.getOrgName(),
                        message.getString("namespaceName"),
                        message.getString("environment"),
                        message.getString("configName"))));
    }
}
