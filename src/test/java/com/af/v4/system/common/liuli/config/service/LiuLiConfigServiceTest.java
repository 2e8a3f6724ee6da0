/*
 * Exercises LiuLiConfigService in the default extranet mode under prod, against STUB. It covers
 * where a fetched config is kept, reading a copy saved in af-system, parent namespaces, missing
 * names, getAll, template parsing, the raw stored form and removal through the Redis topic.
 */
package com.af.v4.system.common.liuli.config.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.af.v4.system.common.core.exception.ServiceException;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * 外网模式、生产环境下的配置获取。
 */
class LiuLiConfigServiceTest extends LiuLiTestBase {

    @Test
    void getCachesConfigAndSavesItToSystem() {
        JSONObject config = liuLiConfigService.get("dbConfig");

        assertTrue(DB_CONFIG.similar(config), config::toString);
        // One get should leave the same content in the local map and the Redis bucket under one
        // key, and in the store under tenant/namespace/environment/configName.
        assertTrue(DB_CONFIG.similar(LiuLiConfigService.getLiuliConfigLocalCache().get(cacheKey("dbConfig"))));
        assertTrue(DB_CONFIG.similar(REDIS.getBucket(cacheKey("dbConfig")).get()));
        assertTrue(DB_CONFIG.similar(new JSONObject(STUB.systemStore.get("acme/demo-app/prod/dbConfig"))));
    }

    @Test
    void getServesConfigHeldOnlyBySystem() {
        // With content only in the store, an unchanged request count shows the value came from
        // af-system rather than from a config request.
        STUB.systemStore.put("acme/demo-app/prod/systemOnly", "{\"level\": 3}");
        int requests = STUB.configRequests.get();

        assertEquals(3, liuLiConfigService.get("systemOnly").getInt("level"));
        assertEquals(requests, STUB.configRequests.get());
    }

    @Test
    void parentConfigIsFoundByGetButNotByGetBySelf() {
        JSONObject config = liuLiConfigService.get("sharedService");
        assertEquals(5, config.getInt("retries"));
        assertEquals("af-common", config.getJSONObject("$globalProp").getString("namespaceName"));

        // Caches are cleared first, so the entry the get above stored cannot answer getBySelf; the
        // null then shows that the parent namespace was not searched.
        clearCaches();
        assertNull(liuLiConfigService.getBySelf("sharedService"));
    }

    @Test
    void missingConfigThrowsServerErrorOrGivesNull() {
        ServiceException e = assertThrows(ServiceException.class, () -> liuLiConfigService.get("noSuchConfig", true));
        assertEquals("配置[noSuchConfig]不存在", e.getMessage());
        assertEquals(404, e.getCode());

        assertNull(liuLiConfigService.get("noSuchConfig"));
    }

    @Test
    void getAllMapsEachConfigNameToContent() {
        JSONObject all = liuLiConfigService.getAll();

        // Only configs of demo-app's own prod namespace are listed, so sharedService, found by get
        // through a parent, is absent.
        assertEquals(Set.of("dbConfig", "orderService"), all.keySet());
        assertEquals(8, all.getJSONObject("orderService").getInt("timeoutSeconds"));
    }

    @Test
    void parseCompilesContentByTypeTemplate() {
        JSONObject parsed = liuLiConfigService.parseConfigByRequest("service", new JSONObject().put("retries", 7));
        // The template gives timeoutSeconds 5 and the request's retries 7 is laid over it, so the
        // result is {retries: 7, timeoutSeconds: 5}.
        assertTrue(new JSONObject().put("retries", 7).put("timeoutSeconds", 5).similar(parsed), parsed::toString);

        assertNull(liuLiConfigService.parseConfigByRequest("noSuchType", new JSONObject()));
    }

    @Test
    void nativeConfigIsStoredContentWithProps() {
        JSONObject config = liuLiConfigService.getNativeConfigByRequest("dbConfig");
        // The native form has only the stored content keys plus both prop objects. The DB_CONFIG
        // from get also has driver and timeoutSeconds, which come from the compiled template.
        assertEquals(Set.of("url", "maxPoolSize", "$globalProp", "$configProp"), config.keySet());
        assertEquals("1.2.0", config.getJSONObject("$globalProp").getString("version"));
        assertTrue(DB_CONFIG.similar(liuLiConfigService.get("dbConfig")));

        ServiceException e = assertThrows(ServiceException.class,
                () -> liuLiConfigService.getNativeConfigByRequest("noSuchConfig"));
        assertEquals("配置[noSuchConfig]不存在", e.getMessage());
        assertEquals(404, e.getCode());
    }

    @Test
    void removeCacheClearsLocalCopiesOnly() throws InterruptedException {
        liuLiConfigService.get("dbConfig");
        liuLiConfigService.get("orderService");
        liuLiConfigService.get("sharedService");

        // The local entry goes away on the topic listener's thread, so the test polls for it
        // instead of checking at once.
        liuLiConfigService.removeCache("demo-app", "prod", "dbConfig");
        awaitRemoved(cacheKey("dbConfig"));
        liuLiConfigService.removeCacheKeys("demo-app", "prod", List.of("orderService", "sharedService"));
        awaitRemoved(cacheKey("orderService"));
        awaitRemoved(cacheKey("sharedService"));

        assertTrue(REDIS.getBucket(cacheKey("dbConfig")).isExists());

        // A dev entry set by hand checks that the environment passed in, not the node's prod
        // profile, picks the key to remove.
        String devKey = LiuLiConfigService.getConfigCacheKey("acme", "demo-app", "dev", "dbConfig");
        LiuLiConfigService.getLiuliConfigLocalCache().put(devKey, new JSONObject());
        liuLiConfigService.removeCacheKeys("demo-app", "dev", List.of("dbConfig"));
        awaitRemoved(devKey);
    }

    /**
     * 等待清除缓存的通知移除本地缓存，最多5秒。
     */
    private static void awaitRemoved(String key) throws InterruptedException {
        // Checks up to 50 times, 100 ms apart, and stops early once the key is gone; the assert
        // names the key if it stays.
        for (int i = 0; i < 50 && LiuLiConfigService.getLiuliConfigLocalCache().containsKey(key); i++) {
            Thread.sleep(100);
        }
        assertFalse(LiuLiConfigService.getLiuliConfigLocalCache().containsKey(key), key);
    }
}
