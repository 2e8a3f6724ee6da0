/*
 * Starts a Spring application that scans com.af.v4.system and takes its properties from
 * example/application.properties. It then prints what LiuLiConfigService returns for several kinds
 * of lookup, and finally sends a cache-removal request. The service comes in through the
 * constructor. main gets this class as a bean from the running context and calls printConfigs
 * once. The try-with-resources closes the context right after, so every call runs while the beans
 * are alive.
 */
package example;

import com.af.v4.system.common.liuli.config.service.LiuLiConfigService;

import java.util.Map;

import org.json.JSONObject;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 示例：读取替身服务中的配置。配置取自 example/application.properties。
 */
@SpringBootApplication(scanBasePackages = "com.af.v4.system")
public class LiuLiExample {
    private final LiuLiConfigService liuLiConfigService;

    public LiuLiExample(LiuLiConfigService liuLiConfigService) {
        this.liuLiConfigService = liuLiConfigService;
    }

    public static void main(String[] args) {
        SpringApplication application = new SpringApplication(LiuLiExample.class);
        // Default properties have the lowest precedence in Spring, so a spring.config.import given
        // on the command line or in the environment replaces this path.
        application.setDefaultProperties(Map.of("spring.config.import", "file:example/application.properties"));
        try (ConfigurableApplicationContext context = application.run(args)) {
            context.getBean(LiuLiExample.class).printConfigs();
        }
    }

    /**
     * 打印各种方式获取到的配置。
     */
    private void printConfigs() {
        System.out.println("get(dbConfig): " + liuLiConfigService.get("dbConfig"));
        System.out.println("get(sharedService): " + liuLiConfigService.get("sharedService"));
        System.out.println("getBySelf(orderService): " + liuLiConfigService.getBySelf("orderService"));
        System.out.println("getAll(): " + liuLiConfigService.getAll());
        // In the shown tests, the one-argument get gives null for a name the server does not have,
        // instead of throwing.
        System.out.println("get(noSuchConfig): " + liuLiConfigService.get("noSuchConfig"));
        System.out.println("parseConfigByRequest(service, {retries: 7}): "
                + liuLiConfigService.parseConfigByRequest("service", new JSONObject().put("retries", 7)));
        System.out.println("getNativeConfigByRequest(dbConfig): " + liuLiConfigService.getNativeConfigByRequest("dbConfig"));
        // 通知所有节点移除本地缓存中的 dbConfig。
        liuLiConfigService.removeCache("demo-app", "prod", "dbConfig");
        System.out.println("removeCache(dbConfig): 已通知");
    }
}
