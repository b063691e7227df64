/*
 * Plain holder for one hotel's descriptive data. Text details are strings, plus a nested HeadImg
 * whose ImgCut list gives image sizes and urls.
 */
package com.Nornetec.model.vo;

public class HotelType {
    public String hotelName;
    public String hotelNo;
    public String realHotelNo;
    public String roomTypeCount;            // 房型数量
    public String hotelAddress;
    public String openingTIme;
    public String phoneNumber;
    public String merchantName;
    public String hotelFeatures;
    public String scenicAround;
    public String trafficRoute;
    public String headPhoto;            // 酒店图片url
    public HeadImg hotelImg;
}
