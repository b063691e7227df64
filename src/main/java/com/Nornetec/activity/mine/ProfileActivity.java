/*
 * Shows and edits the signed-in user's profile: avatar, masked phone number, nickname, sex and
 * real-name status. onCreate first draws the locally cached User through initView, then asks the
 * server for USER_INFO; onSuccess writes that reply back into the cache and calls initView again.
 * A new avatar comes from the camera or the gallery and goes through a square crop into a cache
 * file, which is then uploaded as multipart. Other items open editor screens with request codes
 * that onActivityResult handles, and the network callbacks only show messages for the avatar
 * upload.
 */
package com.Nornetec.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.ImageLoad.ImageLoad;
import com.Nornetec.R;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.param.PhoneRegInputParam;
import com.Nornetec.model.param.UpdateHeadImageParam;
import com.Nornetec.model.param.UpdateSexParam;
import com.Nornetec.model.result.HeadImgResult;
import com.Nornetec.model.result.LoginResult;
import com.Nornetec.model.vo.User;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.viewinject.annotation.Find;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.Date;

/**
 * 具体实现个人信息修改相关
 */
public class ProfileActivity extends QBaseActivity implements View.OnClickListener {

    /**
     * Pattern passed to QTools.formatDate; the quotes around IMG keep it as literal text, so photo
     * names start with a fixed IMG prefix followed by the timestamp.
     */
    private String dateFormat = "'IMG'_yyyyMMdd_HHmmss";
    /**
     * Absolute path of the file the camera app writes to. It is set in takePhotoExcute and read in
     * onActivityResult case 5, so it must survive between the two calls.
     */
    private String mPhotoPath;
    /**
     * The index of each entry is the `which` value the avatar dialog passes on: 0 starts the
     * camera and 1 opens the gallery.
     */
    private final CharSequence[] items = {"拍照", "从相册选择"};

    @Find(R.id.user_photo_profile)
    private SimpleDraweeView userPhotoProfile;
    @Find(R.id.phone_num_profile)
    private TextView phoneNumProfile;
    @Find(R.id.nick_name_profile)
    private TextView nickNameProfile;

    @Find(R.id.item_sex)
    private View setItem;
    @Find(R.id.item_auth)
    private View authItem;
    @Find(R.id.item_modify_nickname)
    private View nickNameModify;
    @Find(R.id.item_modify_phone_num)
    private View phoneNumModify;
    @Find(R.id.item_modify_pwd)
    private TextView pwdModify;
    @Find(R.id.btn_exit)
    private TextView exitBtn;
    @Find(R.id.relative_layout)
    private View photoLayout;
    @Find(R.id.tv_auth_content)
    private TextView authText;
    @Find(R.id.tv_sex_content)
    private TextView sexText;

    /**
     * Indexed by the server's sex code, so 0, 1 and 2 line up with the labels initView picks for
     * the same codes. This lets upDateSex send the dialog index straight on as the code.
     */
    private final String[] sexItems = {"男", "女", "保密"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人信息");
        setContentView(R.layout.activity_layout_profile);
        // Fills the views from the cached User before any listener is set or any request is sent,
        // so the screen shows something while USER_INFO is in flight.
        initView();

        exitBtn.setOnClickListener(this);
        nickNameModify.setOnClickListener(this);
        phoneNumModify.setOnClickListener(this);
        pwdModify.setOnClickListener(this);
        userPhotoProfile.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        setItem.setOnClickListener(this);
        authItem.setOnClickListener(this);

        getUseInfo();

        // Reads back the key that onSaveInstanceState writes, so a camera result that arrives
        // later can still find its output file.
        mPhotoPath = mBundle.getString("mPhotoPath");
    }

    /**
     * 获取用户的信息
     */
    private void getUseInfo() {
        PhoneRegInputParam param = new PhoneRegInputParam();
        User user = UserInfo.getUser(this);
        // With no cached user there is no userId or accessTicket to send, so the session is
        // cleared and the screen closes instead of making the request.
        if (user == null) {
            UserInfo.logOut(this);
            Toast.makeText(this, "您的账户已失效，请重新登录", Toast.LENGTH_SHORT).show();
            finish();
        } else {

            param.userId = user.userId;
            param.accessTicket = user.accessTicket;
            RequestServer.request(param, ServiceMap.USER_INFO, this, callBack);
        }
    }

