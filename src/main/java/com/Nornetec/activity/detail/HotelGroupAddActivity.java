/*
 * Lets the user write a message of at most 140 characters for a hotel's guest circle and publishes
 * it. onCreate reads label, hotelNo and hotelName from mBundle, pre-fills the input with the
 * label, and installs a TextWatcher that keeps the counter current, trims long text and shows the
 * preset suggestions only while the input is empty. Tapping a suggestion copies it into the input.
 * The add menu item sends an AddNoticeParam through RequestServer under PUBLISH_GROUP. The
 * callback overrides then show and hide progressDialog, report failures, or on success set result
 * code 1888 and close the screen.
 */
package com.Nornetec.activity.detail;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.model.param.AddNoticeParam;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.view.SearchLabelLayout;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布创建住客群消息
 */
public class HotelGroupAddActivity extends QBaseActivity {
    /**
     * Created the first time a PUBLISH_GROUP request starts and reused for later attempts;
     * onFinish dismisses it.
     */
    private Dialog progressDialog;
    @Find(R.id.input_edit)
    AppCompatEditText inputEdit;
    /**
     * 文字计数
     */
    @Find(R.id.input_length_text)
    TextView inputNumText;
    /**
     * 主布局
     */
    @Find(R.id.add_main_layout)
    private LinearLayout mainLayout;
    /**
     * Holds the suggestion labels; it is hidden whenever the input has text and shown again when
     * the input is emptied.
     */
    @Find(R.id.input_label_layout)
    View inputLabelLayout;
    @Find(R.id.label_layout)
    private SearchLabelLayout labelLayout;

