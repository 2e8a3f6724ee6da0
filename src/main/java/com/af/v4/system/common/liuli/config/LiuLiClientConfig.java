/*
 * Holds the client's operating mode and the config center's server URL, read once at startup from
 * liuli.mode and liuli.server-url.
 */
package com.af.v4.system.common.liuli.config;

import com.af.v4.system.common.liuli.utils.enums.LiuLiClientOperationalModeEnum;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * 琉璃客户端的配置。
 */
@Configuration
public class LiuLiClientConfig {
    private final LiuLiClientOperationalModeEnum liuLiClientOperationalMode;
    private final String serverUrl;

    /**
     * @param liuLiClientOperationalMode 运行模式，取自配置 liuli.mode。
     * @param serverUrl                  琉璃中心的服务器地址，取自配置 liuli.server-url。
     */
    public LiuLiClientConfig(@Value("${liuli.mode:EXTRANET}") LiuLiClientOperationalModeEnum liuLiClientOperationalMode,
                             @Value("${liuli.server-url:}") String serverUrl) {
        // The mode is EXTRANET when liuli.mode is absent, and a value that names no enum constant
        // fails startup. The URL is an empty string, not null, when unset.
        this.liuLiClientOperationalMode = liuLiClientOperationalMode;
        this.serverUrl = serverUrl;
    }

    public LiuLiClientOperationalModeEnum getLiuLiClientOperationalMode() {
        return liuLiClientOperationalMode;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
