/*
 * Developer screen for choosing the server base address, the encryption flag and operation
 * logging. onCreate fills the address field and both checkboxes from NetTools and OperationLogs.
 * Preset buttons only fill the text field, and nothing takes effect until Set is pressed. Set
 * rejects empty input and asks for confirmation when the release preset is combined with logging.
 * saveSetting then applies and stores the values and opens RegisterActivity.
 */
package com.Nornetec.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.activity.login.RegisterActivity;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.netcenter.utils.NetTools;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.viewinject.annotation.Find;

/**
 * 设置接口调用地址
 */
public class SetNetActivity extends QBaseActivity
{
    @Find(R.id.net_edit)
    private EditText edit;
    /**
     * Starts from NetTools.isEncrypt() and is applied only by saveSetting.
     */
    @Find(R.id.jiami)
    private CheckBox jiamiBox;
    /**
     * Starts from the static OperationLogs.needLogs flag and is written back to it on save.
     */
    @Find(R.id.operation_log)
    CheckBox operationBox;
    @Find(R.id.btn_net_beta)
    private Button betaBtn;
    @Find(R.id.btn_net_beta2)
    private Button betaBtn2;
    @Find(R.id.btn_net_beta3)
    private Button betaBtn3;
    @Find(R.id.btn_net_release)
    private Button releaseBtn;
    @Find(R.id.btn_net_set)
    private Button setBtn;
    @Find(R.id.btn_net_cancel)
    private Button cancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_set_net);
        MyClickListener listener = new MyClickListener();
        betaBtn.setOnClickListener(listener);
        betaBtn2.setOnClickListener(listener);
        betaBtn3.setOnClickListener(listener);
        releaseBtn.setOnClickListener(listener);
        setBtn.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);
        jiamiBox.setChecked(NetTools.isEncrypt());
        edit.setText(NetTools.getNetPath());
        operationBox.setChecked(OperationLogs.needLogs);
    }

    class MyClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // Preset buttons only replace the field text; no setting changes until Set is
                // pressed.
                case R.id.btn_net_beta:
                    edit.setText("https://beta.service.example/");
                    break;
                case R.id.btn_net_beta2:
                    edit.setText("https://beta2.service.example/");
                    break;
                case R.id.btn_net_beta3:
                    edit.setText("https://10.86.167.109:8083/");
                    break;
                case R.id.btn_net_release:
                    edit.setText("https://release.service.example/");
                    break;
                case R.id.btn_net_set:
                	// Only an empty field is rejected; any other text, whitespace included, is
                	// accepted as the address.
                	if (TextUtils.isEmpty(edit.getText().toString()))
                    {
                        Toast.makeText(SetNetActivity.this, "你输入的很短，不要骗我!!", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                    	
                    	// An exact string comparison, so a release address typed with any
                    	// difference skips the prompt.
                    	if(edit.getText().toString().equals("https://release.service.example/") && operationBox.isChecked())
                    	{
                    		// The positive button saves with logging still on. The negative button
                    		// unchecks logging and returns without saving, so Set has to be
                    		// pressed again.
                    		DialogUtils.createConfirmDialog(SetNetActivity.this, "注意", "beta包设置线上环境,并且打开日志统计会影响线上统计数据,是否要关闭统计数据", "继续使用", "好吧,听你的", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									saveSetting();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									operationBox.setChecked(false);
								}
							}).show();
                    	}
                    	else {
							saveSetting();
						}
                    }
                    break;
                case R.id.btn_net_cancel:
                    finish();
                    break;
            }
        }
    }
    
    /**
     * Applies the address and encryption flag to NetTools first, then stores them in DataStore
     * under "netPath" and "isEncrypt" so they can be read back later.
     */
    final void saveSetting()
    {
    	NetTools.setNetPath(SetNetActivity.this, edit.getText().toString());
        NetTools.setEncrypt(jiamiBox.isChecked());
        DataStore.getInstance(SetNetActivity.this).saveStringData("netPath",
                edit.getText().toString());
        // Stores "0" when encryption is on and "1" when it is off; code reading this key must use
        // the same mapping.
        DataStore.getInstance(SetNetActivity.this).saveStringData("isEncrypt",
                NetTools.isEncrypt() ? "0" : "1");
        Intent intent = new Intent();
        intent.putExtra("open_tag", "login");
        intent.putExtra("clear_task", true);
        intent.setClass(SetNetActivity.this, RegisterActivity.class);
        // startActivityForResult returns at once, so the logging flag below is still saved and
        // applied during this call.
        startActivityForResult(intent, 1001);
        // The logging choice is stored under "needLogs" and also set on the static OperationLogs
        // flag for the running process.
        DataStore.getInstance(this).saveBooleanData("needLogs",operationBox.isChecked());
        OperationLogs.needLogs = operationBox.isChecked();
    }
}
