/*
 * Resolves named configuration objects for the current tenant, application and environment by
 * trying four sources in turn: a static in-process LRU cache, Redis, the af-system database
 * through a remote logic call, and the af-liuli server over Feign or HTTP depending on the
 * operational mode. On a cache miss, the remaining lookups run through redisService.syncLock on
 * the cache key, and the cache is checked again inside it, so a value stored between the two
 * checks is reused instead of fetched again. Configs compiled by the server are written back to
 * both caches and to the database. A miss that should not throw is remembered by caching a shared
 * empty sentinel. In DEV the Redis read and the database are skipped and nothing is cached, and
 * OFFLINE mode never contacts the server. Invalidation is only published to a Redis topic, and get
 * hands callers a copy rather than the cached object.
 */
package com.af.v4.system.common.liuli.config.service;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.LRUCache;

import com.af.v4.system.api.RemoteLiuLiService;
import com.af.v4.system.api.RemoteLogicService;
import com.af.v4.system.api.factory.DynamicFeignClientFactory;
import com.af.v4.system.common.core.domain.R;
import com.af.v4.system.common.core.enums.EnvType;
import com.af.v4.system.common.core.exception.ServiceException;
import com.af.v4.system.common.datasource.DynamicDataSource;
import com.af.v4.system.common.liuli.config.LiuLiClientConfig;
import com.af.v4.system.common.liuli.utils.ApplicationUtils;
import com.af.v4.system.common.liuli.utils.enums.LiuLiClientOperationalModeEnum;
import com.af.v4.system.common.plugins.http.RestTools;
import com.af.v4.system.common.redis.RedisService;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.redisson.api.RTopic;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 获取分布式配置的接口。
 */
@Service
public class LiuLiConfigService {
    /**
     * 全命名空间配置的名称。
     */
    public static final String NAMESPACE_CONFIGS_KEY = "_nameSpaceGroup_";

    /**
     * 本地缓存。
     * 键为 LiuLiConfigCache@{ORGANIZE_NAME}_{NAMESPACE_NAME}_{ENV_TYPE}_{CONFIG_NAME}。
     */
    private static final LRUCache<String, JSONObject> LIULI_CONFIG_LOCAL_CACHE = CacheUtil.newLRUCache(200);

    /**
     * 客户端从服务器获取配置的路径。
     */
    private static final String GET_CONFIG_PATH = "/af-liuli/logic/openapi/getConfigByClient";

    /**
     * 客户端请求服务器解析配置的路径。
     */
    private static final String PARSE_CONFIG_PATH = "/af-liuli/logic/openapi/parseConfigByClient";

    private static final Logger LOGGER = LoggerFactory.getLogger(LiuLiConfigService.class);

    /**
     * Shared by every instance and overwritten by each constructor call; the cache key in
     * getConfigByCache and the DEV checks read it, while several other steps ask applicationUtils
     * for the environment directly.
     */
    private static EnvType envType = null;

    private final LiuLiClientConfig liuLiClientConfig;
    private final ApplicationUtils applicationUtils;
    private final RedisService redisService;
    private final DynamicFeignClientFactory dynamicFeignClientFactory;

    /**
     * Spring injects the four collaborators, and the constructor also records the environment in
     * the static field.
     */
    public LiuLiConfigService(LiuLiClientConfig liuLiClientConfig,
                              ApplicationUtils applicationUtils,
                              RedisService redisService,
                              DynamicFeignClientFactory dynamicFeignClientFactory) {
        this.liuLiClientConfig = liuLiClientConfig;
        this.applicationUtils = applicationUtils;
        this.redisService = redisService;
        this.dynamicFeignClientFactory = dynamicFeignClientFactory;
        // Set here so it is non-null before getConfigByCache calls envType.getValue(); a later
        // instance would replace it for all instances.
        envType = applicationUtils.getEnvType();
    }

    /**
     * 获取配置在缓存中的键。
     *
     * @param tenantName      组织别名或id。
     * @param namespaceName 命名空间名。
     * @param environment   环境名。
     * @param configName    配置名。
     * @return 配置的缓存键名。
     */
    public static String getConfigCacheKey(String tenantName,
                                           String namespaceName,
                                           String environment,
                                           String configName) {
        // Parts are joined with underscores after a fixed prefix; for tenant t1, namespace app,
        // environment prod and name db the key is LiuLiConfigCache@t1_app_prod_db. The same string
        // keys the local entry, the Redis entry and the syncLock call in get.
        return "LiuLiConfigCache@" + tenantName + "_" + namespaceName + "_" + environment + "_" + configName;
    }

