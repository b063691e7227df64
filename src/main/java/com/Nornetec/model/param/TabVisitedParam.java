/*
 * Carries a single type value preset to the literal "ZHUKEQUAN".
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 标签访问记录
 */
public class TabVisitedParam extends RequestParam {

    public String type = "ZHUKEQUAN";
}
