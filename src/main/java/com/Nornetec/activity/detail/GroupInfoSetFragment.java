/*
 * A dialog fragment that asks the logged-in user for a missing sex, nickname, or both, and saves
 * them through RequestServer. onActivityCreated reads the stored user, shows only the inputs for
 * missing fields, and enables the save button only when every needed input is filled. Saving sends
 * the sex request first when sex is unset, and its success handler chains the nickname request if
 * the name is still empty. The request callbacks share one lazily built progress dialog. The
 * hasDataSet flag tells onDismiss whether a save completed, which decides whether the listener
 * gets done() or onDismiss().
 */
package com.Nornetec.activity.detail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.base.BaseDialogFragment;
import com.Nornetec.model.param.SetSexParam;
import com.Nornetec.model.param.UpdateNickNameParam;
import com.Nornetec.model.vo.User;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.viewinject.annotation.Find;

public class GroupInfoSetFragment extends BaseDialogFragment {

    @Find(R.id.setTitleText)
    private TextView titleText;

    @Find(R.id.set_nickName_edit)
    AppCompatEditText inputNickText;

    @Find(R.id.set_sex_spinner)
    AppCompatSpinner setSexSpinner;

    @Find(R.id.set_btn)
    Button setBtn;


    @Find(R.id.cancel_btn)
    private Button cancelBtn;

    private InfoSetDialogDismissListener dismissListener;
    /**
     * Index 0 is a placeholder prompt, and the value sent to the server is the index minus one, so
     * the three real entries send 0, 1 and 2, while -1 in user.sex means unset.
     */
    String[] sex = {"请选择性别", "男", "女", "保密"};

    private View mainView;

    private Dialog progressDialog;

    /**
     * Becomes true only on the success paths just before dismiss(), so onDismiss can tell a
     * finished save from a plain close.
     */
    private boolean hasDataSet = false;

    /**
     * Snapshot of the stored user taken in onActivityCreated, where sex == -1 and an empty
     * userName mark the fields to collect; setNickName and onSuccess update it in place.
     */
    User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so its layout params are only read later in
        // onActivityCreated, after the super call.
        mainView = inflater.inflate(R.layout.fragment_group_info_set, null);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewGroup.LayoutParams variableWidthParams = mainView.getLayoutParams();
        // Width is 85% of the first value returned by getScreenInfo, truncated to int, so 1080
        // gives 918.
        variableWidthParams.width = (int) (QTools.getScreenInfo(getActivity())[0] * 0.85f);
        mainView.setLayoutParams(variableWidthParams);

        user = UserInfo.getUser(getActivity());
        // Only the missing fields get visible inputs; a field that is already set keeps its widget
        // hidden.
        if(user.sex == -1){
            setSexSpinner.setVisibility(View.VISIBLE);
        }else{
            setSexSpinner.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(user.userName)){
            inputNickText.setVisibility(View.VISIBLE);
        }else{
            inputNickText.setVisibility(View.GONE);
        }

        // The title names whichever fields are missing; if neither is missing, the layout's
        // default text stays.
        if(user.sex == -1 && TextUtils.isEmpty(user.userName)){
            titleText.setText("您还未设置昵称和性别");
        }else if(user.sex == -1){
            titleText.setText("您还未设置性别");
        }else if(TextUtils.isEmpty(user.userName)){
            titleText.setText("您还未设置昵称");
        }

        MyClickListener myClickListener = new MyClickListener();
        setBtn.setOnClickListener(myClickListener);

        cancelBtn.setOnClickListener(myClickListener);

        // The button starts disabled, and throughout the file theme_color_5 marks disabled while
        // theme_color_3 marks enabled.
        setBtn.setEnabled(false);
        setBtn.setTextColor(getResources().getColor(R.color.theme_color_5));