    /**
     * 获取本地缓存。
     *
     * @return 琉璃配置的本地缓存。
     */
    public static LRUCache<String, JSONObject> getLiuliConfigLocalCache() {
        // Returns the live shared cache, not a copy, so entries put or removed by the caller
        // affect every instance of this service.
        return LIULI_CONFIG_LOCAL_CACHE;
    }

    /**
     * 获取给定名称的配置，如果配置不存在，则返回null。
     *
     * @param configName 要获取的配置的名称。
     * @return 给定名称的配置。
     */
    public JSONObject get(String configName) {
        // Delegates to the two-argument overload, which turns parent-namespace lookup on; a miss
        // returns null instead of throwing.
        return get(configName, false);
    }

    /**
     * 获取给定名称的配置，该方法不会通过父命名空间获取配置，若配置不存在，则返回null。
     *
     * @param configName 要获取的配置的名称。
     * @return 给定名称的配置。
     */
    public JSONObject getBySelf(String configName) {
        // Only the shouldGetConfigByParent flag sent to the server differs from get; the cache key
        // has no such flag, so a value already cached by get under this name is returned as is.
        return get(configName, false, false);
    }

    /**
     * 获取当前命名空间下的全部配置。
     *
     * @return 当前命名空间下的全部配置。
     */
    public JSONObject getAll() {
        // Never throws on a missing namespace group; an absent group yields an empty object.
        return this.getAll(false);
    }

    /**
     * 获取给定名称的配置。
     *
     * @param configName                    要获取的配置的名称。
     * @param isThrowExceptionOnConfigNotFound 如果获取不到配置，是否抛出错误。
     * @param shouldGetConfigByParent       是否从父命名空间获取配置。
     * @return 给定名称的配置，获取不到且不抛出错误时为null。
     */
    public JSONObject get(String configName,
                          Boolean isThrowExceptionOnConfigNotFound,
                          Boolean shouldGetConfigByParent) {
        // A null name returns null before any key is built, even when the caller asked for an
        // exception.
        if (configName == null) {
            LOGGER.error("配置名不能为null");
            return null;
        }

        // Order: local and Redis cache; on a miss, syncLock on the cache key, whose body repeats
        // the cache check, then the database, then the server with isPrecompile true. Each stage
        // calls the next only when it has nothing, so the server is reached only after every
        // earlier source missed.
        JSONObject configInfo = this.getConfigByCache(
                configName,
                key -> redisService.syncLock(key,
                        () -> this.getConfigByCache(configName, lockedKey -> this.getConfigByDatabase(configName,
                                () -> this.getConfigByRequest(configName, shouldGetConfigByParent,
                                        result -> {
                                            // Non-throwing miss: the empty sentinel is cached
                                            // under this name, so repeat calls stop at the cache
                                            // and return null without another lock or remote call
                                            // until the entry is evicted or removed. In DEV
                                            // addCache does nothing, so each call goes to the
                                            // server again.
                                            if (!isThrowExceptionOnConfigNotFound) {
                                                LOGGER.debug("获取配置失败，相关信息：{}", result);
                                                String tenantName = applicationUtils.getOrgName();
                                                String namespaceName = applicationUtils.getApplicationName();
                                                String environment = applicationUtils.getEnvType().getValue();
                                                this.addCache(tenantName,
                                                        namespaceName,
                                                        environment,
                                                        configName,
                                                        EmptyJSONObject.SELF);
                                                return null;
                                            } else {
                                                // The server's message and code are carried in the
                                                // exception; nothing is cached, so the next call
                                                // tries every source again.
                                                throw new ServiceException(result.getMsg(), result.getCode());
                                            }
                                        }, true)))));

        // The sentinel maps to null; any other hit is copied through its string form, so a caller
        // who edits the result cannot change the cached object.
        return configInfo != null && !(configInfo instanceof EmptyJSONObject)
                ? new JSONObject(configInfo.toString())
                : null;
    }


