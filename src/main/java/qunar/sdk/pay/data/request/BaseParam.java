/*
 * Holds the fields shared by every request parameter class. The constructor fills in the device
 * id, location, SDK version, encoding and parameter version, but leaves payToken and pack unset
 * for the caller. copy moves all eight shared fields from one request to another.
 */
package qunar.sdk.pay.data.request;

import qunar.sdk.pay.utils.DeviceInfo;
import qunar.sdk.pay.utils.JsonParseable;

/**
 * 请求参数
 * 
 */
public class BaseParam implements JsonParseable
{
	private static final long serialVersionUID = 1L;

	/** 支付token */
	public String payToken;
	/** 标识包的来源 */
	public String pack;
	/** 版本号 */
	public String sdkVersion;
	/** 设备ID */
	public String did;
	/** 指纹 */
	public String gid;
	/** 位置经纬度 */
	public String location;
	/** 请求编码 */
	public String encoding;
	/** 公共参数版本控制 */
	public String avers;

	public BaseParam()
	{
		this.sdkVersion = "60100002";
		// Device id and location are read once, when the object is built, not when it is sent.
		this.did = DeviceInfo.getDeviceId2();
		this.gid = "";
		this.location = DeviceInfo.getLocationString();
		this.encoding = "UTF-8";
		this.avers = "20140606";
	}

	/**
	 * Overwrites all eight shared fields, including the constructor defaults, with the other
	 * param's values; a null param throws NullPointerException.
	 */
	public void copy(BaseParam param)
	{
		this.payToken = param.payToken;
		this.pack = param.pack;
		this.sdkVersion = param.sdkVersion;
		this.did = param.did;
		this.gid = param.gid;
		this.location = param.location;
		this.encoding = param.encoding;
		this.avers = param.avers;
	}
}
