/*
 * Carries a network response (code, message, time, request and result objects, a service map and a
 * bytes-written/total-size pair) so it can be passed between Android components as a Parcelable or
 * shallow-copied with clone(). writeToParcel and the Parcel constructor must handle the fields in
 * the same order, because Parcel reads are positional.
 */
package com.Nornetec.netcenter.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;

public class ResponseVo implements Parcelable, Cloneable{
	public String code;
	public String message;
	public long currentTime;
	public RequestParam param;
	public RequestResult result;
	public IServiceMap serviceMap;

	public int bytesWritten;
    public long totalSize;
	
	/**
	 * Object.clone gives a shallow copy, so param, result and serviceMap stay shared with the
	 * original; if cloning fails the caller gets a blank instance rather than null.
	 */
	@Override
	public ResponseVo clone() {
		ResponseVo cloneVo = null;
		try {
			cloneVo = (ResponseVo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			cloneVo = new ResponseVo();
		}
		return cloneVo;
	}
	@Override
	public int describeContents() {// 不要动
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(message);
		dest.writeLong(currentTime);
		// writeValue accepts only types Parcel knows, such as Parcelable or Serializable, so the
		// runtime objects in these fields must be one of those or writing throws.
		dest.writeValue(param);
		dest.writeValue(result);
		dest.writeValue(serviceMap);
        dest.writeInt(bytesWritten);
        dest.writeLong(totalSize);
	}

	public static final Parcelable.Creator<ResponseVo> CREATOR = new Creator<ResponseVo>() {
		@Override
		public ResponseVo[] newArray(int size) {
			return new ResponseVo[size];
		}

		@Override
		public ResponseVo createFromParcel(Parcel source) {
			return new ResponseVo(source);
		}
	};

	protected ResponseVo(Parcel in){
		code = in.readString();
		message = in.readString();
		currentTime = in.readLong();
		param = (RequestParam) in.readValue(RequestParam.class.getClassLoader());
		result = (RequestResult) in.readValue(RequestResult.class.getClassLoader());
		serviceMap = (IServiceMap) in.readValue(IServiceMap.class.getClassLoader());
        bytesWritten = in.readInt();
        totalSize = in.readLong();
	}

	public ResponseVo() {
	}
}
