/*
 * Builds a Feign client at run time from a client interface and a service name. It uses a
 * FeignClientBuilder bound to the application context, so the built client takes the context's
 * Feign setup and resolves the name through load balancing.
 */
package com.af.v4.system.api.factory;

import org.springframework.cloud.openfeign.FeignClientBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * 按服务名动态构建Feign客户端。
 */
@Component
public class DynamicFeignClientFactory {
    private final FeignClientBuilder feignClientBuilder;

    public DynamicFeignClientFactory(ApplicationContext applicationContext) {
        this.feignClientBuilder = new FeignClientBuilder(applicationContext);
    }

    /**
     * 获取Feign客户端，服务名由负载均衡解析为实例地址。
     *
     * @param type        客户端接口。
     * @param serviceName 服务名。
     * @param <T>         客户端接口的类型。
     * @return Feign客户端。
     */
    public <T> T getFeignClient(Class<T> type, String serviceName) {
        return feignClientBuilder.forType(type, serviceName).build();
    }
}
