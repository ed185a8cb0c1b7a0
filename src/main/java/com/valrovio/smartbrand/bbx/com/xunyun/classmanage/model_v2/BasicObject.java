/*
 * Parses a server reply whose data is a single T. fromJson parses into a new instance and copies
 * its three fields into this one, so the caller keeps using its own object.
 */
package com.valrovio.smartbrand.bbx.com.xunyun.classmanage.model_v2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 服务器返回的单个对象：{"result": 结果码, "info": {"msg", "detail"}, "data": T}
 */
public class BasicObject<T> {

    private String result;
    private Info info;
    private T data;

    public void fromJson(String json, Class<T> clazz) {
        BasicObject<T> object = new Gson().fromJson(json, TypeToken.getParameterized(BasicObject.class, clazz).getType());
        result = object.result;
        info = object.info;
        data = object.data;
    }

    public String getResult() {
        return result;
    }

    public Info getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }

    /**
     * Nested info block; msg is the text that screens show to the user, for example on a failed
     * upload.
     */
    public static class Info {
        private String msg;
        private String detail;

        public String getMsg() {
            return msg;
        }

        public String getDetail() {
            return detail;
        }
    }
}