    /**
     * Filled by initLabel with six fixed suggestions, and each one is used as both the title and
     * the tag of its label.
     */
    private ArrayList<String> labelList;
    private String hotelNo;
    private String hotelName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("发布住客圈消息");
        setContentView(R.layout.activity_layout_add_group);
        String label = mBundle.getString("label");
        hotelNo = mBundle.getString("hotelNo");
        hotelName = mBundle.getString("hotelName");
        // With a passed label the input starts with that text and the suggestions stay hidden; for
        // a 10-character label the counter reads "10/140" and the cursor sits after the last
        // character.
        if (!TextUtils.isEmpty(label)){
            inputEdit.setText(label);
            inputLabelLayout.setVisibility(View.GONE);
            inputNumText.setText(label.toString().length()+"/140");
            inputEdit.setSelection(label.length());
        }
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The count is the String length in UTF-16 units, so the limit is on chars, not on
                // visible glyphs.
                inputNumText.setText(s.toString().length()+"/140");
                // Pasting text that makes the input 150 chars long keeps only the first 140;
                // setText fires this watcher again with exactly 140 chars, which passes this check
                // and leaves the counter at "140/140".
                if (s.toString().length()>140){
                    inputEdit.setText(s.toString().substring(0,140));
                    inputNumText.setText("140/140");
                    // The replacement text moves the cursor, so it is put back at the end for
                    // further typing.
                    inputEdit.setSelection(inputEdit.getText().toString().length());
                }
                if (TextUtils.isEmpty(s.toString())){
                    inputLabelLayout.setVisibility(View.VISIBLE);
                }else {
                    inputLabelLayout.setVisibility(View.GONE);
                }
            }
        });
        // Runs after the watcher is attached, so a suggestion tapped later updates the counter
        // through it.
        addDefaultLabel();
        // Animates the layout changes in mainLayout when the suggestion area appears or
        // disappears.
        mainLayout.setLayoutTransition(new LayoutTransition());
        QTools.showSoftInput(inputEdit,300);
    }

    /**
     * Turns each suggestion into a map whose "title" and "tag" hold the same text, then gives the
     * list to labelLayout with the item layout and a click listener that copies the text into the
     * input.
     */
    private void addDefaultLabel() {
        initLabel();
        ArrayList<HashMap<String, String>> data = new ArrayList<>();
        for (int i=0;i<labelList.size();i++){
            HashMap<String, String> map = new HashMap<>();
            map.put("title", ListUtils.getClampedItem(labelList, i));
            map.put("tag", ListUtils.getClampedItem(labelList, i));
            data.add(map);
        }

        labelLayout.addLabels(data, R.layout.item_layout_add_group_createlabel, new MyLabelClickListener());
    }

    /**
     * Builds a new list on each call, so calling it again never duplicates entries.
     */
    private void initLabel() {
        labelList = new ArrayList<>();
        labelList.add("有想要结伴出游的吗？");
        labelList.add("旅途寂寞，想找人人聊聊");
        labelList.add("房间不错");
        labelList.add("周围有什么好吃的？求指导");
        labelList.add("今晚斗地主还缺两人");
        labelList.add("明天到达，同游捡人啦");
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_group, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_add:
                // Only a zero-length input is rejected; text made only of spaces passes and is
                // sent.
                if (TextUtils.isEmpty(inputEdit.getText().toString())){
                    Toast.makeText(this,"你想说点什么",Toast.LENGTH_SHORT).show();
                    return super.onOptionsItemSelected(item);
                }
                AddNoticeParam param = new AddNoticeParam();
                param.hotelName = hotelName;
                param.hotelNo = hotelNo;
                param.noticeContent = inputEdit.getText().toString();
                // The sender name comes from the stored user, so a user must be available when
                // publishing.
                param.userName = UserInfo.getUser(this).userName;
                // The request runs asynchronously; its outcome arrives in the callbacks below
                // under the PUBLISH_GROUP tag.
                RequestServer.request(param,ServiceMap.PUBLISH_GROUP,this,callBack);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart(IServiceMap tag, RequestParam requestParam) {
        super.onStart(tag, requestParam);
        switch ((ServiceMap)tag){
            case PUBLISH_GROUP:
                if (progressDialog == null){
                    progressDialog = DialogUtils.createProgressBar(this);
                }

                // Checked so that a repeated start while a request is running does not show the
                // dialog twice.
                if (!progressDialog.isShowing()){
                    progressDialog.show();
                }
                break;
        }
    }

    @Override
    public void onSuccess(IServiceMap tag, RequestParam requestParam, RequestResult requestResult) {
        super.onSuccess(tag, requestParam, requestResult);
        switch ((ServiceMap)tag){
            case PUBLISH_GROUP:
                OperationLogs.addLog(this,OperationLogs.LodgerNewSend);
                Toast.makeText(this,"发布成功",Toast.LENGTH_SHORT).show();
                // The caller can read result code 1888 to tell that a message was published and
                // refresh its list.
                setResult(1888);
                finish();
                break;
        }
    }

    @Override
    public void onFinish(IServiceMap tag, RequestParam requestParam) {
        super.onFinish(tag, requestParam);
        switch ((ServiceMap)tag){
            case PUBLISH_GROUP:
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onResponseFailure(IServiceMap tag, RequestParam requestParam, String code, String userMsg) {
        super.onResponseFailure(tag, requestParam, code, userMsg);
        switch ((ServiceMap)tag){
            case PUBLISH_GROUP:
                // A response the server rejects shows its userMsg in a dialog with one confirm
                // button and no click handler.
                DialogUtils.createMessageDialog(this, "注意", userMsg,"确定", null).show();
                break;
        }
    }

    @Override
    public void onRequestFailure(IServiceMap tag, RequestParam requestParam) {
        super.onRequestFailure(tag, requestParam);
        switch ((ServiceMap)tag){
            case PUBLISH_GROUP:
                // A failed request and an error result (onError below) both show the same
                // server_error text.
                Toast.makeText(this,getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onError(IServiceMap tag, RequestParam requestParam, RequestResult result) {
        super.onError(tag, requestParam, result);
        switch ((ServiceMap)tag){
            case PUBLISH_GROUP:
                Toast.makeText(this,getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onNetworkInvalid(IServiceMap tag, RequestParam requestParam) {
        super.onNetworkInvalid(tag, requestParam);
        switch ((ServiceMap)tag){
            case PUBLISH_GROUP:
                DialogUtils.showNetErrorToast(this);
                break;
        }
    }

    /**
     * Replacing the text goes through the input's TextWatcher, so the counter updates and the
     * suggestion area hides as soon as a suggestion is tapped.
     */
    private class MyLabelClickListener implements SearchLabelLayout.ItemLabelOnClickListener{

        @Override
        public void itemClick(String title) {
            inputEdit.setText(title);
            inputEdit.setSelection(title.length());
        }
    }
}
