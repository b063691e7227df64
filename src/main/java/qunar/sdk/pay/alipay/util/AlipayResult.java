/*
 * Splits the raw string into its three braced sections at construction. checkSign then verifies
 * the result section against the given public key, but only when resultStatus is 9000; any other
 * status returns without a check.
 */
package qunar.sdk.pay.alipay.util;

import android.text.TextUtils;

import qunar.sdk.pay.security.RsaSignatureVerifier;

/**
 * 支付宝客户端返回串：resultStatus={...};memo={...};result={...}
 * <p>
 * 支付成功（9000）时 result 带有支付宝的签名：内容在 &sign_type= 之前，签名在 sign="..." 中
 */
public class AlipayResult {

	private final String resultStatus;
	private final String memo;
	private final String result;

	public AlipayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
		result = getValue(rawResult, "result");
	}

	/**
	 * 成功结果必须通过支付宝公钥验签，否则抛出 SecurityException
	 */
	public void checkSign(String pubKey) {
		if (!"9000".equals(resultStatus)) {
			return;
		}
		int signTypeAt = result == null ? -1 : result.indexOf("&sign_type=");
		String sign = getQuoted(result, "sign=\"");
		// Throws when the sign_type marker is missing, when the quoted signature is missing, or
		// when the signature over the text before the marker fails to verify.
		if (signTypeAt < 0 || sign == null || !RsaSignatureVerifier.verify(result.substring(0, signTypeAt), sign, pubKey)) {
			throw new SecurityException("支付宝返回结果验签失败: " + memo);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	private static String getValue(String raw, String name) {
		if (TextUtils.isEmpty(raw)) {
			return null;
		}
		String prefix = name + "={";
		int start = raw.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		// result 是最后一段，其内容可能含有 '}'，所以取到最后一个 '}'
		int end = "result".equals(name) ? raw.lastIndexOf("}") : raw.indexOf("}", start);
		return end < start ? null : raw.substring(start, end);
	}

	private static String getQuoted(String text, String prefix) {
		// Uses the last occurrence, so the final sign field wins.
		int start = text == null ? -1 : text.lastIndexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = text.indexOf("\"", start);
		return end < 0 ? null : text.substring(start, end);
	}
}
