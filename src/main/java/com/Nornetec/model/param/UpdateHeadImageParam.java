/*
 * Request parameters for a head-image update, carrying only the user ID.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

public class UpdateHeadImageParam extends RequestParam {
    public String userId;        //用户ID
}
