/*
 * With liuli.mode=INTRANET, checks that get, getAll and the missing-config cases give the same
 * results as in the default mode. Here the server is reached by service name through the discovery
 * instances that LiuLiTestBase registers.
 */
package com.af.v4.system.common.liuli.config.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.af.v4.system.common.core.exception.ServiceException;

import java.util.Set;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/**
 * 内网模式：通过feign按服务名请求琉璃中心。
 */
@TestPropertySource(properties = "liuli.mode=INTRANET")
class LiuLiConfigServiceIntranetTest extends LiuLiTestBase {

    @Test
    void intranetGetsConfigsThroughFeign() {
        JSONObject config = liuLiConfigService.get("dbConfig");
        assertTrue(DB_CONFIG.similar(config), config::toString);
        assertEquals(Set.of("dbConfig", "orderService"), liuLiConfigService.getAll().keySet());

        // With true, a missing name must raise ServiceException with the server's message and
        // code; the one-argument get below gives null instead.
        ServiceException e = assertThrows(ServiceException.class, () -> liuLiConfigService.get("noSuchConfig", true));
        assertEquals("配置[noSuchConfig]不存在", e.getMessage());
        assertEquals(404, e.getCode());
        assertNull(liuLiConfigService.get("noSuchConfig"));
    }
}
