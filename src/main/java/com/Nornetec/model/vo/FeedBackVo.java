/*
 * Tracks the state of a feedback prompt as a string flag that steps through fixed values.
 */
package com.Nornetec.model.vo;

import android.text.TextUtils;

public class FeedBackVo {
    public static boolean requestRoomFlag = false;  // 推荐房型标志位 刷新页面用
    public String feedBackFlag;
    public String mDialogInOrder = "0";    // 是否点击确认关闭订单

    public FeedBackVo() {

    }

    /**
     * Moves null, empty or "0" to "1", and "1" to "2". "-1" and any other value, such as "2" or
     * "3", stay as they are.
     */
    public void setFeedBackFlag() {
        if (!"-1".equals(feedBackFlag)) {  // 不再参与
            if ("0".equals(feedBackFlag) || feedBackFlag == null || TextUtils.isEmpty(feedBackFlag)) {
                // 第一次反馈
                feedBackFlag = "1";
            } else if ("1".equals(feedBackFlag)) {
                // 第二次反馈
                feedBackFlag = "2";
            }

        }
    }

    public void feedBackOrRefuse () {
        // 反馈或者"不参与本次评价"
        feedBackFlag = "-1";
    }

    public void feedBackNext () {
        feedBackFlag = "3";
    }
}
