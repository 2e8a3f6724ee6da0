/*
 * Under the dev profile, checks that two gets of dbConfig make two config requests to STUB. It
 * also checks that they leave the local map, the Redis key and the af-system store all empty.
 */
package com.af.v4.system.common.liuli.config.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.ActiveProfiles;

/**
 * 开发环境：不使用缓存与 af-system，每次都请求琉璃中心。
 */
@ActiveProfiles("dev")
class LiuLiConfigServiceDevTest extends LiuLiTestBase {

    @Test
    void devAsksServerEachTimeAndCachesNothing() {
        int requests = STUB.configRequests.get();

        assertEquals("jdbc:mysql://localhost:3306/demo_dev", liuLiConfigService.get("dbConfig").getString("url"));
        liuLiConfigService.get("dbConfig");

        // The count is compared with its starting value because STUB is static and shared by every
        // test class in the JVM.
        assertEquals(requests + 2, STUB.configRequests.get());
        assertTrue(LiuLiConfigService.getLiuliConfigLocalCache().isEmpty());
        assertFalse(REDIS.getBucket(LiuLiConfigService.getConfigCacheKey("acme", "demo-app", "dev", "dbConfig")).isExists());
        assertTrue(STUB.systemStore.isEmpty());
    }
}
