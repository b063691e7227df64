/*
 * Hosts the login, registration and password-reset screens as fragments swapped into fl_container.
 * It mirrors the FragmentManager back stack with its own Stack of FragmentInfo, so it can restore
 * titles on pop and look up entries by tag. onCreate picks the first fragment from the "open_tag"
 * extra, defaulting to "reg1", and shows it after a 500 ms delay. Fragments call back into
 * showFragment, popStack, replaceFragment and hasFragment, and share operationToken and phoneNum
 * through it. The bottom entry is never added to the back stack, so mStack holds one more entry
 * than the FragmentManager back stack.
 */
package com.Nornetec.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.Nornetec.R;
import com.Nornetec.activity.mine.SetNetActivity;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.utils.ActivityStackManager;
import com.Nornetec.viewinject.annotation.Find;

import java.util.Stack;

/**
 * 注册界面,同时也是重置密码界面
 */
public class RegisterActivity extends QBaseActivity {

	@Find(R.id.fl_container)
	private FrameLayout contentLayout;
	@Find(R.id.set_net_btn)
	private Button setNetBtn;
	
	private Stack<FragmentInfo> mStack; //用Stack来管理activity里的Fragment
	String 	openTag;
	/**
	 * Written by NextFragment after a successful code check.
	 */
	public static String  operationToken;
	private String 	phoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overlay = true;
		setTitle("");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_register);
		setShadowAlpha(0);
		backActionColor = Color.WHITE;
		setTitleBackColor(backActionColor);
		mStack = new Stack<FragmentInfo>();
		openTag = mBundle.getString("open_tag");
		if(mBundle.getBoolean("clear_task", false)){
			ActivityStackManager.removeOtherTask();
		}
		
		if(TextUtils.isEmpty(openTag)){
			openTag = "reg1";
		}
		
		// phoneNum is still null on a new instance, so this always falls back to the value stored
		// under "phoneNum".
		if(TextUtils.isEmpty(phoneNum)){
			phoneNum = DataStore.getInstance(this).getStringData("phoneNum", "");
		}
		
		// The isFinishing check skips the commit if the activity closes during the delay. Any tag
		// other than "login" opens NextFragment, and only "reg1" puts it in registration mode.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isFinishing()){					
					if("login".equals(openTag)){
						showFragment(openTag, LoginFragment.class.getName());
					}else {
						showFragment(openTag, NextFragment.class.getName());
					}
				}
			}
		}, 500);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)contentLayout.getLayoutParams();
		// Moves the container down by the status bar height.
		layoutParams.topMargin += statusBarHeight;
		contentLayout.setLayoutParams(layoutParams);
		// An environment string of "0" hides the network-settings button.
		if("0".equals(getString(R.string.environment))){
			setNetBtn.setVisibility(View.GONE);
		}else{
			setNetBtn.setVisibility(View.VISIBLE);
			setNetBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(RegisterActivity.this, SetNetActivity.class);
					startActivity(intent);
				}
			});
		}
	}
	
	public void showFragment(String tag, String className){
		showFragmentLocal(tag, className, null);
	}
	
	/**
	 * Goes through the same path as showFragment, so it also pushes onto mStack and the back
	 * stack.
	 */
	public void showFragmentNoStack(String tag, String className){
		showFragmentLocal(tag, className, null);
	}
	
	public void showFragment(String tag, String className, String phonenum){
		showFragmentLocal(tag, className, phonenum);
	}
	
	private void showFragmentLocal(String tag, String className, String phonenum){
		// "reg1" and "reg2" get the register title, "login" gets login, and every other tag gets
		// reset password.
		if("reg1".equals(tag) || "reg2".equals(tag)){
			setTitle("注册");
		}else if("login".equals(tag)){
			setTitle("登录");
		}else{
			setTitle("重置密码");
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The first fragment only fades in; later ones slide, with reverse animations for back
		// navigation.
		if(mStack.size()==0){
			transaction.setCustomAnimations(R.anim.anim_alpha_in, 0);
		}else{			
			transaction.setCustomAnimations(R.anim.anim_in_from_right, R.anim.anim_out_to_left, R.anim.anim_in_from_left, R.anim.anim_out_to_right);
		}
		Fragment fragment = Fragment.instantiate(this, className);
		if("reg1".equals(tag)){
			((NextFragment)fragment).setIsReg(true);
		}
		if("reg2".equals(tag)){
			((ConfirmFragment)fragment).setIsReg(true);
		}
		// Any non-empty phone number casts the fragment to ConfirmFragment, so the three-argument
		// overload must only be given that class.
		if(!TextUtils.isEmpty(phonenum)){
			((ConfirmFragment)fragment).setPhoneNum(phonenum);
		}
		transaction.replace(R.id.fl_container, fragment, tag);
		// The first fragment stays off the back stack, so pressing back on it finishes the
		// activity through onBackPressed.
		if(mStack.size() > 0){
			transaction.addToBackStack(null);
		}
		mStack.push(new FragmentInfo(tag, className, getTitle().toString()));
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * 推出当前Fragment
	 */
	public void popStack(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.anim_in_from_left, R.anim.anim_out_to_right);
		// Pops the mirror and the real back stack together, then restores the title of the new top
		// entry. It needs at least two entries, or peek throws EmptyStackException.
		mStack.pop();
		getSupportFragmentManager().popBackStack();
		transaction.commitAllowingStateLoss();
		setTitle(mStack.peek().title);
	}
	
	public void replaceFragment(String className, String tag, String title){
		setTitle(title);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		int len = mStack.size();
		// Trace: with 3 entries it pops twice immediately, leaving the bottom one. That is then
		// replaced, and the mirror is reset to the single new entry.
		for(int i=0; i<len-1; i++){
			getSupportFragmentManager().popBackStackImmediate();
			mStack.pop();
		}
		transaction.setCustomAnimations(R.anim.anim_in_from_left, R.anim.anim_out_to_right);
		transaction.replace(R.id.fl_container, Fragment.instantiate(this, className), tag);
		mStack.clear();
		mStack.push(new FragmentInfo(tag, className, getTitle().toString()));
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * Searches every entry from the bottom up, not just the top one.
	 */
	public boolean hasFragment(String tag){
		int len = mStack.size();
		for(int i=0; i<len; i++){
			if(tag.equals(mStack.get(i).tag)){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// Back pops only while there is an earlier fragment to return to.
		if(mStack.size() > 1){
			popStack();
		}else{
			super.onBackPressed();
		}
	}
	
	public int getStackSize(){
		return mStack.size();
	}
	
	private class FragmentInfo
	{
		public String className;
		public String tag;
		public String title;
		
		public FragmentInfo(String Tag, String ClassName, String Title)
    	{
			this.className = ClassName;
			this.tag = Tag;
			this.title = Title;
    	}
    }
	
	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
