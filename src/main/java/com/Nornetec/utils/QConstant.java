/*
 * Holds one mutable static flag, false at each process start, never persisted.
 */
package com.Nornetec.utils;

public class QConstant {

    /**
     * 是否已经显示过新订单提醒
     */
    public static boolean hasOrderFlagShow = false;
}