    /**
     * 获取给定名称的配置。
     *
     * @param configName                    要获取的配置的名称。
     * @param isThrowExceptionOnConfigNotFound 如果获取不到配置，是否抛出错误。
     * @return 给定名称的配置，获取不到且不抛出错误时为null。
     */
    public JSONObject get(String configName,
                          Boolean isThrowExceptionOnConfigNotFound) {
        // Parent-namespace lookup is always on through this overload.
        return get(configName, isThrowExceptionOnConfigNotFound, true);
    }

    /**
     * 获取当前命名空间下的全部配置。
     *
     * @param isThrowExceptionOnConfigNotFound 如果获取不到配置，是否抛出错误。
     * @return 当前命名空间下的全部配置。
     */
    public JSONObject getAll(Boolean isThrowExceptionOnConfigNotFound) {
        // The namespace group is fetched like a single config under a reserved name, so it shares
        // the same caching, locking and not-found handling.
        JSONObject namespaceConfigs = get(
                NAMESPACE_CONFIGS_KEY,
                isThrowExceptionOnConfigNotFound,
                true
        );
        // A null group from a non-throwing miss becomes an empty array; a group with no value
        // array makes getJSONArray throw.
        JSONArray configs = namespaceConfigs != null ? namespaceConfigs.getJSONArray("value") : new JSONArray();
        JSONObject result = new JSONObject();
        // Each element must be an object with name and content; elements {name:a, content:{x:1}}
        // and {name:b, content:{y:2}} give {a:{x:1}, b:{y:2}}. A repeated name overwrites the
        // earlier entry.
        configs.forEach(value -> {
            JSONObject valueObj = (JSONObject) value;
            result.put(valueObj.getString("name"), valueObj.getJSONObject("content"));
        });
        return result;
    }

    /**
     * 获取并缓存本地，分布式缓存。
     *
     * @param configName            要获取的配置名。
     * @param notFoundFun 配置未找到时的回调
     * @return 配置，或null。
     */
    private JSONObject getConfigByCache(String configName,
                                        Function<String, JSONObject> notFoundFun) {
        // Tenant and namespace are read from applicationUtils on every call, while the environment
        // comes from the static envType.
        String tenantName = applicationUtils.getOrgName();
        String namespaceName = applicationUtils.getApplicationName();
        String configCacheKey = LiuLiConfigService.getConfigCacheKey(
                tenantName, namespaceName, envType.getValue(), configName
        );
        // The local cache is read in every environment, but in DEV nothing in this class fills it.
        JSONObject configContent = LIULI_CONFIG_LOCAL_CACHE.get(configCacheKey);

        // 开发环境，获取本地调试的配置，不通过缓存。
        // 生产环境，先从本地缓存中获取，若本地缓存中获取不到，则从redis中获取。
        if (envType != EnvType.DEV && configContent == null) {
            // The Redis value is cast to JSONObject; a hit is stored in the local cache so the
            // next lookup on this node skips Redis.
            configContent = (JSONObject) redisService.get(configCacheKey);
            LOGGER.debug("通过redis获取琉璃配置[{}]：{}", configName, configContent);
            if (configContent != null) {
                LIULI_CONFIG_LOCAL_CACHE.put(configCacheKey, configContent);
            }
        }

        // notFoundFun receives the key built above, so the syncLock call in get uses the same
        // string as the cache entries.
        return configContent != null ? configContent : notFoundFun.apply(configCacheKey);
    }

