package qunar.sdk.pay.data.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import qunar.sdk.pay.utils.JsonParseable;
import qunar.sdk.pay.utils.QArrays;

/**
 * 支付方式数据
 * 
 */
public class PayInfo implements JsonParseable
{
	public static final String TAG = "PayInfo";

	private static final long serialVersionUID = 1L;

	/**
	 * 支付token（标示本次支付订单）
	 */
	public String payToken;

	/**
	 * 支付金额
	 */
	public String payAmount;

	/**
	 * 用来显示给用户的内容
	 */
	public String showAmount;

	/**
	 * 绑卡token失效时间
	 */
	public int validTime;

	/**
	 * 图片验证码
	 */
	public String validPic;

	/**
	 * CVV2卡背面3位数字图片
	 */
	public String cvv2Pic;

	/**
	 * 联系方式
	 */
	public String contactPhone;

	/**
	 * sdk 域名
	 */
	public String domain;

	/**
	 * 保险支付
	 */
	public  boolean insurance;

	/**
	 * h5 支付wrapperId
	 */
	public  String payWrapperId;


	/**
	 * 统计
	 */
	public  String biz;
	/**
	 * 服务器请求拼接String
	 */
	public String payInfoExtra;

	/** 支付结果页地址 */
	public PayInfo$PayResult payresultInfo;

	/** 获取短信验证码URL*/
	public PayInfo$SendVcode sendVcodeInfo;

	/** 支付项网络数据 */
	public ArrayList<PayInfo$PayTypeInfo> payTypeList;

	/**
	 * Card lookup settings; may be null.
	 */
	public PayInfo$CardBin cardBin;

	/**
	 * Removes only the first entry whose type matches, then returns at once; stopping right after
	 * the removal avoids touching the iterator of a changed list. The call is skipped unless
	 * QArrays.isEmpty(payTypeList) is false.
	 */
	public void removePayType(int removeType)
	{
		if (!QArrays.isEmpty(payTypeList))
		{
			for (PayInfo$PayTypeInfo type : payTypeList)
			{
				if (type.type == removeType)
				{
					// remove(Object) relies on PayTypeInfo.equals, which compares class and type,
					// so it removes this same kind of entry.
					payTypeList.remove(type);
					return;
				}
			}
		}
	}

	/**
	 * Builds payTypeList with one subclass per type. A null or empty array returns early and
	 * leaves any existing list unchanged; otherwise the old list is replaced.
	 */
	public void setPayTypeList(JSONArray payTypeInfoList)
	{
		if (payTypeInfoList == null || payTypeInfoList.size() == 0)
        {
            return;
        }
        else
        {
            payTypeList = new ArrayList<PayInfo$PayTypeInfo>();
	        for (int i = 0; i < payTypeInfoList.size(); i++)
	        {
	        	// Each element must be a JSON object, or the cast throws.
	        	JSONObject jsonObj = (JSONObject)payTypeInfoList.get(i);
				int type = jsonObj.getIntValue("type");
				switch (type) 
				{
				case PayInfo$PayTypeInfo.TYPE_PAY_BANK_CARD:
				case PayInfo$PayTypeInfo.TYPE_GUARANTEE_CREDIT:
					// Each object is written back to a string and parsed again because the target
					// class depends on its type value.
					PayInfo$BankCardPayTypeInfo bankCard = JSON.parseObject(jsonObj.toJSONString(), PayInfo$BankCardPayTypeInfo.class);
					payTypeList.add(bankCard);
					break;
				case PayInfo$PayTypeInfo.TYPE_PAY_COMMON_CARD:
				case PayInfo$PayTypeInfo.TYPE_GUARANTEE_COMMON_CARD:
					PayInfo$CommonCardPayTypeInfo commonCard = JSON.parseObject(jsonObj.toJSONString(), PayInfo$CommonCardPayTypeInfo.class);
					payTypeList.add(commonCard);
					break;
				case PayInfo$PayTypeInfo.TYPE_PAY_ALIPAY:
					PayInfo$AlipayPayTypeInfo alipayPayTypeInfo = JSON.parseObject(jsonObj.toJSONString(), PayInfo$AlipayPayTypeInfo.class);
					payTypeList.add(alipayPayTypeInfo);
					break;
				case PayInfo$PayTypeInfo.TYPE_PAY_WECHAT:
					PayInfo$WeiXinPayTypeInfo weixinPayTypeInfo = JSON.parseObject(jsonObj.toJSONString(), PayInfo$WeiXinPayTypeInfo.class);
					payTypeList.add(weixinPayTypeInfo);
					break;
				case PayInfo$PayTypeInfo.TYPE_PAY_ACCOUNT_BALANCE: 
					PayInfo$AccountBalancePayTypeInfo accountBalanceInfo = JSON.parseObject(jsonObj.toJSONString(), PayInfo$AccountBalancePayTypeInfo.class);
					payTypeList.add(accountBalanceInfo);
					break;
				// Entries with any other type are dropped.
				default:
					break;
				}
			}
		}
	}
}
