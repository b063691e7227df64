package qunar.sdk.pay.data.response;

import qunar.sdk.pay.utils.JsonParseable;

/**
 * One BankNeedField per input the bank may ask for; any of them may be null.
 */
public class CardBinResult$BankNeedFields implements JsonParseable
{
	private static final long serialVersionUID = 1L;

	public CardBinResult$BankNeedField expiredDate;
	public CardBinResult$BankNeedField cvv2;
	public CardBinResult$BankNeedField cardHolderId;
	public CardBinResult$BankNeedField cardHolderName;
	public CardBinResult$BankNeedField phone;
	public CardBinResult$BankNeedField telCode;
	public CardBinResult$BankNeedField idType;
}
