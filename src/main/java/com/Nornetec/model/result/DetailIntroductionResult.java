/*
 * Detail-introduction response, a flat set of strings describing one hotel, from its two hotel
 * numbers and head photo to its address, opening time, phone, nearby scenery and traffic route.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

/**
 * 详情介绍
 */
public class DetailIntroductionResult extends RequestResult {

    public String realHotelNo;
    public String hotelNo;
    public String headPhoto;
    public String merchantName;
    public String commentNum;
    public String hotelFeatures;
    public String hotelAddress;
    public String selfIntroduction;
    public String openingTime;
    public String phoneNumber;
    public String scenicAround;
    public String trafficRoute;
}
