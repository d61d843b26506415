/*
 * Shows the cached account's current phone number and sends a new one to the server. The title
 * bar's right button is hidden and its left button closes the screen. The confirm button checks
 * the input and posts a ChangePhoneHttpAction with this activity as its callback. Both the success
 * and failure handlers hide the progress dialog and report the outcome with a toast.
 */
package com.bellabex.carwaitor;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.ChangePhoneHttpAction;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.util.ViewUtil;

public class ChangePhoneActivity extends BaseActivity implements
        AbsHttpAction.IHttpActionUICallBack {

    private Button confBtn;
    private EditText changePhoneEdt;
    private TextView curTv;
    private Account account;
    private Button titleLeftButton, titleRightButton;
    private TextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        initView();
    }

    private void initView() {
        titleRightButton = (Button) this
                .findViewById(R.id.common_titlebar_rightbtn);
        titleRightButton.setVisibility(View.GONE);
        titleLeftButton = (Button) this
                .findViewById(R.id.common_titlebar_leftbtn);
        titleLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChangePhoneActivity.this.finish();
            }

        });
        titleTextView = (TextView) findViewById(R.id.common_titlebar_titletv);
        titleTextView.setText("修改手机号");
        confBtn = (Button) findViewById(R.id.change_phone_btn);
        confBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changePhone();
            }
        });
        changePhoneEdt = (EditText) this.findViewById(R.id.change_phone_edt);

        curTv = (TextView) this.findViewById(R.id.cur_telephone_tv);
        account = CarWaitorCache.getInstance().getAccount();
        // With no cached account, the current-number field keeps whatever the layout gives it.
        if (account != null) {
            curTv.setText(account.getTelephone());
        }
    }

    private void changePhone() {
        // The input is trimmed, so spaces alone count as empty; no other format check is made.
        String newPhone = changePhoneEdt.getEditableText().toString().trim();

        if (newPhone.length() == 0) {
            ViewUtil.showToast("输入不能为空", this);
        } else {
            // The username is read from the cache at submit time, not from the account field set
            // in initView.
            ChangePhoneHttpAction changePhoneHttpAction = new ChangePhoneHttpAction(CarWaitorCache
                    .getInstance().getAccount().getUsername(), newPhone);
            changePhoneHttpAction.setCallback(this);
            HttpManager.getInstance().requestPost(changePhoneHttpAction);
            // The dialog is shown after the request is queued, and both callbacks hide it.
            showDialog();
        }
    }

    @Override
    public void doOnSuccess(Object resultData, AbsHttpAction action) {
        Log.d("ChangePhoneActivity", "doOnSuccess");
        hideDialog();
        ViewUtil.showToast("修改成功", this);

        // Only success closes the screen; failure keeps it open for another try.
        ChangePhoneActivity.this.finish();

    }

    @Override
    public void doOnFailure(Object resultData, Throwable throwable) {
        Log.d("ChangePhoneActivity", "doOnFailure");
        hideDialog();
        ViewUtil.showToast("修改失败", this);
    }
}
