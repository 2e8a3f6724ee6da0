/*
 * Sets up the shared fixture for the config service tests. A static block starts one
 * LiuLiStubServer on a free port, and a Redisson client is kept for inspecting Redis. The Spring
 * context is built from LiuLiExample with app name demo-app, org name acme and the prod profile.
 * STUB's port is put into the server URL and the discovery entries before that context starts.
 */
package com.af.v4.system.common.liuli.config.service;

import example.LiuLiExample;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import stub.LiuLiStubServer;

/**
 * 测试基类：启动替身服务，以示例程序的方式构建Spring上下文，每个测试前清空各级缓存。
 * 服务的运行环境是静态的，由最后构建的上下文决定，所以每个测试类使用新的上下文。
 */
@SpringBootTest(classes = LiuLiExample.class, properties = {
        "spring.application.name=demo-app",
        "liuli.org-name=acme"
})
@ActiveProfiles("prod")
@DirtiesContext
abstract class LiuLiTestBase {
    static final LiuLiStubServer STUB;
    static final RedissonClient REDIS = Redisson.create();

    /**
     * 外网模式与内网模式下 dbConfig 应得的配置。
     */
    static final JSONObject DB_CONFIG = new JSONObject("""
            {"driver": "com.mysql.cj.jdbc.Driver", "timeoutSeconds": 30, "maxPoolSize": 20,
             "url": "jdbc:mysql://localhost:3306/demo", "$configProp": {},
             "$globalProp": {"environment": "prod", "module": "demo", "tenantAlias": "acme",
                             "version": "1.2.0", "namespaceName": "demo-app"}}""");

    static {
        try {
            // Port 0 lets the OS pick a free port, which is read back later through STUB.port().
            STUB = new LiuLiStubServer(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Autowired
    LiuLiConfigService liuLiConfigService;

    @DynamicPropertySource
    static void stubProperties(DynamicPropertyRegistry registry) {
        String url = "http://localhost:" + STUB.port();
        registry.add("liuli.server-url", () -> url);
        // These simple-discovery entries let Feign clients built by service name reach STUB for
        // both af-liuli and af-system.
        registry.add("spring.cloud.discovery.client.simple.instances.af-liuli[0].uri", () -> url);
        registry.add("spring.cloud.discovery.client.simple.instances.af-system[0].uri", () -> url);
    }

    static String cacheKey(String configName) {
        return LiuLiConfigService.getConfigCacheKey("acme", "demo-app", "prod", configName);
    }

    @BeforeEach
    void clearCaches() {
        LiuLiConfigService.getLiuliConfigLocalCache().clear();
        // Deletes only keys matching LiuLiConfigCache@*, leaving other Redis data in place.
        REDIS.getKeys().deleteByPattern("LiuLiConfigCache@*");
        STUB.systemStore.clear();
    }
}
