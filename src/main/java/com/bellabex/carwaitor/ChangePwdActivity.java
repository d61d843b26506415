/*
 * Collects the old password and the new one twice, checks them locally, then posts a
 * ChangePwdHttpAction with the account cached at creation. The title bar's right button is hidden
 * and its left button closes the screen. This activity is the request's callback: success shows a
 * toast and closes, failure shows a toast and stays, and both hide the progress dialog shown at
 * submit.
 */
package com.bellabex.carwaitor;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.ChangePwdHttpAction;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.util.ViewUtil;

public class ChangePwdActivity extends BaseActivity implements AbsHttpAction.IHttpActionUICallBack {

    private EditText oldPwdEditText;
    private EditText newPwdEditText;
    private EditText confPwdEditText;
    private Button changePwdButton;
    private Button titleLeftButton, titleRightButton;
    private TextView titleTextView;
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initView();
        // The account is read once at creation, and changePwd sends this stored value rather than
        // reading the cache again.
        account = CarWaitorCache.getInstance().getAccount();

    }

    private void initView() {
        titleRightButton = (Button) this
                .findViewById(R.id.common_titlebar_rightbtn);
        titleRightButton.setVisibility(View.GONE);
        titleLeftButton = (Button) this
                .findViewById(R.id.common_titlebar_leftbtn);
        oldPwdEditText = (EditText) this.findViewById(R.id.old_pwd_edt);
        newPwdEditText = (EditText) this.findViewById(R.id.new_pwd_edt);
        confPwdEditText = (EditText) this.findViewById(R.id.conf_pwd_btn);
        changePwdButton = (Button) this.findViewById(R.id.change_pwd_btn);


        titleTextView = (TextView) this.findViewById(R.id.common_titlebar_titletv);
        titleTextView.setText("修改密码");
        changePwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePwd();
            }
        });

        titleLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChangePwdActivity.this.finish();

            }

        });
    }

    private void changePwd() {
        // All three inputs are trimmed, so leading and trailing spaces are dropped from the
        // passwords that get sent.
        String oldPwd = oldPwdEditText.getEditableText().toString().trim();
        String newPwd = newPwdEditText.getEditableText().toString().trim();
        String confPwd = confPwdEditText.getEditableText().toString().trim();

        // The checks run in order, and an empty field wins over a mismatch: old "a", new "b" and
        // confirm "" gives the empty-input toast, not the mismatch one.
        if (oldPwd.length() == 0 || newPwd.length() == 0
                || confPwd.length() == 0) {
            ViewUtil.showToast("输入不能为空 ", this);

        } else if (!newPwd.equals(confPwd)) {
            ViewUtil.showToast("两次输入的密码不一致 ", this);
        } else {
            // Only the old and new values are sent; the confirmation is used just for the local
            // match.
            ChangePwdHttpAction changePwdHttpAction = new ChangePwdHttpAction(oldPwd, newPwd,
                    account);
            changePwdHttpAction.setCallback(this);
            HttpManager.getInstance().requestPost(changePwdHttpAction);
            showDialog();
        }

    }

    @Override
    public void doOnSuccess(Object resultData, AbsHttpAction action) {
        Log.d("ChangePwdActivity", "doOnSuccess:" + resultData);
        hideDialog();
        ViewUtil.showToast("修改密码成功", this);
        // Only success closes the screen; on failure the entered values stay for another try.
        ChangePwdActivity.this.finish();
    }

    @Override
    public void doOnFailure(Object resultData, Throwable throwable) {
        Log.d("ChangePwdActivity", "doOnFailure:" + resultData);
        hideDialog();
        ViewUtil.showToast("修改密码失败", this);
    }

}
