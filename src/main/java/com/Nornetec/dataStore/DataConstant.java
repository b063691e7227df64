/*
 * Image-loading preference key and its cached flag, refreshed by DataStore.initData.
 */
package com.Nornetec.dataStore;

public class DataConstant {

    public static final String LOAD_IMAGE = "load_image";
    public static boolean loadImage = true;
}
