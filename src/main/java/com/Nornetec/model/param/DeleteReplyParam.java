/*
 * Carries only the id of the comment reply to delete.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

public class DeleteReplyParam extends RequestParam {
    public String commentId;
}
