package com.af.v4.system.common.liuli.utils.enums;

/**
 * 琉璃客户端的运行模式。
 */
public enum LiuLiClientOperationalModeEnum {
    /**
     * 离线模式，不请求琉璃中心。
     */
    OFFLINE,

    /**
     * 内网模式，通过feign按服务名请求琉璃中心。
     */
    INTRANET,

    /**
     * 外网模式，通过服务器地址请求琉璃中心。
     */
    EXTRANET
}
