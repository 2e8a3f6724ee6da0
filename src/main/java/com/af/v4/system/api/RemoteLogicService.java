package com.af.v4.system.api;

import com.af.v4.system.common.core.domain.R;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;

/**
 * af-system 服务的业务逻辑接口。
 */
public interface RemoteLogicService {
    /**
     * 执行业务逻辑。
     *
     * @param logicName 业务逻辑名。
     * @param params    业务逻辑的参数，JSON字符串。
     * @param source    请求来源。
     * @return 业务逻辑的结果。
     */
    @PostMapping(value = "/logic/{logicName}", consumes = MediaType.APPLICATION_JSON_VALUE)
    R<Object> run(@PathVariable("logicName") String logicName,
                  @RequestBody String params,
                  @RequestHeader("source") String source);
}
