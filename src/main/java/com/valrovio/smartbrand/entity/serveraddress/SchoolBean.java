/*
 * Holds one school search result; its server address stays raw JSON text that callers parse
 * themselves.
 */
package com.valrovio.smartbrand.entity.serveraddress;

/**
 * 学校搜索结果：学校名称与服务器地址（SchoolUrlBean 数组的 JSON 文本）
 */
public class SchoolBean {

    private String name;
    private String serverAddress;

    public String getName() {
        return name;
    }

    public String getServerAddress() {
        return serverAddress;
    }
}
