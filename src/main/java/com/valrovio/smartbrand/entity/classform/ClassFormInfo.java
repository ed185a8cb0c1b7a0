/*
 * Serializable, so a created class badge can be passed in an Intent or Bundle.
 */
package com.valrovio.smartbrand.entity.classform;

import java.io.Serializable;

/**
 * 服务器创建的班徽
 */
public class ClassFormInfo implements Serializable {

    private String id;
    private String teamId;
    private String slogan;
    private String bgUrl;
    private String bgTempId;
}
