/*
 * Tagged image group whose ImgCut entries each give one url, with width, height and size held as
 * strings.
 */
package com.Nornetec.model.vo;

import java.util.List;

public class HeadImg {
    public String tagName;
    public List<ImgCut> imgCutList;

    public static class ImgCut {
        public String width;
        public String size;
        public String url;
        public String height;
    }
}
