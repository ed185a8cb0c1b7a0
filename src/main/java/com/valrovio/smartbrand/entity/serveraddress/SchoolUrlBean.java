/*
 * Holds one school's main host, API host and their ports as strings; the fields follow the JSON
 * keys, and the getters give them camel-case names.
 */
package com.valrovio.smartbrand.entity.serveraddress;

/**
 * 学校的服务器地址与端口
 */
public class SchoolUrlBean {

    private String edu_sever;
    private String edu_port;
    private String api_server;
    private String api_port;

    public String getEduServer() {
        return edu_sever;
    }

    public String getEduPort() {
        return edu_port;
    }

    public String getApiServer() {
        return api_server;
    }

    public String getApiPort() {
        return api_port;
    }
}
