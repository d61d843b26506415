/*
 * Base for the app's screens: each instance registers itself with the application object when
 * created and unregisters when destroyed. On every resume it asks the notification service to send
 * its current state, but only when an account is cached. It also holds one lazily built progress
 * dialog that subclasses show before a request and hide from their callbacks.
 */
package com.bellabex.carwaitor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;

import com.bellabex.carwaitor.application.CarWaitorApplication;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.model.Account;

import org.elderen.client.NotificationService;

public class BaseActivity extends FragmentActivity {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CarWaitorApplication.getInstance().add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from the cache or the notification service is printed and swallowed, so
        // resuming the screen never fails because of it.
        try {
            Account account = CarWaitorCache.getInstance().getAccount();
            if(account != null){
                NotificationService instance = NotificationService.getInstance();
                if(instance != null){
                    instance.sendCurrentState();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏输入法键盘
     */
    protected void hideKeyboard() {
        // getCurrentFocus() is null when no view in the window has focus; then there is no window
        // token to hide against, so nothing is done.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        // Paired with the add in onCreate, so the application's collection drops this activity
        // when it is destroyed.
        CarWaitorApplication.getInstance().remove(this);
        super.onDestroy();
    }

    protected ProgressDialog dialog;

    public void showDialog() {
        showDialog(null);
    }

    @SuppressLint("InlinedApi")
    public void showDialog(String message) {
        // The dialog is created once and reused by later calls; Back can dismiss it, but a touch
        // outside cannot.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        }
        // Null or "" falls back to the default waiting text; a message of only spaces is shown as
        // given.
        if (message == null || "".equals(message)) {
            dialog.setMessage("请稍等......");
        } else {
            dialog.setMessage(message);
        }
        // A dialog already on screen is dismissed first, so show() redisplays it with the new
        // message.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
