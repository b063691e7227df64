/*
 * Card-bin lookup response: a string status, message and flag around a CardBinData. CardBinData
 * describes the card and its payment route, either WAP through WapPayInfo or a direct card
 * merchant through NoCardPayItem. BankNeedFields gives UI settings for each input a quick payment
 * may ask for: order, visibility, label and selectable values.
 * BankNeedField.getListItemValueByName looks up one selectable value by its name.
 */
package qunar.sdk.pay.data.response;

import android.text.TextUtils;
import java.util.ArrayList;
import qunar.sdk.pay.utils.JsonParseable;

public class CardBinResult extends BaseResult
{
	public static final String TAG = "CardBinResult";

	private static final long serialVersionUID = 1L;

	/** 状态码 */
	public String status;
	/** 状态信息 */
	public String statusmsg;
	/** 状态标志 */
	public boolean flag;
	/** 数据 */
	public CardBinData data;

	/**
	 * Settings for one input field. Ordering and visibility come as strings, so callers must parse
	 * them before use.
	 */
	public static class BankNeedField implements JsonParseable
	{
		private static final long serialVersionUID = 1L;

		/** key */
		public String name;

		/** 该条目在集合中的顺序 */
		public String orderNum;

		/** 该字段控制该条目在界面中的显示与隐藏 */
		public String valid;

		/** 展示给用户的名称 */
		public String paramName;

		/** values集合 */
		public ArrayList<ListItemValue> values;

		/**
		 * Linear search that returns the first option whose name equals the argument. It returns
		 * null for an empty name, for a null or empty values list, or when nothing matches. For
		 * example, values [{name:"1"},{name:"2"}] looked up with "2" returns the second item.
		 */
		public ListItemValue getListItemValueByName(final String name)
		{
			ListItemValue itemValue = null;
			if (TextUtils.isEmpty(name))
			{
				itemValue = null;
			}
			else if (null == values || values.size() <= 0)
			{
				itemValue = null;
			}
			else
			{
				// The loop stops at the first match, so with duplicate names the earlier entry
				// wins.
				for (ListItemValue temp : values)
				{
					if (temp.name.equals(name))
					{
						itemValue = temp;
						break;
					}
				}
			}
			return itemValue;
		}
	}

	/**
	 * One settings entry per quick-payment input; any entry absent from the response stays null.
	 */
	public static class BankNeedFields implements JsonParseable
	{
		private static final long serialVersionUID = 1L;

		public BankNeedField expiredDate;
		public BankNeedField cvv2;
		public BankNeedField cardHolderId;
		public BankNeedField cardHolderName;
		public BankNeedField phone;
		public BankNeedField telCode;
		public BankNeedField idType;
	}

	/**
	 * status here is an int, while the outer CardBinResult.status is a String.
	 */
	public static class CardBinData implements JsonParseable
	{
		private static final long serialVersionUID = 1L;

		/** 卡交易状态 */
		public int status;
		/** 描述 */
		public String statusmsg;
		/** 卡号 */
		public String cardNo;
		/** wap支付信息 */
		public WapPayInfo wapPayInfo;
		/** 通用卡支付的商户信息 */
		public NoCardPayItem nocardPayItem;
		/** 所支持的支付种类 */
		public String payType;
	}

	/**
	 * A selectable option: name is the lookup key, value the data it stands for.
	 */
	public static class ListItemValue implements JsonParseable
	{
		private static final long serialVersionUID = 1L;

		public String name;
		public String value;
	}

	/**
	 * Details of the bank or merchant for paying with a card directly. Several yes/no settings,
	 * such as isAppSupportBind and credit, come as strings; only isSupportBind is a boolean.
	 */
	public static class NoCardPayItem implements JsonParseable
	{
		private static final long serialVersionUID = 1L;

		public String venderId;
		public String bankLogoUrl;
		public WarmTip warmTip;
		public boolean isSupportBind;//是否支持绑卡
		public BankNeedFields bankNeedFields;//TTS快捷支付所需的字段
		public String agreementUrl;//银行协议的地址
		public String bandcardRule;
		public String bandcardActivities;
		public String bankId;
		public String credit;//是否支持信用卡
		public String quota;//额度
		public String cardType;// 卡种
		public String name;//名称
		public String isAppSupportBind;
		public String appHttpsPayURL;//app支付地址
		public String wapHttpsPayURL;//wap支付地址
		public String showCardInfo;
		public String payType;
		public String venderName;
	}

	/**
	 * Data for jumping straight to a WAP payment page: the serial number, the page URL, the
	 * success URL and the pay type.
	 */
	public static class WapAutoJumpay implements JsonParseable
	{
		private static final long serialVersionUID = 1L;
		/** 流水号 */
		public String orderLine;
		/** 成功的回调 */
		public String succMatchURL;
		/** 链接 */
		public String payUrl;
		/** 支付类型 */
		public String payType;
	}

	/**
	 * WAP payment details for a card: the auto-jump data, the amount and order number as strings,
	 * and the bank and channel it uses.
	 */
	public static class WapPayInfo implements JsonParseable
	{
		private static final long serialVersionUID = 1L;

		/** 自动跳转支付信息 */
		public WapAutoJumpay wapAutoJumpay;
		/** 卡种 */
		public String cardType;
		/** 金额 */
		public String amount;
		/** 订单号 */
		public String orderNo;
		/** 支付类型 */
		public String payType;
		/** 银行id */
		public String bankId;
		/** 支付的域名地址 */
		public String domain;
		/** 银行名称 */
		public String bankName;
		/** 支付渠道 */
		public String venderId;
		/** 渠道名称 */
		public String venderName;
		/** wap返回的流水号 */
		public String wrapperId;
	}
}
