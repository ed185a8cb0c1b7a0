/*
 * Parses a server reply whose data is a JSON array into a list of T, using Gson with a type built
 * at runtime from the given class.
 */
package com.valrovio.smartbrand.bbx.com.xunyun.classmanage.model_v2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 服务器返回的列表：{"result": 结果码, "info": {"msg", "detail"}, "data": [T, ...]}
 */
public class BasicList<T> {

    private String result;
    private BasicObject.Info info;
    private List<T> data;

    public void fromJson(String json, Class<T> clazz) {
        // TypeToken.getParameterized supplies the element type that erasure drops; without it,
        // Gson would fill data with generic maps instead of T.
        BasicList<T> list = new Gson().fromJson(json, TypeToken.getParameterized(BasicList.class, clazz).getType());
        result = list.result;
        info = list.info;
        data = list.data;
    }

    public String getResult() {
        return result;
    }

    public BasicObject.Info getInfo() {
        return info;
    }

    public List<T> getData() {
        return data;
    }
}
