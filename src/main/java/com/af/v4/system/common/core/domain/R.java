package com.af.v4.system.common.core.domain;

import org.json.JSONObject;

/**
 * 远程调用的结果。
 *
 * @param <T> 数据的类型。
 */
public class R<T> {
    /**
     * 失败的状态码。
     */
    private static final int FAIL = 500;

    private int code;
    private String msg;
    private T data;

    /**
     * 构造一个失败的结果。
     *
     * @param msg 失败原因。
     * @param <T> 数据的类型。
     * @return 失败的结果。
     */
    public static <T> R<T> fail(String msg) {
        R<T> result = new R<>();
        result.code = FAIL;
        result.msg = msg;
        return result;
    }

    /**
     * 由结果的JSON形式 {code, msg, data} 构造结果。
     *
     * @param json 结果的JSON形式。
     * @return 结果。
     */
    public static R<JSONObject> build(JSONObject json) {
        R<JSONObject> result = new R<>();
        result.code = json.getInt("code");
        result.msg = json.optString("msg", null);
        result.data = json.optJSONObject("data");
        return result;
    }

    /**
     * 将结果转为JSON形式 {code, msg, data}。
     *
     * @return 结果的JSON形式。
     */
    public JSONObject parseResponseJson() {
        return new JSONObject()
                .put("code", code)
                .put("msg", msg)
                .put("data", JSONObject.wrap(data));
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
