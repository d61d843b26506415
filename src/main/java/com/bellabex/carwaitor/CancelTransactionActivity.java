/*
 * Lets the user type or pick a reason, then cancels the transaction whose id arrives in the "tid"
 * extra. Typing shows or hides the clear icon and the submit button, and tapping a preset reason
 * fills the text box. Submit asks for confirmation before posting a CancelTransactionHttpAction
 * for the cached account. The activity is that request's callback: on success it returns RESULT_OK
 * with "shouldFinish" set to true and closes, and on failure it only hides the progress dialog.
 */
package com.bellabex.carwaitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.CancelTransactionHttpAction;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.transaction.RemarkTextAdapter;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.util.ViewUtil;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class CancelTransactionActivity extends BaseActivity implements AbsHttpAction.IHttpActionUICallBack {
    /**
     * Key for the transaction id extra; it is read as a long.
     */
    public static final String INTENT_EXTRA_TID = "tid";
    public static final String INTENT_RESULT_REMARK = "remark";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_remark_act);

        initViews();
        initListener();
        initContent();
    }

    // 几个常用取消理由
    private static final String[] CANCEL_REASONS = new String[]{
            "天气原因,用户要求取消订单",
            "时间原因,用户要求取消订单",
            "用户主动致电取消订单!",
            "线上测试,取消订单"
    };

    private Button leftButton, rightButton;
    private TextView titleTv;
    private EditText remarkEt;
    private ImageView clearIv;
    private ListView lastestRemarkLv;
    private RemarkTextAdapter adapter;
    private Account account;
    /**
     * Holds 0 when the intent carries no "tid" extra.
     */
    private long tId;

    private void initViews() {
        leftButton = (Button) findViewById(R.id.common_titlebar_leftbtn);
        rightButton = (Button) findViewById(R.id.common_titlebar_rightbtn);
        titleTv = (TextView) findViewById(R.id.common_titlebar_titletv);
        remarkEt = (EditText) findViewById(R.id.er_remark_et);
        clearIv = (ImageView) findViewById(R.id.er_clear_iv);
        lastestRemarkLv = (ListView) findViewById(R.id.er_lastest_remark_lv);
    }

    private void initListener() {
        ClickListener clickListener = new ClickListener();
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        clearIv.setOnClickListener(clickListener);


        remarkEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any non-empty text, even spaces, shows the submit button. When the box is empty
                // the button is INVISIBLE rather than GONE, so it still takes its space in the
                // title bar.
                if (s.length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.GONE);
                    rightButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lastestRemarkLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Replaces the box's text with the chosen preset, and the text watcher then shows
                // the clear icon and the submit button.
                remarkEt.setText(adapter.getItem(position).toString());
            }

        });

    }

    private void initContent() {
        account = CarWaitorCache.getInstance().getAccount();
        tId = getIntent().getLongExtra(INTENT_EXTRA_TID, 0);
        titleTv.setText(R.string.cancel_transaction);
        // Puts the cursor after any text already in the box.
        remarkEt.setSelection(remarkEt.getText().toString().length());

        // The four preset reasons are listed in array order.
        adapter = new RemarkTextAdapter(this, Arrays.asList(CANCEL_REASONS));
        lastestRemarkLv.setAdapter(adapter);
    }


    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == leftButton) {
                finish();
            } else if (v == clearIv) {
                remarkEt.setText("");
            } else if (v == rightButton) {
                // reason is final so the dialog's listener can capture it, and it is sent exactly
                // as typed, without trimming.
                final String reason = remarkEt.getText()
                        .toString();
                // isBlank catches the case the text watcher lets through: whitespace-only text
                // shows the submit button but is rejected here with a toast.
                if(StringUtils.isBlank(reason)){
                    ViewUtil.showToast("请输入取消订单的理由", CancelTransactionActivity.this);
                }else{
                    new AlertDialog.Builder(CancelTransactionActivity.this)
                            .setMessage("确定要取消订单吗？")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // The progress dialog is shown before the request is
                                            // posted; both callbacks hide it.
                                            CancelTransactionActivity.this.showDialog();
                                            CancelTransactionHttpAction cancelTransactionHttpAction = new CancelTransactionHttpAction(account, tId, reason);
                                            cancelTransactionHttpAction.setCallback(CancelTransactionActivity.this);
                                            HttpManager.getInstance()
                                                    .requestPost(cancelTransactionHttpAction);
                                        }
                                    }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        // The negative button adds nothing beyond the dialog's own dismissal.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            }
        }

    }

    @Override
    public void doOnSuccess(Object resultData, AbsHttpAction action) {
        // Only the cancel action sets the result; for any other action type the progress dialog
        // stays up.
        if (action instanceof CancelTransactionHttpAction) {
            hideDialog();
            Intent resultIntent = new Intent();
            // The caller reads "shouldFinish" from this result intent.
            resultIntent.putExtra("shouldFinish", true);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }

    }

    @Override
    public void doOnFailure(Object resultData, Throwable throwable) {
        // On failure the screen stays open with the typed reason, so the user can submit again.
        hideDialog();
    }

}
