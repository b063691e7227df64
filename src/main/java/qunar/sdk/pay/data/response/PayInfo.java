/*
 * Payment order data for the cashier: amounts, token, URLs, and the list of payment methods.
 * setPayTypeList turns a raw JSON array into PayTypeInfo subclasses, choosing each class by the
 * numeric "type" key. removePayType drops one method by type. PayTypeInfo equality and hashing
 * depend only on class and type, and removePayType relies on that through List.remove. The nested
 * classes hold the details for each method, such as bound cards, balance and the inputs each
 * payment needs.
 */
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
	public PayResult payresultInfo;

	/** 获取短信验证码URL*/
	public SendVcode sendVcodeInfo;

	/** 支付项网络数据 */
	public ArrayList<PayTypeInfo> payTypeList;

	/**
	 * Holds the SDK URL used for card-bin lookups.
	 */
	public CardBin cardBin;

	/**
	 * Removes only the first entry whose type matches, then returns at once; stopping right after
	 * the removal avoids touching the iterator of a changed list. The call is skipped unless
	 * QArrays.isEmpty(payTypeList) is false.
	 */
	public void removePayType(int removeType)
	{
		if (!QArrays.isEmpty(payTypeList))
		{
			for (PayTypeInfo type : payTypeList)
			{
				if (type.type == removeType)
				{
					// List.remove(Object) finds the first element that equals, by class and type,
					// the one just located. No earlier element can match, because the loop would
					// have stopped there, so exactly this entry is removed.
					payTypeList.remove(type);
					return;
				}
			}
		}
	}

	/**
	 * Builds payTypeList from a JSON array, choosing a subclass by each object's "type". Types 1
	 * and 6 become BankCardPayTypeInfo, 3 and 7 CommonCardPayTypeInfo, 5 AlipayPayTypeInfo, 8
	 * WeiXinPayTypeInfo and 4 AccountBalancePayTypeInfo. A null or empty array returns early and
	 * keeps the old list untouched. For example, types [1, 2, 8] produce [BankCardPayTypeInfo,
	 * WeiXinPayTypeInfo].
	 */
	public void setPayTypeList(JSONArray payTypeInfoList)
	{
		if (payTypeInfoList == null || payTypeInfoList.size() == 0)
        {
            return;
        }
        else
        {
            // A fresh list replaces the earlier one, so repeated calls do not add up entries.
            payTypeList = new ArrayList<PayTypeInfo>();
	        for (int i = 0; i < payTypeInfoList.size(); i++)
	        {
	        	// Each element is cast to JSONObject, so an element that is not an object throws
	        	// ClassCastException.
	        	JSONObject jsonObj = (JSONObject)payTypeInfoList.get(i);
				// fastjson's getIntValue gives 0 when "type" is missing; 0 matches no case, so
				// that entry is skipped.
				int type = jsonObj.getIntValue("type");
				switch (type) 
				{
				case PayTypeInfo.TYPE_PAY_BANK_CARD:
				case PayTypeInfo.TYPE_GUARANTEE_CREDIT:
					// The object is written back to text and parsed again, so fastjson can fill
					// the chosen subclass with all its fields.
					BankCardPayTypeInfo bankCard = JSON.parseObject(jsonObj.toJSONString(), BankCardPayTypeInfo.class);
					payTypeList.add(bankCard);
					break;
				case PayTypeInfo.TYPE_PAY_COMMON_CARD:
				case PayTypeInfo.TYPE_GUARANTEE_COMMON_CARD:
					CommonCardPayTypeInfo commonCard = JSON.parseObject(jsonObj.toJSONString(), CommonCardPayTypeInfo.class);
					payTypeList.add(commonCard);
					break;
				case PayTypeInfo.TYPE_PAY_ALIPAY:
					AlipayPayTypeInfo alipayPayTypeInfo = JSON.parseObject(jsonObj.toJSONString(), AlipayPayTypeInfo.class);
					payTypeList.add(alipayPayTypeInfo);
					break;
				case PayTypeInfo.TYPE_PAY_WECHAT:
					WeiXinPayTypeInfo weixinPayTypeInfo = JSON.parseObject(jsonObj.toJSONString(), WeiXinPayTypeInfo.class);
					payTypeList.add(weixinPayTypeInfo);
					break;
				case PayTypeInfo.TYPE_PAY_ACCOUNT_BALANCE: 
					AccountBalancePayTypeInfo accountBalanceInfo = JSON.parseObject(jsonObj.toJSONString(), AccountBalancePayTypeInfo.class);
					payTypeList.add(accountBalanceInfo);
					break;
				// Unknown types, such as 2, are dropped, so the list can be shorter than the
				// array.
				default:
					break;
				}
			}
		}
	}

	/**
	 * The inputs a balance payment may ask for: a phone code and a password. Each is null when the
	 * response leaves it out.
	 */
	public static class AccountBalancePayNeedItems implements JsonParseable
	{
		private static final long serialVersionUID = 1L;

		/** 手机验证码*/
		public PayNeedItem phonepwd;
		/** 密码*/
		public PayNeedItem password;
	}

	/**
	 * 余额支付方式数据
	 */
	public static class AccountBalancePayTypeInfo extends PayTypeInfo
	{
		public static final String TAG = "AccountBalancePayTypeInfo";

		private static final long serialVersionUID = 1L;

		/** 支付链接 */
		public String payUrl;
		/** 用户名 */
		public String userId;
		/** 余额 */
		public double balance;
		/** 手机号 */
		public String accountPhone;

		public AccountBalancePayNeedItems payNeedItems;

		/**
		 * balance starts at 0.00 and keeps that value unless parsed data sets it.
		 */
		public AccountBalancePayTypeInfo()
		{
			super();
			balance = 0.00;
		}

		/**
		 * Builds an instance with balance 10000 and all other fields unset.
		 */
		public static AccountBalancePayTypeInfo create()
		{
			final AccountBalancePayTypeInfo infoT = new AccountBalancePayTypeInfo();
			infoT.balance = 10000;
			return infoT;
		}
	}

	/**
	 * 支付宝支付方式数据
	 * 
	 */
	public static class AlipayPayTypeInfo extends PayTypeInfo
	{
		private static final long serialVersionUID = 1L;

		/**
		 * 支付插件ID
		 */
		public String pluginId;
		public String extra;
	}

	/**
	 * 银行卡信息实体
	 * 
	 */
	public static class BankCard implements JsonParseable
	{
		private static final long serialVersionUID = 1L;

		/** 银行ID */
		public String bankId;
		/** 支付类型 */
		public String payType;
		/** 卡ID */
		public String bankCard;
		/** 银行卡卡种 */
		public String bandCardType;
		/** 卡尾号 */
		public String bankCardTail;
		/** 银行名 */
		public String bankName;
		/** 是否支持信用卡快捷支付 */
		public String credit;
		/** 卡种类别 */
		public String cardType;
		/** 卡状态 */
		public String status;
		/** 绑定手机号 */
		public String mobile;
		/** 绑定时间 */
		public String openTime;
		/** 最后使用时间 */
		public String lastUseTime;
		/** 卡有效期 */
		public String validate;
		/** 支付接口表识 */
		public String venderId;
		/** 银行卡ID */
		public String pbankId;
		/** 跳转支付的地址 */
		public String appHttpsPayURL;

		/**
		 * Says which inputs paying with this card needs; null when the response omits it.
		 */
		public BankCardPayNeedItems payNeedItems;
	}

	/**
	 * The inputs that paying with a card may ask for. Each is null when the response leaves it
	 * out.
	 */
	public static class BankCardPayNeedItems implements JsonParseable
	{
		private static final long serialVersionUID = 1L;

		/** 支付过程中由用户输入手机所收到的校验码 */
		public PayNeedItem telCode;
		/** 证件类型 */
		public PayNeedItem idType;
		/** 证件号码 */
		public PayNeedItem cardHolderId;
		public PayNeedItem cardHolderName;
		public PayNeedItem phone;
		/** 卡的后3位 */
		public PayNeedItem cvv2;
		/** 该卡的有效期 */
		public PayNeedItem expiredDate;
		public PayNeedItem password;
	}

	/**
	 * 银行卡支付方式数据
	 * 
	 */
	public static class BankCardPayTypeInfo extends PayTypeInfo
	{
		public static final String TAG = "BankCardPayTypeInfo";

		private static final long serialVersionUID = 1L;

		/**
		 * Limit notices shown for bank card payment; null if the response has none.
		 */
		public ArrayList<WarmTip> payLimitTips;
	}

	public static class CardBin implements JsonParseable
	{
		private static final long serialVersionUID = 1L;

		public String sdkUrl;
	}

	/**
	 * 通用卡支付方式数据
	 * 
	 */
	public static class CommonCardPayTypeInfo extends PayTypeInfo
	{
		private static final long serialVersionUID = 1L;

		/**
		 * The user's bound cards for this method; null if the response lists none.
		 */
		public ArrayList<BankCard> bankCards;
	}

	/**
	 * 支付结果页地址
	 * 
	 */
	public static class PayResult implements JsonParseable
	{
		private static final long serialVersionUID = 1L;

		/** url地址 */
		public String url;
	}

	/**
	 * 支付方式数据
	 * 
	 */
	public static abstract class PayTypeInfo implements JsonParseable
	{
		/**
		 * Type codes that setPayTypeList reads from each JSON object's "type" to choose a
		 * subclass; no constant exists for 2.
		 */
		public static final int TYPE_PAY_BANK_CARD = 1;
		public static final int TYPE_PAY_COMMON_CARD = 3;
		public static final int TYPE_PAY_ACCOUNT_BALANCE = 4;
		public static final int TYPE_PAY_ALIPAY = 5;
		public static final int TYPE_GUARANTEE_CREDIT = 6;
		public static final int TYPE_GUARANTEE_COMMON_CARD = 7;
		public static final int TYPE_PAY_WECHAT = 8;

		private static final long serialVersionUID = 1L;

		/** 支付类型 */
		public int type;
		/** menu_id */
		public String menu;
		/** 支付方式名称 */
		public String payType;
		/** 支付渠道 id */
		public String venderId;
		/** 支付请求地址 */
		public String sdkPayURL;
		/** 活动标题 */
		public String activityTitle;

		/**
		 * The hash uses only type, to match equals; for example, type 5 gives 31 * 1 + 5 = 36.
		 */
		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			result = prime * result + type;
			return result;
		}

		/**
		 * Two infos are equal when they have the same class and the same type; menu, venderId and
		 * all other fields are ignored. So List.remove and contains treat two entries of one class
		 * and type as the same.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if (obj == null)
			{
				return false;
			}
			// Comparing classes keeps instances of different subclasses apart even if their type
			// codes were equal.
			if (getClass() != obj.getClass())
			{
				return false;
			}
			PayTypeInfo other = (PayTypeInfo)obj;
			if (type != other.type)
			{
				return false;
			}
			return true;
		}
	}

	/**
	 * Holds the URL for requesting an SMS verification code.
	 */
	public static class SendVcode implements JsonParseable
	{
		private static final long serialVersionUID = 1L;

		public String url;

	}

	/**
	 * 微信支付方式数据
	 * 
	 */
	public static class WeiXinPayTypeInfo extends PayTypeInfo
	{
		private static final long serialVersionUID = 1L;

	}
}
