/*
 * Stand-in for the WeChat open SDK (plain billing stand-in, not the real SDK). WeChat counts as
 * installed when the device has its package (com.tencent.mm); there is none by default, so the
 * cashier drops the WeChat pay type. When it is installed, sendReq plays the WeChat app: the user
 * never pays there, and WeChat hands "cancelled" (errCode -2) back to the app's WeChat entry
 * <package>.wxapi.WXPayEntryActivity, whose handleIntent call gives it to the app's handler.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    static final class StandInApi implements IWXAPI {
        static final String WECHAT_PACKAGE = "com.tencent.mm";
        /** Open-SDK level the stand-in WeChat reports once installed. */
        static final int SUPPORTED_API = 0x22000001;
        static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

        private final Context context;
        private String appId;

        StandInApi(Context context) {
            this.context = context;
        }

        private boolean installed() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return installed();
        }

        @Override
        public int getWXAppSupportAPI() {
            return installed() ? SUPPORTED_API : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || appId == null || !installed()) {
                return false;
            }
            Intent entry = new Intent();
            entry.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            entry.putExtra(EXTRA_ERR_CODE, -2);
            if (!(context instanceof Activity)) {
                entry.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(entry);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            handler.onResp(resp);
            return true;
        }
    }
}
