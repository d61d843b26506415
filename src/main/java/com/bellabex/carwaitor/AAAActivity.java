/*
 * Shows the shared title bar layout and wires both of its buttons to one listener, where only the
 * left button acts, by closing the screen. onCreate runs the steps in a fixed order: views are
 * looked up first, so the listener step has non-null buttons to attach to.
 */
package com.bellabex.carwaitor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

public class AAAActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_titlebar);
        initViews();
        initListener();
        initContent();
    }


    private Button leftButton, rightButton;


    private void initViews() {
        leftButton = (Button) findViewById(R.id.common_titlebar_leftbtn);
        rightButton = (Button) findViewById(R.id.common_titlebar_rightbtn);
    }

    private void initListener() {
        ClickListener clickListener = new ClickListener();
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
    }

    private void initContent() {

    }


    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The right button shares this listener but matches no branch, so tapping it does
            // nothing.
            if (v == leftButton) {
                finish();
            }
        }

    }

    private class ActHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    }
}
