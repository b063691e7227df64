/*
 * Request parameters holding a single int sex value and nothing else.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

public class UpdateSexParam extends RequestParam {
    public int sex;            //性别
}