    /**
     * 从数据库中获取配置内容。注意：开发环境不使用数据库获取。
     *
     * @param configName 要获取的配置名。
     * @param notFoundFun  未找到时的回调函数。
     * @return 查询到的配置 或 notFoundFun函数的返回值。
     */
    private JSONObject getConfigByDatabase(String configName,
                                           Supplier<JSONObject> notFoundFun) {
        // DEV never reads the database and goes straight to the fallback, which is the server
        // request.
        if (envType == EnvType.DEV) {
            return notFoundFun.get();
        }

        String tenantName = applicationUtils.getOrgName();
        String namespaceName = applicationUtils.getApplicationName();
        String environment = applicationUtils.getEnvType().getValue();

        JSONObject params = new JSONObject();

        params.put("tenantName", tenantName);
        params.put("namespaceName", namespaceName);
        params.put("environment", environment);
        params.put("configName", configName);

        //  获取数据库中对应的配置。
        try {
            RemoteLogicService remoteLogicService
                    = dynamicFeignClientFactory.getFeignClient(RemoteLogicService.class, "af-system");
            // Runs the af-system logic named getLiuLiConfig with tenant, namespace, environment
            // and config name passed as a JSON string.
            R<Object> result = remoteLogicService.run("getLiuLiConfig", params.toString(), "inner");
            // A non-200 code is only logged, and control falls through to the fallback below.
            if (result.getCode() != 200) {
                LOGGER.error(
                        "服务请求出错，状态码：{}，错误原因：{}",
                        result.getCode(),
                        result.getMsg()
                );
            } else {
                JSONObject response = result.parseResponseJson();
                LOGGER.debug(
                        "通过数据库获取琉璃配置[{}]：{}",
                        configName,
                        response
                );
                // content holds the config as a JSON string; a missing content value leads to the
                // fallback, while a missing data object throws and is handled by the catch.
                String contentStr = response.getJSONObject("data").optString("content", null);
                if (contentStr != null) {
                    // Found content is cached under the same key before returning, and is not
                    // written back to the database.
                    JSONObject content = new JSONObject(contentStr);
                    addCache(tenantName, namespaceName, environment, configName, content);
                    return content;
                }
            }
        } catch (Throwable e) {
            // Any failure, including a malformed response, is logged and swallowed so the lookup
            // can continue to the server.
            LOGGER.error("af-system服务请求失败:{}", e.getMessage());
        }

        // Called outside the try block, so an exception thrown by the fallback, such as the
        // ServiceException from get, reaches the caller instead of being logged here.
        return notFoundFun.get();
    }

    /**
     * 通过服务器获取配置。
     *
     * @param configName              配置名。
     * @param shouldGetConfigByParent 是否从父级命名空间获取。
     * @param notFoundFun             未找到回调。
     * @return 配置。
     */
    private JSONObject getConfigByRequest(String configName,
                                          Boolean shouldGetConfigByParent,
                                          Function<R<JSONObject>, JSONObject> notFoundFun,
                                          Boolean isPrecompile) {
        // 离线模式，无法获取配置
        if (liuLiClientConfig.getLiuLiClientOperationalMode() == LiuLiClientOperationalModeEnum.OFFLINE) {
            // OFFLINE goes straight to the not-found callback with a failure result, so get either
            // caches the empty sentinel or throws with this message.
            return notFoundFun.apply(R.fail("当前处于离线模式"));
        }

        LOGGER.debug("通过琉璃中心获取配置[{}]", configName);
        String tenantName = applicationUtils.getOrgName();
        String namespaceName = applicationUtils.getApplicationName();
        String environment = applicationUtils.getEnvType().getValue();
        // The reserved namespace-group name is the only case sent without configName, and its
        // response data is then used whole as the content.
        boolean hasConfigName = !Objects.equals(configName, NAMESPACE_CONFIGS_KEY);

        JSONObject params = new JSONObject();

        params.put("tenantUUID", tenantName);
        params.put("namespaceName", namespaceName);
        params.put("environment", environment);
        // 是否根据配置从父命名空间获取
        params.put("shouldGetConfigByParent", shouldGetConfigByParent);
        // 需要 跟 af-liuli 两边保持一致
        params.put("dbType", DynamicDataSource.getDbType().name());
        if (hasConfigName) {
            params.put("configName", configName);
        }

        R<JSONObject> result;

        //  内网模式，通过feign方式请求
        if (liuLiClientConfig.getLiuLiClientOperationalMode() == LiuLiClientOperationalModeEnum.INTRANET) {
            RemoteLiuLiService remoteLiuLiService
                    = dynamicFeignClientFactory.getFeignClient(RemoteLiuLiService.class, "af-liuli");
            R<Map<String, Object>> remoteResult
                    = remoteLiuLiService.getConfigByClient(params.toString(), "inner");

            // The Feign result is re-parsed into an R, so both transports are handled by the same
            // code below; exceptions from either transport are not caught in this method.
            result = R.build(remoteResult.parseResponseJson());
        }
        //  否则通过服务器地址请求
        else {
            String requestPath = liuLiClientConfig.getServerUrl() + GET_CONFIG_PATH;
            // The response text from RestTools.post is parsed as JSON and wrapped in R; the base
            // URL comes from the client config.
            result = R.build(new JSONObject(RestTools.post(requestPath, params)));
        }

        if (result.getCode() == 200) {
            JSONObject data = result.getData();
            JSONObject content;
            // Named configs take realContent when precompiling, as get does, and content
            // otherwise, as getNativeConfigByRequest does; the namespace group uses data itself.
            if (hasConfigName) {
                if (isPrecompile) {
                    content = data.getJSONObject("realContent");
                } else {
                    content = data.getJSONObject("content");
                }
            } else {
                content = data;
            }
            // A missing module or version becomes the text null, not JSON null; the same holds for
            // a missing namespace or tenant object below.
            String module = data.optString("module", "null");
            String version = data.optString("version", "null");
            JSONObject tenant = data.optJSONObject("tenant");
            JSONObject namespace = data.optJSONObject("namespace");
            // The metadata is added to the content object itself, so for the namespace group it
            // sits beside value in data, and it is part of whatever is cached and persisted below.
            content.put(
                    "$globalProp",
                    new JSONObject()
                            .put("module", module)
                            .put("environment", environment)
                            .put("version", version)
                            .put("namespaceName", namespace != null ? namespace.getString("f_namespace_name") : "null")
                            .put("tenantAlias", tenant != null ? tenant.getString("f_tenant_uuid") : "null")
            );

            // 增加空的配置
            if (!content.has("$configProp")) {
                // Lets readers assume $configProp exists; an existing value is kept unchanged.
                content.put("$configProp", new JSONObject());
            }

            // The compiled result is cached in local memory and Redis, then saved through af-system.
            // That way, a node whose Redis entry is gone can load it from the database without
            // calling the server. The raw content is not kept, as get reads the same keys.
            if (isPrecompile) {
                // Only get passes isPrecompile true, so only its server hits are cached and
                // persisted.
                addCache(tenantName, namespaceName, environment, configName, content);
                addDatabase(tenantName, namespaceName, environment, configName, content);
            }

            return content;
        } else {
            // Non-200 results go to the caller's callback, which decides between returning null
            // and throwing.
            return notFoundFun.apply(result);
        }

    }

