/*
 * 替身服务，不是真实的 af-liuli 与 af-system：一个内存中的HTTP服务，同时代替两者，供测试与示例使用。
 * af-liuli：按租户、命名空间、环境从 stubs/liuli-configs.json 取配置，按配置类型的模板编译。
 * af-system：在内存中保存客户端存入的配置。
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * af-liuli 与 af-system 的替身服务。
 */
public class LiuLiStubServer {
    /**
     * af-system 保存的配置，键为 tenantName/namespaceName/environment/configName。
     */
    public final Map<String, String> systemStore = new ConcurrentHashMap<>();

    /**
     * af-liuli 收到的获取配置请求数。
     */
    public final AtomicInteger configRequests = new AtomicInteger();

    private final JSONObject data;
    private final HttpServer server;

    /**
     * 在本机给定端口启动服务，端口为0时任选空闲端口。
     *
     * @param port 端口。
     * @throws IOException 读取数据文件或监听端口失败。
     */
    public LiuLiStubServer(int port) throws IOException {
        data = new JSONObject(Files.readString(Path.of("stubs/liuli-configs.json")));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // 经服务器地址请求时带 /af-liuli 前缀，经feign请求时不带。
        for (String prefix : new String[]{"/af-liuli", ""}) {
            handle(prefix + "/logic/openapi/getConfigByClient", this::getConfig);
            handle(prefix + "/logic/openapi/parseConfigByClient", this::parseConfig);
        }
        server.createContext("/logic/", exchange -> reply(exchange,
                runLogic(exchange.getRequestURI().getPath().substring("/logic/".length()), read(exchange))));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        LiuLiStubServer stub = new LiuLiStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("琉璃替身服务已启动：http://localhost:" + stub.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(String path, Function<JSONObject, JSONObject> logic) {
        server.createContext(path, exchange -> reply(exchange, logic.apply(read(exchange))));
    }

    private JSONObject getConfig(JSONObject params) {
        configRequests.incrementAndGet();
        JSONObject tenant = data.getJSONObject("tenants").optJSONObject(params.getString("tenantUUID"), new JSONObject());
        String environment = params.getString("environment");
        String namespaceName = params.getString("namespaceName");
        if (!params.has("configName")) {
            JSONObject configs = tenant.optJSONObject(namespaceName, new JSONObject()).optJSONObject(environment);
            if (configs == null) {
                return fail(404, "命名空间[" + namespaceName + "]不存在");
            }
            JSONArray value = new JSONArray();
            configs.keySet().forEach(name -> value.put(new JSONObject()
                    .put("name", name)
                    .put("content", configs.getJSONObject(name).getJSONObject("content"))));
            return success(new JSONObject().put("value", value));
        }
        String configName = params.getString("configName");
        boolean byParent = params.optBoolean("shouldGetConfigByParent");
        // 先在命名空间中查找，允许时再到父命名空间中查找。
        String name = namespaceName;
        while (name != null) {
            JSONObject namespace = tenant.optJSONObject(name, new JSONObject());
            JSONObject config = namespace.optJSONObject(environment, new JSONObject()).optJSONObject(configName);
            if (config != null) {
                JSONObject content = config.getJSONObject("content");
                return success(new JSONObject()
                        .put("content", content)
                        .put("realContent", compile(config.getString("type"), content))
                        .put("module", config.getString("module"))
                        .put("version", config.getString("version"))
                        .put("tenant", new JSONObject().put("f_tenant_uuid", params.getString("tenantUUID")))
                        .put("namespace", new JSONObject().put("f_namespace_name", name)));
            }
            name = byParent ? namespace.optString("parent", null) : null;
        }
        return fail(404, "配置[" + configName + "]不存在");
    }

    private JSONObject parseConfig(JSONObject params) {
        String configType = params.getString("configType");
        JSONObject result = compile(configType, params.getJSONObject("configContent"));
        return result != null ? success(result) : fail(400, "配置类型[" + configType + "]不存在");
    }

    /**
     * 编译配置：取配置类型的模板，再逐个键以配置内容覆盖。
     */
    private JSONObject compile(String configType, JSONObject content) {
        JSONObject template = data.getJSONObject("templates").optJSONObject(configType);
        if (template == null) {
            return null;
        }
        JSONObject result = new JSONObject(template.toString());
        content.keySet().forEach(key -> result.put(key, content.get(key)));
        return result;
    }

    private JSONObject runLogic(String logicName, JSONObject params) {
        String key = String.join("/", params.getString("tenantName"), params.getString("namespaceName"),
                params.getString("environment"), params.getString("configName"));
        switch (logicName) {
            case "addLiuLiConfig":
                systemStore.put(key, params.get("configContent").toString());
                return success(new JSONObject());
            case "getLiuLiConfig":
                return success(new JSONObject().put("content", systemStore.get(key)));
            default:
                return fail(404, "业务逻辑[" + logicName + "]不存在");
        }
    }

    private static JSONObject success(JSONObject data) {
        return new JSONObject().put("code", 200).put("msg", "success").put("data", data);
    }

    private static JSONObject fail(int code, String msg) {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static JSONObject read(HttpExchange exchange) throws IOException {
        return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, JSONObject response) throws IOException {
        byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
