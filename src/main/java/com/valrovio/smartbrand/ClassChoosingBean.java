package com.valrovio.smartbrand;

import com.valrovio.smartbrand.bbx.com.xunyun.classmanage.model_v2.BasicObject;
import com.valrovio.smartbrand.entity.BpCourseStudentVo;

/**
 * 走班选课信息接口的返回
 */
public class ClassChoosingBean extends BasicObject<BpCourseStudentVo> {
}
