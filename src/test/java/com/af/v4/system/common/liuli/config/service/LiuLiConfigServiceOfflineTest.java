/*
 * With liuli.mode=OFFLINE, checks how each lookup fails. get with true and
 * getNativeConfigByRequest throw, get and parseConfigByRequest give null, and getAll gives an
 * empty object.
 */
package com.af.v4.system.common.liuli.config.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.af.v4.system.common.core.exception.ServiceException;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/**
 * 离线模式：不请求琉璃中心。
 */
@TestPropertySource(properties = "liuli.mode=OFFLINE")
class LiuLiConfigServiceOfflineTest extends LiuLiTestBase {

    @Test
    void offlineNeverAsksServer() {
        int requests = STUB.configRequests.get();

        ServiceException e = assertThrows(ServiceException.class, () -> liuLiConfigService.get("dbConfig", true));
        assertEquals("当前处于离线模式", e.getMessage());
        assertNull(liuLiConfigService.get("dbConfig"));
        assertEquals(0, liuLiConfigService.getAll().length());
        assertNull(liuLiConfigService.parseConfigByRequest("service", new JSONObject()));
        assertThrows(ServiceException.class, () -> liuLiConfigService.getNativeConfigByRequest("dbConfig"));

        // The unchanged counter shows none of these calls reached the config endpoint; parse
        // requests are not counted by it.
        assertEquals(requests, STUB.configRequests.get());
    }
}
