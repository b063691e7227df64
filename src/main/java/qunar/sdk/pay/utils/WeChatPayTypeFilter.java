/*
 * Edits a server-supplied list of pay types in place, dropping the type-8 entry unless a WeChat
 * API object built from the given app id reports a high enough supported API level.
 */
package qunar.sdk.pay.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Iterator;

import qunar.sdk.pay.data.response.PayInfo;

public final class WeChatPayTypeFilter {

    public static void filterPayTypes(Context context, String wehcatAppId, ArrayList<PayInfo.PayTypeInfo> typeList) {
        // An empty list, as judged by QArrays.isEmpty, is returned untouched.
        if (QArrays.isEmpty(typeList)) {
            return;
        }

        if (!TextUtils.isEmpty(wehcatAppId)) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, wehcatAppId);
            api.registerApp(wehcatAppId);
            // A supported level at or above 570425345 keeps the list unchanged; an empty app id
            // skips this check, so the entry is removed.
            if (api != null && api.getWXAppSupportAPI() >= 570425345) {
                return;
            }
        }

        if (QArrays.isEmpty(typeList)) {
            return;
        }

        // 微信客户端版本不足时，移除类型为 8 的支付方式
        Iterator<PayInfo.PayTypeInfo> typeInfoIterator = typeList.iterator();
        PayInfo.PayTypeInfo typeInfo;
        while (typeInfoIterator.hasNext()) {
            typeInfo = typeInfoIterator.next();
            // Only the first type-8 entry is removed; the break ends iteration right after
            // removing through the list, so the iterator is never advanced again.
            if (typeInfo.type == 8) {
                typeList.remove(typeInfo);
                break;
            }
        }
    }

}
