/*
 * Signs a user in with a mobile number and password and opens the main screen on success. The
 * login button builds a LoginAction that reports back through doSuccess or doFailure here, with a
 * progress dialog shown between the request and the reply.
 */
package com.bellabex.carwaitor;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellabex.carwaitor.application.CarWaitorApplication;
import com.bellabex.carwaitor.http.action.LoginAction;
import com.bellabex.util.ViewUtil;

public class LoginActivity extends BaseActivity implements LoginAction.ILoginResultListener
{
    private Button leftBtn;
    private Button loginBtn;
    private EditText mobilenoEt;
    private EditText pwdEt;
    
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.d_newlogin_act);
        
        initView();
        initListener();
        initContent();
        
    }

    private void initView(){
        leftBtn = (Button)findViewById(R.id.common_titlebar_leftbtn);
        // The left title button is hidden, so the click listener attached to it in initListener
        // cannot be reached.
        leftBtn.setVisibility(View.GONE);
        loginBtn = (Button)findViewById(R.id.login_login_btn);
        mobilenoEt = (EditText)findViewById(R.id.login_mobileno_et);
        pwdEt = (EditText)findViewById(R.id.login_pwd_et);
        TextView tv = (TextView)findViewById(R.id.common_titlebar_titletv);
        tv.setText(R.string.login);
        Button rightBtn = (Button)findViewById(R.id.common_titlebar_rightbtn);
        rightBtn.setVisibility(View.INVISIBLE);
    }
    
    private void initListener(){
    	ClickListener listener = new ClickListener();
        leftBtn.setOnClickListener(listener);
        loginBtn.setOnClickListener(listener);
        
        // All three watcher callbacks are empty, so typing in the number field has no effect.
        mobilenoEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
    }
    
    private void initContent(){
    	
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

	/**
	 * Back closes the whole program through the application object instead of returning to an
	 * earlier screen.
	 */
	@Override
	public void onBackPressed() {
		CarWaitorApplication.getInstance().finishProgram();
	}
    
    private class ClickListener implements View.OnClickListener
    {
		@Override
		public void onClick(View view)
		{
			if(view == loginBtn){
				String pwd = pwdEt.getText().toString();
				// Only the password is checked for emptiness; an empty mobile number is still sent
				// to LoginAction.
				if(pwd.length() < 1){
					ViewUtil.showToast(R.string.please_input_password, LoginActivity.this);
				}else{
					String username = mobilenoEt.getText().toString();
					LoginAction loginAction = new LoginAction(username, pwd);
					loginAction.setCallback(LoginActivity.this);
					loginAction.doAction();
					// The dialog stays up until doSuccess or doFailure hides it.
					showDialog();	
				}
			}		
		}	
    }

	@Override
	public void doSuccess() {
		hideDialog();
		Intent intent = new Intent(this,NewMainActivity.class);
		startActivity(intent);
		// Finishing here keeps the login screen out of the back stack.
		finish();
	}

	@Override
	public void doFailure() {
		hideDialog();
	}
}