    private void initView() {

        // This placeholder is shown unless the cached user has a non-empty userName.
        String nickName = "未设置";
        User user = UserInfo.getUser(this);
        if (user != null) {
            if (!TextUtils.isEmpty(user.userName)) {
                nickName = user.userName;
            }
            ImageLoad.getInstance(this).loadImage(user.userHeadPhoto).ignoreNetState(true)
                    .load(userPhotoProfile);

            try {
                // Keeps the first three and last four characters, e.g. an 11-digit number shows as
                // its first 3 digits, four stars, then its last 4 digits. A number shorter than 7
                // characters throws, which is caught, so the old text stays.
                phoneNumProfile.setText(user.userPhoneNum.substring(0, 3) + "****"
                        + user.userPhoneNum.substring(7));
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Codes -1 to 2 have labels. Any other code leaves sexText with its previous text.
            if (user.sex == -1) {
                sexText.setText("未设置");
            } else if (user.sex == 0) {
                sexText.setText("男");
            } else if (user.sex == 1) {
                sexText.setText("女");
            } else if (user.sex == 2) {
                sexText.setText("保密");
            }

            authText.setText(user.realName);

            // Covers both null and empty realName, which setText alone would show as blank.
            if (TextUtils.isEmpty(user.realName)) {
                authText.setText("未设置");
            }

        } else {
            // Placeholders for when no user is cached, so the views do not keep layout defaults.
            phoneNumProfile.setText("未登录");
            sexText.setText("无法识别");
            authText.setText("未设置");
        }
        nickNameProfile.setText(nickName);

    }


    @Override
    public void onClick(View v) {
        Intent intent;
        AlertDialog.Builder builder;
        switch (v.getId()) {
            // The photo and its surrounding layout share one handler that offers camera or
            // gallery.
            case R.id.relative_layout:
            case R.id.user_photo_profile:
                builder = new AlertDialog.Builder(this, R.style.QAlertDialogStyle);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            takePhotoExcute();
                        } else if (which == 1) {
                            chooseAbulmPhoto();
                        }
                    }
                };
                builder.setItems(items, onClickListener);
                builder.create().show();
                break;

            case R.id.item_modify_nickname:
                intent = new Intent();
                intent.setClass(this, ModifyNickNameActivity.class);
                // Request codes used by onActivityResult: 5 camera, 6 gallery, 7 crop, 8 nickname,
                // 9 phone, 10 password, 11 auth. Codes 8 and 9 redraw from the cache, 11 refetches
                // from the server, and 10 falls to the default branch.
                startActivityForResult(intent, 8);
                break;
            case R.id.item_sex:

