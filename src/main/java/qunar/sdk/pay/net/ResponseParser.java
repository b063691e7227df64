/*
 * Turns a response body into the result class registered on the param's key, logging the body as
 * pretty JSON, or as raw text when it does not parse. Null data or any exception yields null,
 * which RequestTask marks as 1318 when a body was present.
 */
package qunar.sdk.pay.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import qunar.sdk.pay.data.response.BaseResult;
import qunar.sdk.pay.utils.Logger;

public final class ResponseParser {

    public static BaseResult parseResponse(final byte[] data, final NetworkParam param) {

        BaseResult result = null;

        if (data != null) {
            try {
                String json = null;
                IServiceMap key = param.key;
                // Only key code 0 decodes the bytes as UTF-8; for other codes json stays null.
                switch (key.getCode()) {
                    case 0:{
                        json = new String(data, 0, data.length, "utf-8");
                        break;
                    }
                    default:
                        break;
                }
                Logger.verbose("response", "API=" + key.name());

                JSONObject json2 = null;
                try {
                    json2 = JSON.parseObject(json);
                } catch (Exception e) {
                    Logger.verbose("response", String.valueOf(json));
                }

                if (json2 == null) {
                    Logger.verbose("response", String.valueOf(new String(data, "utf-8")));
                } else {
                    final String bodyString = JSONObject.toJSONString(json2, true);
                    final String[] bodyLines = bodyString.split("\n");
                    for (final String line : bodyLines) {
                        Logger.verbose("response", line);
                    }
                }
                // A failure in this typed parse is caught below and returns null instead of
                // throwing.
                result = JSON.parseObject(json, key.getResultClass());

            } catch (Exception e) {
                Logger.error("", e.getMessage(), e);
            }
        }

        return result;

    }

}
