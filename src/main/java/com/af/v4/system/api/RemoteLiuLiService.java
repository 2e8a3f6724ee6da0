package com.af.v4.system.api;

import com.af.v4.system.common.core.domain.R;

import java.util.Map;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;

/**
 * af-liuli 配置中心的接口。
 */
public interface RemoteLiuLiService {
    /**
     * 客户端获取配置。
     *
     * @param params 请求参数，JSON字符串。
     * @param source 请求来源。
     * @return 配置信息。
     */
    @PostMapping(value = "/logic/openapi/getConfigByClient", consumes = MediaType.APPLICATION_JSON_VALUE)
    R<Map<String, Object>> getConfigByClient(@RequestBody String params,
                                             @RequestHeader("source") String source);

    /**
     * 客户端请求解析配置。
     *
     * @param params 请求参数，JSON字符串。
     * @param source 请求来源。
     * @return 解析后的配置。
     */
    @PostMapping(value = "/logic/openapi/parseConfigByClient", consumes = MediaType.APPLICATION_JSON_VALUE)
    R<Map<String, Object>> parseConfigByClient(@RequestBody String params,
                                               @RequestHeader("source") String source);
}
