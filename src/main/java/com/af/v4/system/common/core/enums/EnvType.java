/*
 * Two run environments, each carrying the profile name that ApplicationUtils matches against the
 * active Spring profiles.
 */
package com.af.v4.system.common.core.enums;

/**
 * 运行环境。
 */
public enum EnvType {
    /**
     * 开发环境。
     */
    DEV("dev"),

    /**
     * 生产环境。
     */
    PROD("prod");

    private final String value;

    EnvType(String value) {
        this.value = value;
    }

    /**
     * 获取环境名。
     *
     * @return 环境名，与Spring的profile同名。
     */
    public String getValue() {
        return value;
    }
}