    /**
     * 通过服务器解析配置。
     *
     * @param configType    指定的配置类型。
     * @param configContent 配置模板。
     * @return 解析后的配置。
     */
    public JSONObject parseConfigByRequest(String configType,
                                           Object configContent) {
        // 离线模式，无法获取配置
        if (liuLiClientConfig.getLiuLiClientOperationalMode() == LiuLiClientOperationalModeEnum.OFFLINE) {
            // Offline mode returns null without logging, the same result as a server failure, so
            // callers cannot tell the two apart.
            return null;
        }

        LOGGER.debug("通过琉璃中心解析配置");


        // Only the type and the template are sent; unlike fetching, no tenant, namespace or
        // environment is included and nothing is cached.
        JSONObject params = new JSONObject()
                .put("configType", configType)
                .put("configContent", configContent);

        R<JSONObject> result;

        //  内网模式，通过feign方式请求
        if (liuLiClientConfig.getLiuLiClientOperationalMode() == LiuLiClientOperationalModeEnum.INTRANET) {
            RemoteLiuLiService remoteLiuLiService
                    = dynamicFeignClientFactory.getFeignClient(RemoteLiuLiService.class, "af-liuli");
            R<Map<String, Object>> remoteResult
                    = remoteLiuLiService.parseConfigByClient(params.toString(), "inner");

            // Both transports end in an R built from JSON, as in getConfigByRequest.
            result = R.build(remoteResult.parseResponseJson());
        }
        //  否则通过服务器地址请求
        else {
            String requestPath = liuLiClientConfig.getServerUrl() + PARSE_CONFIG_PATH;
            result = R.build(new JSONObject(RestTools.post(requestPath, params)));
        }

        // Any non-200 code yields null; the message and code are dropped.
        if (result.getCode() == 200) {
            return result.getData();
        } else {
            return null;
        }

    }

