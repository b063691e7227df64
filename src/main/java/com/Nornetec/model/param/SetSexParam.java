/*
 * Carries only the sex code, as a string, for updating it.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

public class SetSexParam extends RequestParam {
    /** 性别，01-男，02-女 */
    public String sex;
}
