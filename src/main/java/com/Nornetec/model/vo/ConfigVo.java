/*
 * Holder for four string configuration values, all null until assigned.
 */
package com.Nornetec.model.vo;

public class ConfigVo {
    public String clearCache;
    public String clearLogin;
    public String bookingGuaranteeText;
    public String connect_lock_interval;
}
