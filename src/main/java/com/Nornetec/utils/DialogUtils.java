/*
 * Static helpers that build Android dialogs and toasts in the app's dialog style. Most builders
 * return an unshown AlertDialog or Dialog so the caller decides when to show it, while the tip,
 * feedback and order service dialogs inflate a layout and show at once. The feedback dialog reads
 * the "feedBackFlag" string from DataStore, lets FeedBackVo update it on each button press, and
 * writes it back. The order service dialog forwards its button presses to a static listener that
 * setOnDialogListener must fill before any button is tapped. The server error toast is built once
 * and cached in a static field, and a Handler clears its showing flag two seconds after each show,
 * so repeated errors within that window show one toast.
 */
package com.Nornetec.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.activity.mine.FeedBackActivity;
import com.Nornetec.activity.orderService.OrderServiceTermActivity;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.vo.FeedBackVo;

import java.util.List;

public class DialogUtils {

    private static String items[];
    /**
     * Cached server error toast, null until the first setServerErrorToast call; later calls reuse
     * it, so the context passed to later calls is not used to build it.
     */
    static ServerToast serverToast;
    /**
     * Static, so it is shared by every DialogUtils instance; it is written through the instance
     * method setOnDialogListener and read by both order service buttons.
     */
    static OnOrderServiceListener onDialogListener;
    // Marks the server error toast as no longer showing, so it may be shown again
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message's content is not checked, so any message clears the flag;
            // ServerToast.show posts message 0 two seconds after showing the toast.
            if (serverToast != null)
                serverToast.isShowing = false;
        }

    };
    /**
     * Passes -1 as the button text so the default "确定" label is used, with a listener that only
     * dismisses.
     */
    public static AlertDialog createMessageDialog(Context context, int title, int message) {
        return createMessageDialog(context, title, message, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The int arguments are resource ids; a title of 0 or less is left off, and a negative btnText
     * selects the built-in "确定" label instead of a resource, e.g. btnText -1 gives "确定".
     */
    public static AlertDialog createMessageDialog(Context context, int title, int message, int btnText, DialogInterface.OnClickListener l) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.QAlertDialogStyle);
        if (title > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (btnText < 0) {
            builder.setPositiveButton("确定", l);
        } else {
            builder.setPositiveButton(btnText, l);
        }
        return builder.create();
    }

    /**
     * Passes null as the button text, which the String overload replaces with "确定".
     */
    public static AlertDialog createMessageDialog(Context context, String title, String message) {

        return createMessageDialog(context, title, message, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A null or empty title is left off and a null or empty btnText falls back to "确定"; the dialog
     * is returned unshown.
     */
    public static AlertDialog createMessageDialog(Context context, String title, String message, String btnText,
                                                  DialogInterface.OnClickListener l) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.QAlertDialogStyle);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (TextUtils.isEmpty(btnText)) {
            builder.setPositiveButton("确定", l);
        } else {
            builder.setPositiveButton(btnText, l);
        }
        return builder.create();
    }

    /**
     * Blank okBtn becomes "确定" and blank noBtn becomes "取消"; a null listener still leaves
     * AlertDialog's own dismiss-on-click in place.
     */
    public static AlertDialog createConfirmDialog(Context context, String title, String message, String okBtn,
                                                  String noBtn, DialogInterface.OnClickListener okL, DialogInterface.OnClickListener noL) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.QAlertDialogStyle);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (TextUtils.isEmpty(okBtn)) {
            builder.setPositiveButton("确定", okL);
        } else {
            builder.setPositiveButton(okBtn, okL);
        }
        if (TextUtils.isEmpty(noBtn)) {
            builder.setNegativeButton("取消", noL);
        } else {
            builder.setNegativeButton(noBtn, noL);
        }
        return builder.create();
    }

    /**
     * btns needs at least two entries, since btns[0] and btns[1] are read unconditionally; a third
     * entry adds a neutral button and any further entries are ignored. Each button reports its
     * index and the same object o, e.g. with {"A","B","C"} tapping C calls aL.onClick(2, o).
     */
    public static AlertDialog createActionDialog(Context context, String title, String message, final String[] btns, final ActionClickListener aL, final Object o) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.QAlertDialogStyle);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // A null aL is allowed; the button then only closes the dialog.
        builder.setPositiveButton(btns[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (aL != null) {
                    aL.onClick(0, o);
                }
            }
        });
        builder.setNegativeButton(btns[1], new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (aL != null) {
                    aL.onClick(1, o);
                }
            }
        });
        if (btns.length >= 3) {
            builder.setNeutralButton(btns[2], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (aL != null) {
                        aL.onClick(2, o);
                    }
                }
            });
        }
        return builder.create();
    }

    /**
     * Not cancelable, so the user must pick one of the three buttons. Each of them passes vo to
     * FeedBackVo and saves the resulting flag, so the next call starts from the updated value.
     */
    public static void showFeedBackDialog(final Context context) {
        final FeedBackVo vo = new FeedBackVo();
        vo.feedBackFlag = DataStore.getInstance(context).getStringData("feedBackFlag");
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.QAlertDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_layout_remark, null);
        builder.setTitle("评价去呼呼");
        builder.setCancelable(false);
        builder.setView(layout);
        builder.setPositiveButton("给个好评", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With at least one market app the market chooser opens; with none, a plain
                // message dialog says no market is installed.
                List<ResolveInfo> resolveInfoList = QTools.getMarkets(context);
                if (resolveInfoList != null && resolveInfoList.size() != 0) {
                    QTools.showMarketAppsDialog(context);
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(context, R.style.QAlertDialogStyle);
                    builder1.setMessage("您的手机未安装任何应用市场，暂无法进行评价");
                    builder1.setCancelable(true);
                    builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder1.create();
                    alert.show();
                }
                // The flag is updated and saved on both branches, whether or not a market was
                // found.
                vo.feedBackOrRefuse();
                DataStore.getInstance(context).saveStringData("feedBackFlag", vo.feedBackFlag);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("我要吐槽", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is saved before leaving for FeedBackActivity, so a later call sees the
                // updated value.
                vo.feedBackOrRefuse();
                DataStore.getInstance(context).saveStringData("feedBackFlag", vo.feedBackFlag);
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(context, FeedBackActivity.class);
                context.startActivity(intent);
            }
        });

        // Calling equals on the literal also handles a null flag, which then gets the "下次再说"
        // button that calls feedBackNext; only the value "3" swaps in "不再提醒", which calls
        // feedBackOrRefuse.
        if (!"3".equals(vo.feedBackFlag)) {
            builder.setNeutralButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    vo.feedBackNext();
                    DataStore.getInstance(context).saveStringData("feedBackFlag", vo.feedBackFlag);
                    dialog.dismiss();
                }
            });
        } else {
            builder.setNeutralButton("不再提醒", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    vo.feedBackOrRefuse();
                    DataStore.getInstance(context).saveStringData("feedBackFlag", vo.feedBackFlag);
                    dialog.dismiss();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returned unshown; the caller owns showing and dismissing it.
     */
    public static Dialog createProgressBar(Context context) {
        Dialog progressBar = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progressbar, null);
        progressBar.setContentView(view);
        return progressBar;
    }

    /**
     * 显示提示对话框
     */

    public static void showDialog(Context context) {
        // The tip dialog is shown immediately and its bt_bbtn view only dismisses it.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
        dialog.setContentView(layout);
        TextView bt_know = (TextView) layout.findViewById(R.id.bt_bbtn);
        bt_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 订单服务对话框，最后四个字链接到服务条款
     */
    public static void showOrderServiceDialog(final Context context) {
        // Built in the custom "dialog" style, and shown at the end once the link span and both
        // button handlers are in place.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.order_service_dialog, null);
        dialog.setContentView(layout);
        TextView tv_see = (TextView) layout.findViewById(R.id.tv_service_terms);
        // The span covers the last four characters of the layout's text, so the text needs at
        // least four characters; e.g. a length of 10 gives the range 6 to 10.
        String string = tv_see.getText().toString();
        SpannableString spanStr = new SpannableString(string);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, OrderServiceTermActivity.class);
                context.startActivity(intent);
            }
        }, string.length() - 4, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // An eight-digit hex color is parsed as alpha followed by red, green and blue, and it
        // tints the same four characters as the link.
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#fe54c963")), string.length() - 4, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_see.setText(spanStr);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        tv_see.setMovementMethod(LinkMovementMethod.getInstance());

        TextView bt_only_nornetec = (TextView) layout.findViewById(R.id.bt_only_nornetec_order);
        bt_only_nornetec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the callback runs; onDialogListener must already be
                // set, or this call throws.
                dialog.dismiss();
                onDialogListener.Cancel();
            }
        });
        TextView bt_all_order = (TextView) layout.findViewById(R.id.bt_all_order);
        bt_all_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the other button: dismiss first, then notify the listener through
                // allOrder.
                dialog.dismiss();
                onDialogListener.allOrder();
            }
        });
        dialog.show();
    }

    /**
     * 显示无按钮的订单服务对话框
     */

    public static Dialog showServiceNoButtonDialog(final Context context) {
        // Shown here and also returned, since with no buttons only the caller can dismiss it.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.order_service_no_btn_dialog, null);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    /**
     * Writes the shared static field, so the most recent call from any instance decides which
     * listener both order service buttons notify.
     */
    public void setOnDialogListener(OnOrderServiceListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    /**
     * Pairs the cached toast with a flag that tells setServerErrorToast whether it is still on
     * screen.
     */
    static class ServerToast {
        public Toast toast;
        public boolean isShowing;

        public ServerToast(Toast toast, boolean isShowing) {
            this.toast = toast;
            this.isShowing = isShowing;
        }

        /**
         * The flag is set before showing, and only the delayed Handler message clears it two
         * seconds later; exceptions are swallowed.
         */
        public void show() {
            try {
                this.isShowing = true;
                if (toast != null) {
                    toast.show();
                    handler.sendEmptyMessageDelayed(0, 2000);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Rebuilds the toast on every call, so network errors are not throttled the way server errors
     * are. It assumes the default toast view is a LinearLayout holding the message TextView; if a
     * cast or call fails, the catch shows a plain toast with the same text.
     */
    public static void showNetErrorToast(Context context) {
                try {
                    Toast toast = Toast.makeText(context, "网络连接异常，请检查网络", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    LinearLayout totalLayout = (LinearLayout) toast.getView();
                    ImageView image = new ImageView(context);
                    image.setImageResource(R.mipmap.ic_net_error);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = QTools.dip2px(context, 10);
                    // Gravity value 1 is CENTER_HORIZONTAL, centring the icon above the text.
                    params.gravity = 1;
                    // Inserting the icon at index 0 pushes the message TextView to index 1, which
                    // is why the next lines read child 1.
                    totalLayout.addView(image, 0, params);
                    ((TextView) totalLayout.getChildAt(1)).setTextSize(13.0f);
                    ((TextView) totalLayout.getChildAt(1)).setTextColor(Color.WHITE);
                    toast.show();
                } catch (Exception e) {
                    Toast toast = Toast.makeText(context, "网络连接异常，请检查网络", Toast.LENGTH_SHORT);
                    toast.show();
                }

    }

    /**
     * The toast is built only when none is cached, and shown only when it is not already on
     * screen. E.g. three calls within two seconds show one toast, and after the Handler clears the
     * flag the next call shows it again.
     */
    public static void setServerErrorToast(Context context) {
        if (serverToast == null) {
            Toast toast;
            try {
                toast = Toast.makeText(context, "服务器开小差了，请稍后再试", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                LinearLayout totalLayout = (LinearLayout) toast.getView();
                ImageView image = new ImageView(context);
                image.setImageResource(R.mipmap.ic_server_error);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = QTools.dip2px(context, 10);
                params.gravity = 1;
                totalLayout.addView(image, 0, params);
                ((TextView) totalLayout.getChildAt(1)).setTextSize(13.0f);
                ((TextView) totalLayout.getChildAt(1)).setTextColor(Color.WHITE);
            } catch (Exception e) {
                // Fallback when the customised layout can't be built: a plain toast with the same
                // text, still cached below.
                toast = Toast.makeText(context, "服务器开小差了，请稍后再试", Toast.LENGTH_SHORT);
            }
            serverToast = new ServerToast(toast, false);
        }

        // serverToast.toast could only be null if makeText returned null; the isShowing check
        // drops calls made while the toast is still on screen.
        if (serverToast != null && serverToast.toast != null && !serverToast.isShowing) {
            serverToast.show();
        }
    }

    /**
     * The listener's which argument is the index into items of the tapped row.
     */
    public static AlertDialog createSelectItemDialog(String[] items, String title, DialogInterface.OnClickListener listener, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.QAlertDialogStyle);
        builder.setTitle(title);
        builder.setItems(items, listener);
        return builder.create();
    }

    /**
     * One positive button under a caller-supplied view; the dialog is returned unshown.
     */
    public static AlertDialog createSelfViewDialog(Context context, View view, String positiveBtn, DialogInterface.OnClickListener l) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.QAlertDialogStyle);

        builder.setPositiveButton(positiveBtn, l);
        builder.setView(view);
        return builder.create();
    }

    /**
     * position is 0 for the positive button, 1 for the negative and 2 for the neutral one; o is
     * the object given to createActionDialog.
     */
    public interface ActionClickListener {
        public void onClick(int position, Object o);
    }

    /**
     * allOrder comes from bt_all_order and Cancel from bt_only_nornetec_order, each after the dialog
     * is dismissed.
     */
    public interface OnOrderServiceListener {
        void allOrder();

        void Cancel();
    }
}