        // Each call builds a fresh TextView and ignores convertView; getItem returns null and
        // observers are never kept, so the fixed sex array is the only data source.
        setSexSpinner.setAdapter(new SpinnerAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final TextView inflate = new TextView(getActivity());
                inflate.setTextSize(16);
                int padding = QTools.dip2px(getActivity(), 10);
                inflate.setPadding(padding, padding, padding, padding);
                inflate.setText(sex[position]);
                // Only the closed spinner shows the placeholder in theme_color_4; drop-down rows
                // keep the default text color.
                if(position == 0){
                    inflate.setTextColor(getResources().getColor(R.color.theme_color_4));
                }else{
                    inflate.setTextColor(getResources().getColor(R.color.theme_color_3));
                }
                return inflate;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                final TextView inflate = new TextView(getActivity());
                inflate.setTextSize(16);
                int padding = QTools.dip2px(getActivity(), 10);
                inflate.setPadding(padding, padding, padding, padding);
                inflate.setText(sex[position]);
                return inflate;
            }

            @Override
            public int getCount() {
                return sex.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }
        });
        // Removes itself on first pre-draw so the offset is applied once, at a point where the
        // spinner's height is already measured.
        setSexSpinner.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                setSexSpinner.getViewTreeObserver().removeOnPreDrawListener(this );
                // Let the drop-down open over the spinner itself
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    setSexSpinner.setDropDownVerticalOffset(-setSexSpinner.getHeight());
                return true;
            }
        });
        setSexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the placeholder always disables saving; a real choice enables it only
                // if a nickname is stored already or has been typed.
                if(position == 0){
                    setBtn.setEnabled(false);
                    setBtn.setTextColor(getResources().getColor(R.color.theme_color_5));
                }else{
                    if(!TextUtils.isEmpty(user.userName) || !TextUtils.isEmpty(inputNickText.getText().toString())){
                        setBtn.setEnabled(true);
                        setBtn.setTextColor(getResources().getColor(R.color.theme_color_3));
                    }else{
                        setBtn.setEnabled(false);
                        setBtn.setTextColor(getResources().getColor(R.color.theme_color_5));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        inputNickText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text disables saving; non-empty text enables it unless sex is still unset
                // and the spinner sits on the placeholder, so typing a name with the placeholder
                // selected leaves the button off.
                if(TextUtils.isEmpty(s.toString())){
                    setBtn.setEnabled(false);
                    setBtn.setTextColor(getResources().getColor(R.color.theme_color_5));
                }else{
                    if(user.sex == -1){
                        if(setSexSpinner.getSelectedItemPosition() == 0){
                            setBtn.setEnabled(false);
                            setBtn.setTextColor(getResources().getColor(R.color.theme_color_5));
                        }else{
                            setBtn.setEnabled(true);
                            setBtn.setTextColor(getResources().getColor(R.color.theme_color_3));
                        }
                    }else{
                        setBtn.setEnabled(true);
                        setBtn.setTextColor(getResources().getColor(R.color.theme_color_3));
                    }
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismissal after a successful save skips this, since done() has already been sent from
        // onSuccess.
        if(!hasDataSet && dismissListener != null){
            dismissListener.onDismiss();
        }
    }

    private class MyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.cancel_btn:
                    // Closes without saving; hasDataSet is still false here, so onDismiss forwards
                    // onDismiss() to the listener.
                    dismiss();
                    OperationLogs.addLog(getActivity(), OperationLogs.LodgerlistSetNicknameClkBack);
                    break;
                case R.id.set_btn:
                    // Blocks repeat taps while a request is pending; onFinish turns the button
                    // back on.
                    setBtn.setEnabled(false);
                    if(user.sex == -1){
                        SetSexParam setSexParam = new SetSexParam();
                        // Spinner position minus one as a string, so position 2 sends "1";
                        // position 0 cannot reach here because the button stays disabled for it.
                        setSexParam.sex = (setSexSpinner.getSelectedItemPosition() - 1) + "";
                        RequestServer.request(setSexParam, ServiceMap.SET_SEX, getActivity(), callBack);
                    }else{
                        setNickName();
                    }

                    OperationLogs.addLog(getActivity(), OperationLogs.LodgerlistSetNicknameClkSet);
                    break;
            }
        }
    }

    /**
     * Copies the typed name into the in-memory user before sending, then on success onSuccess
     * writes the same text into the stored user.
     */
    private void setNickName(){
        UpdateNickNameParam updateNickNameParam = new UpdateNickNameParam();
        updateNickNameParam.setNickName(inputNickText.getText().toString());
        user.userName = inputNickText.getText().toString();
        RequestServer.request(updateNickNameParam, ServiceMap.UPDATE_NICK_NAME, getActivity(), callBack);
    }

    /**
     * Must be set before the dialog closes for done() or onDismiss() to reach anyone; with null,
     * both are skipped.
     */
    public void setDismissListener(InfoSetDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam param, String exception, String reason) {
        super.onResponseFailure(serviceMap, param, exception, reason);
        // The switch has only a default branch, so every service shows the server's reason text as
        // a long toast.
        switch ((ServiceMap) serviceMap){
            default:
                Toast.makeText(getActivity(), reason, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onError(IServiceMap serviceMap, RequestParam param, RequestResult code) {
        super.onError(serviceMap, param, code);
        // Shows a fixed message asking the user to save again; onFinish restores the button.
        Toast.makeText(getActivity(), "保存失败，请重新点击保存", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish(IServiceMap serviceMap, RequestParam param) {
        super.onFinish(serviceMap, param);
        switch ((ServiceMap) serviceMap){
            // Whether this runs before or after onSuccess, the in-memory user decides if the
            // chained nickname request still needs the progress dialog.
            case SET_SEX:
                // With no nickname yet and sex saved, a nickname request follows, so the progress
                // dialog stays up for it.
                if(user.sex == -1 || !TextUtils.isEmpty(user.userName)){
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
                setBtn.setEnabled(true);
                break;
            case UPDATE_NICK_NAME:
                // The nickname request is always the last step, so the progress dialog is closed
                // unconditionally.
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                setBtn.setEnabled(true);
                break;
        }
    }

    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam param) {
        super.onNetworkInvalid(serviceMap, param);
        // Network problems get the shared network error toast instead of the save-failure message.
        DialogUtils.showNetErrorToast(getActivity());
    }

    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam param) {
        super.onRequestFailure(serviceMap, param);
        // Shows the same save-again message as onError.
        Toast.makeText(getActivity(), "保存失败，请重新点击保存", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam param, RequestResult result) {
        super.onSuccess(serviceMap, param, result);
        switch ((ServiceMap) serviceMap){
            case SET_SEX:
                // Re-reads the stored user, sets the saved sex, and persists it with logIn; the
                // field copy keeps later checks in this fragment consistent.
                User user1 = UserInfo.getUser(getActivity());
                user1.sex = setSexSpinner.getSelectedItemPosition() - 1;
                UserInfo.logIn(getActivity(), user1);
                GroupInfoSetFragment.this.user.sex = user1.sex;
                // With no stored name, the nickname request follows; otherwise the save is
                // finished, so the flag is set before dismiss() and onDismiss stays quiet.
                if(TextUtils.isEmpty(user1.userName)){
                    setNickName();
                }else{
                    hasDataSet = true;
                    dismiss();
                    if(dismissListener != null){
                        dismissListener.done();
                    }
                }
                break;
            case UPDATE_NICK_NAME:
                // This local variable shadows the user field; the stored copy gets the typed name
                // and is persisted with logIn.
                User user = UserInfo.getUser(getActivity());
                user.userName = inputNickText.getText().toString();
                UserInfo.logIn(getActivity(), user);
                hasDataSet = true;
                dismiss();
                if(dismissListener != null){
                    dismissListener.done();
                }
                break;
        }
    }

    @Override
    public void onStart(IServiceMap serviceMap, RequestParam param) {
        super.onStart(serviceMap, param);
        // Created once and reused, and the isShowing check keeps the chained second request from
        // showing it twice.
        if(progressDialog == null){
            progressDialog = DialogUtils.createProgressBar(getActivity());
        }
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * done() signals that the missing data was saved; onDismiss() signals that the dialog closed
     * without a completed save.
     */
    public interface InfoSetDialogDismissListener{
        void done();
        void onDismiss();
    }
}
