/*
 * Sends a JSON object as the body of a POST request through one shared RestClient and returns the
 * response body as text.
 */
package com.af.v4.system.common.plugins.http;

import org.json.JSONObject;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestClient;

/**
 * HTTP请求工具。
 */
public final class RestTools {
    private static final RestClient REST_CLIENT = RestClient.create();

    private RestTools() {
    }

    /**
     * 以JSON请求体发送POST请求。
     *
     * @param url    请求地址。
     * @param params 请求参数。
     * @return 响应体。
     */
    public static String post(String url, JSONObject params) {
        // By default, retrieve() turns 4xx and 5xx statuses into exceptions, so only successful
        // responses reach the return.
        return REST_CLIENT.post()
                .uri(url)
                .contentType(MediaType.APPLICATION_JSON)
                .body(params.toString())
                .retrieve()
                .body(String.class);
    }
}
