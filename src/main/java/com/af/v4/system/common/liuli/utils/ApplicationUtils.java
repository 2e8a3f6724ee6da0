/*
 * Reads the run environment, org name and application name from Spring's Environment on every
 * call, so each value follows the current profiles and properties. Unset properties give null.
 */
package com.af.v4.system.common.liuli.utils;

import com.af.v4.system.common.core.enums.EnvType;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * 当前应用的信息。
 */
@Component
public class ApplicationUtils {
    private final Environment environment;

    public ApplicationUtils(Environment environment) {
        this.environment = environment;
    }

    /**
     * 获取运行环境：激活了 dev profile 时为开发环境，否则为生产环境。
     *
     * @return 运行环境。
     */
    public EnvType getEnvType() {
        // Any active profiles without dev, or none at all, give PROD; with dev and prod both
        // active, DEV wins.
        return environment.matchesProfiles(EnvType.DEV.getValue()) ? EnvType.DEV : EnvType.PROD;
    }

    /**
     * 获取组织名，取自配置 liuli.org-name。
     *
     * @return 组织名。
     */
    public String getOrgName() {
        return environment.getProperty("liuli.org-name");
    }

    /**
     * 获取应用名，取自配置 spring.application.name。
     *
     * @return 应用名。
     */
    public String getApplicationName() {
        return environment.getProperty("spring.application.name");
    }
}
