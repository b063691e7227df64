/*
 * Code and name option with a flag for whether it is selected.
 */
package com.Nornetec.model.vo;

public class SimpleVo {
    public String code;
    public String name;
    public boolean isSelected;
}