    /**
     * 从琉璃服务器获取原始的配置。
     *
     * @param configName 要获取的配置名称。
     * @return 原始的配置。
     */
    public JSONObject getNativeConfigByRequest(String configName) {
        // Reads skip the caches and the database, and a failure always throws. The result is not
        // written to the cache or the database.
        return this.getConfigByRequest(configName, true, result -> {
            // isPrecompile false makes the response's content field be returned rather than
            // realContent, and parent lookup is always on.
            throw new ServiceException(result.getMsg(), result.getCode());
        }, false);
    }

    /**
     * 添加配置的缓存。
     *
     * @param namespaceName 配置作用的命名空间名。
     * @param environment   配置作用的环境类型。
     * @param configName    配置名。
     * @param content       配置内容。
     */
    private void addCache(String tenantName,
                          String namespaceName,
                          String environment,
                          String configName,
                          JSONObject content) {
        // Returning early in DEV also means the not-found sentinel is never stored there.
        if (envType == EnvType.DEV) {
            return;
        }
        String configCacheKey = LiuLiConfigService.getConfigCacheKey(
                tenantName, namespaceName, environment, configName
        );
        LIULI_CONFIG_LOCAL_CACHE.put(configCacheKey, content);
        // The local entry is already set when the Redis write runs; an exception from redisService
        // is not caught in this method.
        redisService.set(configCacheKey, content);
    }

    /**
     * 将配置存入数据库存储。
     *
     * @param namespaceName 配置作用的命名空间名。
     * @param environment   配置作用的环境类型。
     * @param configName    配置名。
     * @param content       配置内容。
     */
    private void addDatabase(String tenantName,
                          String namespaceName,
                          String environment,
                          String configName,
                          JSONObject content) {
        // Like addCache, DEV never writes to the database.
        if (envType == EnvType.DEV) {
            return;
        }

        JSONObject params = new JSONObject();

        params.put("tenantName", tenantName);
        params.put("namespaceName", namespaceName);
        params.put("environment", environment);
        params.put("configName", configName);
        params.put("configContent", content);

        //  将配置保存到数据库。
        try {
            RemoteLogicService remoteLogicService
                    = dynamicFeignClientFactory.getFeignClient(RemoteLogicService.class, "af-system");
            // The reply from addLiuLiConfig is not checked, so a non-200 result passes silently;
            // only thrown errors are logged below.
            remoteLogicService.run("addLiuLiConfig", params.toString(), "inner");
        } catch (Throwable e) {
            // Saving is best effort: a failure is logged and the fetched content is still returned
            // to get.
            LOGGER.error("af-system服务请求失败:{}", e.getMessage());
        }

    }

    /**
     * 移除配置的缓存。
     *
     * @param namespaceName 配置作用的命名空间名。
     * @param environment   配置作用的环境类型。
     * @param configName    配置名。
     */
    public void removeCache(String namespaceName,
                            String environment,
                            String configName) {
        // 发布订阅，通知所有节点移除本地缓存。
        RTopic clientTopic = redisService.getTopic("Topic_LiuLi_ClearCache");

        // Nothing is removed in this method; it publishes the names asynchronously and returns
        // without waiting. The message carries no tenant, so it names a namespace, environment and
        // config rather than a full cache key.
        clientTopic.publishAsync(
                new JSONObject()
                        .put("namespaceName", namespaceName)
                        .put("environment", environment)
                        .put("configName", configName)
        );
    }

    /**
     * 移除一组配置的缓存。
     *
     * @param namespaceName 这一组配置作用的命名空间名。
     * @param environment   这一组配置作用的环境。
     * @param cacheKeys     这一组配置名。
     */
    public void removeCacheKeys(String namespaceName,
                                String environment,
                                List<String> cacheKeys) {
        // One message is published per name; an empty list publishes nothing and a null list
        // throws.
        for (String key : cacheKeys) {
            this.removeCache(namespaceName, environment, key);
        }
    }

    /**
     * Marker for a cached not-found result: get tests for it with instanceof and maps it to null,
     * so callers never receive it.
     */
    private static class EmptyJSONObject extends JSONObject {

        /**
         * One shared instance is stored under every missing name.
         */
        public static final EmptyJSONObject SELF = new EmptyJSONObject();

        @Override
        public String toString() {
            // get filters the sentinel out before calling toString, so this null is only seen by
            // other code that prints it.
            return null;
        }
    }
}