                DialogUtils.createSelectItemDialog(sexItems, "请选择性别", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // `which` is the index into sexItems and is sent as the sex code
                        // unchanged.
                        upDateSex(which);
                    }
                }, this).show();

                break;

            case R.id.item_auth:
                startActivityForResult(new Intent(this, AuthActivity.class), 11);
                break;

            case R.id.item_modify_phone_num:
                intent = new Intent();
                intent.setClass(this, ModifyPhoneNumActivity.class);
                startActivityForResult(intent, 9);
                break;

            case R.id.item_modify_pwd:
                intent = new Intent();
                intent.setClass(this, ModifyPwdActivity.class);
                startActivityForResult(intent, 10);
                break;

            case R.id.btn_exit:
                builder = new AlertDialog.Builder(this, R.style.QAlertDialogStyle);
                builder.setMessage("确定要退出登录吗？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UserInfo.logOut(ProfileActivity.this);
                        // Result code 1 is also what onBackPressed returns, so the caller gets the
                        // same code whether the user logged out or just left.
                        setResult(1, getIntent());
                        finish();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            default:
                break;
        }

    }

    /**
     * The label is changed right after sending the request, without waiting for the reply. The
     * cached User's sex is not updated here, so a later initView from the cache or USER_INFO sets
     * the label again.
     */
    final void upDateSex(int sex) {
        UpdateSexParam updateSexParam = new UpdateSexParam();
        updateSexParam.sex = sex;
        RequestServer.request(updateSexParam, ServiceMap.UPDATE_SEX, this, callBack);
        sexText.setText(sexItems[sex]);
    }

    /**
     * 获取照片名称格式:IMG_20151028_203501.jpg
     *
     * @return 文件名称
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The name is built from the current time at seconds resolution, so two photos in the same
        // second map to the same name.
        String photoName = QTools.formatDate(dateFormat, date) + ".jpg";
        return photoName;
    }

    /**
     * 调用相机拍摄照片执行操作
     */
    public void takePhotoExcute() {

        // Any failure while creating the folder or file is caught and printed, and the camera is
        // then not started.
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 获取SD卡根目录
            mPhotoPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/"
                    + getPhotoFileName();
            File sdFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
            if (!sdFile.exists()) {
                sdFile.mkdirs();
            }

            File out = new File(mPhotoPath);
            if (!out.exists()) {
                // The empty file is created up front so that a file Uri for it can be handed to
                // the camera.
                out.createNewFile();
            }
            Uri uri = Uri.fromFile(out);
            // With EXTRA_OUTPUT the camera writes the full image to mPhotoPath. This is why case 5
            // uses that path rather than the returned Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 相册选取
    public void chooseAbulmPhoto() {
        // The picked image's Uri comes back in data.getData() under request code 6.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 6);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            File cacheFile = null;
            switch (requestCode) {
                case 5:
                    /* 拍摄照片 */
                    Uri uri = Uri.fromFile(new File(mPhotoPath));
                    startPhotoZoom(uri);
                    break;
                // 相册
                case 6:
                    // Both the Intent and its Uri are checked, since a pick can return without
                    // data, and in that case no crop is started.
                    if (data != null && data.getData() != null) {
                        Uri uriCamera = data.getData();
                        startPhotoZoom(uriCamera);
                    }
                    break;
                case 7:
                    // Checked before upload, so when offline the cropped file is left in place and
                    // nothing is sent.
                    if (!QTools.checkNetStatus(this)) {
                        DialogUtils.showNetErrorToast(this);
                        return;
                    }

                    // 照片裁切放回
                    File cacheDir = getExternalCacheDir();
                    // The crop app was told to write into this folder, so it is created if it is
                    // absent before the file is looked up.
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    cacheFile = new File(getExternalCacheDir() + "/crop_temp.jpg");
                    // Upload only runs when the crop app actually wrote the file. The reply
                    // arrives in onSuccess as UPDATE_HEAD_IMAGE.
                    if (cacheFile.exists()) {
                        UpdateHeadImageParam param = new UpdateHeadImageParam();
                        // userId is null when no user is cached. getUser is called a second time
                        // only when the first call returned a user.
                        param.userId = UserInfo.getUser(this) == null ? null : UserInfo
                                .getUser(this).userId;
                        RequestServer.requestMultipart(param, "file", cacheFile,
                                ServiceMap.UPDATE_HEAD_IMAGE, this, callBack);
                    }
                    break;

                case 8:
                case 9:
                    initView();
                    break;
                case 11:
                    getUseInfo();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 裁剪照片
     */
    private void startPhotoZoom(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // Extras read by apps that handle the CROP action: a 1:1 aspect and 300 by 300 pixel
            // output give a square avatar.
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX,outputY 是裁剪图片宽高
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            // Same cache path that case 7 reads. Each crop overwrites the previous temp file.
            intent.putExtra("output",
                    Uri.fromFile(new File(getExternalCacheDir() + "/crop_temp.jpg")));
            // With return-data false the cropped image is written only to the output file, not
            // returned in the Intent.
            intent.putExtra("return-data", false);
            startActivityForResult(intent, 7);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkInvalid(IServiceMap map, RequestParam param) {
        super.onNetworkInvalid(map, param);
        // Requests from this screen are keyed by ServiceMap values, so the cast lets the switch
        // use its constants. Only the avatar upload gets extra feedback here.
        ServiceMap type = (ServiceMap) map;
        switch (type) {
            case UPDATE_HEAD_IMAGE:
                DialogUtils.showNetErrorToast(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseFailure(IServiceMap map, RequestParam param, String errCode,
                                  String info) {
        super.onResponseFailure(map, param, errCode, info);
        ServiceMap type = (ServiceMap) map;
        switch (type) {
            case UPDATE_HEAD_IMAGE:
                // Shows the server's message text as-is for a failed avatar upload.
                Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(IServiceMap map, RequestParam param, RequestResult resultObject) {
        super.onError(map, param, resultObject);
        ServiceMap type = (ServiceMap) map;
        switch (type) {
            case UPDATE_HEAD_IMAGE:
                Toast.makeText(this, "保存头像失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(IServiceMap map, RequestParam param) {
        super.onRequestFailure(map, param);
        ServiceMap type = (ServiceMap) map;
        switch (type) {
            case UPDATE_HEAD_IMAGE:
                Toast.makeText(this, "保存头像失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(IServiceMap map, RequestParam param, RequestResult result) {
        super.onSuccess(map, param, result);
        ServiceMap type = (ServiceMap) map;
        User user;

        switch (type) {
            case UPDATE_HEAD_IMAGE:
                Toast.makeText(this, "保存头像成功", Toast.LENGTH_SHORT).show();
                // On success the new image URL is saved into the cached User and loaded into the
                // avatar view straight away.
                HeadImgResult headImgResult = (HeadImgResult) result;
                if (headImgResult != null) {
                    user = UserInfo.getUser(this);
                    if (user != null) {
                        user.userHeadPhoto = headImgResult.headImgUrl;
                        UserInfo.logIn(this, user);
                        ImageLoad.getInstance(this).loadImage(headImgResult.headImgUrl)
                                .ignoreNetState(true).load(userPhotoProfile);
                    }
                }
                break;
            case USER_INFO:

                LoginResult loginResult = (LoginResult) result;
                user = UserInfo.getUser(this);
                // Every profile field is replaced from the server reply and stored with logIn.
                // initView then redraws, so the server copy overrides the earlier cache-based
                // view.
                if (loginResult != null && user != null) {
                    user.userPhoneNum = loginResult.phoneNumber;
                    user.userName = loginResult.nickName;
                    user.userHeadPhoto = loginResult.headImg;
                    user.userId = loginResult.userId;
                    user.sex = loginResult.sex;
                    user.idType = loginResult.idType;
                    user.realName = loginResult.realName;
                    user.credentNo =loginResult.credentNo;
                    UserInfo.logIn(this, user);
                    initView();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the camera output path so it can be read back in onCreate after the activity is
        // recreated.
        outState.putString("mPhotoPath", mPhotoPath);
    }

    @Override
    public void onBackPressed() {
        // Always returns result code 1 to the opener, the same code as logging out.
        setResult(1);
        super.onBackPressed();
    }
}
