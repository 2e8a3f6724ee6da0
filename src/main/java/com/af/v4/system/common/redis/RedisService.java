package com.af.v4.system.common.redis;

import jakarta.annotation.PreDestroy;

import java.util.function.Supplier;

import org.redisson.Redisson;
import org.redisson.api.RLock;
import org.redisson.api.RTopic;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Redis操作，基于Redisson。
 */
@Service
public class RedisService {
    private final RedissonClient redissonClient;

    /**
     * @param host Redis主机，取自配置 spring.data.redis.host。
     * @param port Redis端口，取自配置 spring.data.redis.port。
     */
    public RedisService(@Value("${spring.data.redis.host:localhost}") String host,
                        @Value("${spring.data.redis.port:6379}") int port) {
        Config config = new Config();
        config.useSingleServer().setAddress("redis://" + host + ":" + port);
        this.redissonClient = Redisson.create(config);
    }

    /**
     * 持有给定键的分布式锁执行操作。锁在Redis中的名称与键不同，以免与键下存放的值冲突。
     *
     * @param key      键。
     * @param supplier 要执行的操作。
     * @param <T>      操作结果的类型。
     * @return 操作的结果。
     */
    public <T> T syncLock(String key, Supplier<T> supplier) {
        // The lock name is the key plus ":lock", so syncLock("a", ...) locks "a:lock" and leaves
        // the value stored under "a" alone.
        RLock lock = redissonClient.getLock(key + ":lock");
        // Waits with no timeout. Redisson locks are reentrant, so nested syncLock calls on the
        // same key in one thread do not deadlock.
        lock.lock();
        try {
            return supplier.get();
        } finally {
            // Runs even when the supplier throws, so a failed operation never keeps the lock held.
            lock.unlock();
        }
    }

    /**
     * 获取键的值。
     *
     * @param key 键。
     * @return 值，不存在时为null。
     */
    public Object get(String key) {
        // Gives null when the key is absent.
        return redissonClient.getBucket(key).get();
    }

    /**
     * 设置键的值。
     *
     * @param key   键。
     * @param value 值。
     */
    public void set(String key, Object value) {
        redissonClient.getBucket(key).set(value);
    }

    /**
     * 获取发布订阅的主题。
     *
     * @param name 主题名。
     * @return 主题。
     */
    public RTopic getTopic(String name) {
        return redissonClient.getTopic(name);
    }

    /**
     * 应用关闭时断开Redis连接。
     */
    @PreDestroy
    public void shutdown() {
        // Listeners added through getTopic stop receiving messages after this.
        redissonClient.shutdown();
    }
}
