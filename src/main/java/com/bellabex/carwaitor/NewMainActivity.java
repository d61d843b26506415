/*
 * Hosts the driver's main screen: a three-page ViewPager kept in step with a RadioGroup tab bar
 * and a title, plus a slip switch that moves the cached account between WORKING and RESTING.
 * onCreate builds the views, takes the cached account in initContent, observes it, starts the
 * background service and listens for XMPP connection broadcasts; onDestroy removes the observer
 * and the receiver. Saved record tasks are loaded into RecordTaskPool at start. Leaving through
 * the options menu logs out of XMPP, stops the task pool and stops the service a second later,
 * asking for confirmation first during working hours.
 */
package com.bellabex.carwaitor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bellabex.carwaitor.broadcast.XmppConnectionChangedReceiver;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.UpgradeHttpAction;
import com.bellabex.carwaitor.main.NewMainFragmentAdapter;
import com.bellabex.carwaitor.map.LocationTask;
import com.bellabex.carwaitor.message.MessageActivity;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.carwaitor.model.AccountState;
import com.bellabex.carwaitor.model.IAccountTransactionObserver;
import com.bellabex.carwaitor.model.RecordTaskModel;
import com.bellabex.carwaitor.record.RecordTask;
import com.bellabex.carwaitor.record.RecordTaskPool;
import com.bellabex.custom.slipbutton.OnChangedCallBack;
import com.bellabex.custom.slipbutton.SlipButton;
import com.bellabex.http.HttpManager;

import java.util.Calendar;
import java.util.List;

import org.elderen.client.NotificationService;
import org.elderen.client.Notifier;
import org.elderen.client.ServiceManager;
import org.apache.log4j.Logger;

/**
 * Observes the account so that transaction changes refresh the order-limit figures, and handles
 * the message icon click itself.
 */
public class NewMainActivity extends BaseActivity  implements IAccountTransactionObserver,View.OnClickListener{
    /**
     * Created in initContent; exit posts the delayed service stop on it, so exit relies on
     * onCreate having run.
     */
    private  Handler  handler;
    private NewMainFragmentAdapter adapter;
    public static final String INTENT_EXTRA_NOTICE_NEW_ORDER= "notice_new_order";
    private Account account;
    private ServiceManager serviceManager;
    protected static Logger logger = Logger.getLogger(NewMainActivity.class);
    private XmppConnectionChangedReceiver receiver;

    private ViewPager viewPager;
    private RadioGroup newRg;
    private RadioButton orderformRb,incomeRb,settingRb;
    private RadioButton customerRb;
    /**
     * These indexes must match the page order of NewMainFragmentAdapter; index 1 is driven by
     * incomeRb.
     */
    private static  final  int PAGER_INDEX_ORDERFORM=0;
    private static  final   int  PAGER_INDEX_RANKING=1;
    private static  final int  PAGER_INDEX_SETTING=2;
    private TextView tv_title;
    private  SlipButton stateSb;
    private  ImageView img_mag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_new_mainactivity);
        // Order matters: initListener uses the views found by initView, and initContent sets
        // account, which the switch callback and the observer registration below read.
        initView();
        initListener();
        initContent();
        // The latest created instance is kept, so a screen recreated after a rotation replaces the
        // destroyed one. The static hooks setInRegionHint and hintReceviedOrder act on it.
        instance = this;
        account.registerObserver(this);
        serviceManager = new ServiceManager(this);
        serviceManager.startService();
        receiver = new XmppConnectionChangedReceiver(account,this);
        // This action string must match the one the XMPP connection broadcasts are sent with. The
        // receiver is unregistered in onDestroy.
        // From Android 13 on, the flag keeps the receiver to the app's own broadcasts; an app that
        // targets 34 must give it, or the registration throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter("com.bellabex.carwaitor.xmppconnection"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("com.bellabex.carwaitor.xmppconnection"));
        }
        // Record tasks read back by RecordTaskModel go into the shared pool, which exit later
        // stops.
        RecordTaskModel model = new RecordTaskModel();
        List<RecordTask> taskList = model.getTaskList();
        RecordTaskPool.getInstance().putAll(taskList);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(intent != null){
            // A true notice_new_order flag moves the pager to the orders page, while the
            // background notify runs for every non-null intent, flag or not.
            boolean showTransaction = intent.getBooleanExtra(INTENT_EXTRA_NOTICE_NEW_ORDER, false);
            if(showTransaction && viewPager!=null ){

                viewPager.setCurrentItem(PAGER_INDEX_ORDERFORM);
            }
            Notifier.getInstance().notifyRunBackground();
        }
    }
    private void initView() {
        viewPager = (ViewPager)findViewById(R.id.new_main_vp);
        newRg = (RadioGroup)findViewById(R.id.new_rg);
        orderformRb = (RadioButton)findViewById(R.id.order_form_rb);
        customerRb = (RadioButton)findViewById(R.id.customer_rb);
        incomeRb = (RadioButton)findViewById(R.id.income_rb);
        // The income tab is shown whatever visibility the layout gives it.
        incomeRb.setVisibility(View.VISIBLE);
        settingRb = (RadioButton)findViewById(R.id.setting_rb);
        tv_title = (TextView)findViewById(R.id.tv_title);
        img_mag = (ImageView) findViewById(R.id.img_mag);
        img_mag.setOnClickListener(this);

        stateSb = (SlipButton)findViewById(R.id.main_title_state_sb);
        stateSb.setOnChangedCallBack(new OnChangedCallBack(){

            @Override
            public void OnChanged(View v, boolean CheckState) {
                // A false CheckState means the switch was turned off, so the account rests. In
                // both branches the state is set locally even when NotificationService has no
                // instance; it is then just not sent.
                if(!CheckState){
                    Log.e("account",account.toString());
                    account.setState(AccountState.RESTING);
                    if(NotificationService.getInstance()!=null){
                        NotificationService.getInstance().sendCurrentState();
                    }
                    setAccountStateView(account.getState());

                }else{
                    NotificationService service = NotificationService.getInstance();
                    account.setState(AccountState.WORKING);
                    // Going to work also asks for one location fix before the state is reported.
                    LocationTask.getInstance().startSingleLocate();
                    if(service!=null){
                        service.sendCurrentState();
                    }

                    setAccountStateView(account.getState());
                }
            }
        });
    }
    /**
     * Moves the switch to match the state only when the notification service exists and its XMPP
     * manager reports a login; otherwise the switch keeps the position the user gave it. States
     * other than WORKING and RESTING leave it unchanged.
     */
    public  void setAccountStateView(AccountState state){
        NotificationService service = NotificationService.getInstance();
        if(service!=null){
            Notifier.getInstance().notifyRunBackground();
            if(service.getXmppManager().hasLogined()){
                Log.d("account has login",account.isHasLogin()+"");
                if(state.equals(AccountState.WORKING)){
                    stateSb.setVisibility(View.VISIBLE);
                    stateSb.setChecked(true);
                }else if(state.equals(AccountState.RESTING)){
                    stateSb.setVisibility(View.VISIBLE);
                    stateSb.setChecked(false);
                }

            }
        }
    }
    private  void initListener(){
        // Tab to page; the page listener below does page to tab, so a change to the page order has
        // to be made in both listeners and in the index constants.
        newRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group,
                                         int checkedId) {
                if (orderformRb.getId() == checkedId) {
                    viewPager.setCurrentItem(PAGER_INDEX_ORDERFORM);
                    tv_title.setText("订单");
                } else if (incomeRb.getId() == checkedId) {
                    viewPager.setCurrentItem(PAGER_INDEX_RANKING);
                    tv_title.setText("排行榜");
                } else if (settingRb.getId() == checkedId) {
                    viewPager.setCurrentItem(PAGER_INDEX_SETTING);
                    tv_title.setText("设置");
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                if (index == PAGER_INDEX_ORDERFORM) {
                    newRg.check(orderformRb.getId());
                    tv_title.setText("订单");
                } else if (index == PAGER_INDEX_RANKING) {
                    newRg.check(incomeRb.getId());
                    tv_title.setText("排行榜");
                } else if (index == PAGER_INDEX_SETTING) {
                    newRg.check(settingRb.getId());
                    tv_title.setText("设置");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every options item leads here, and the item id is never checked.
        if(inWorkTime()){
            showAlertDialog();
        }else{
            exit();
        }
        return super.onOptionsItemSelected(item);
    }
    private void exit(){
        CarWaitorCache.getInstance().getAccount().xmppLogout();
        RecordTaskPool.getInstance().stop();
        // Logout and the pool stop happen at once; the service is stopped 1000 ms later on the
        // main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopService();
            }
        },1000);
    }
    private void showAlertDialog(){
        // Only the positive button exits; the negative one just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("现在是上班时间，下班会告知管理人员你无法接单，确认退出吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        exit();
                    }
                })
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();

    }
    @Override
    protected  void  onStart(){
        super.onStart();
        // Each time the screen becomes visible while working, a fresh single location fix is
        // requested.
        if(account !=null && account.getState()== AccountState.WORKING){
            LocationTask.getInstance().startSingleLocate();
        }
    }

    /**
     * Hours 8 through 17 on the device clock count as work time: 17:59 gives hour 17 and true,
     * 18:00 gives hour 18 and false.
     */
    private boolean inWorkTime(){
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
         return hour>=8 && hour<18;
    }
    public void stopService(){
        // Guards calls made before onCreate has created the manager.
        if(serviceManager!=null){
            serviceManager.stopService();
        }
    }

    private void initContent(){
        handler = new Handler();

        account = CarWaitorCache.getInstance().getAccount();
        adapter = new NewMainFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);


        // An upgrade check is posted each time the activity is created.
        UpgradeHttpAction upgradeAction = new UpgradeHttpAction();
        HttpManager.getInstance().requestPost(upgradeAction);


    }
    public void setTransactionLimitView(){
        if(account!=null){
            int orderCount = account.getOrderCount();
            // An order count of -1 is treated as zero, so -1 with a busy account gives "0(满)".
            if(orderCount == -1){
                orderCount = 0;
            }
            // The busy flag comes from the cache's account rather than the field.
            boolean isBusy = CarWaitorCache.getInstance().getAccount().isBusy();

            if(isBusy){
                 String view = orderCount+"(满)";
            }else{
                 String view = orderCount+"";
            }

            int delayCount = account.getDelayCount();


        }
    }
    @Override
    protected void onResume() {


        super.onResume();
        // Refreshed on each resume as well as on transaction callbacks.
        setTransactionLimitView();
    }
    @Override
    protected void onDestroy() {

        // Undoes the receiver and observer registrations made in onCreate.
        unregisterReceiver(receiver);
        account.removeObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void notifyTransactionChanged() {
        // runOnUiThread runs the refresh at once on the UI thread and posts it there from any
        // other thread, so the observer may be called from either.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTransactionLimitView();
            }
        });
    }

    @Override
    public void notifyTransactionAdded() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_mag:
                Intent intent = new Intent(this,MessageActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onBackPressed() {
    }
    /**
     * Set in onCreate and read by the two static hooks.
     */
    private static NewMainActivity instance;
    public static void setInRegionHint(boolean isInRegion){
        if(instance != null){
            if(!isInRegion){
                Account account = CarWaitorCache.getInstance().getAccount();
                if(account!=null){
                    if(account.getState().equals(AccountState.WORKING)){

                    }
                }
            }
        }



    }
    public static void hintReceviedOrder(boolean isNewOrder){

        // The flag is ignored, and instance is used without a check, so this relies on onCreate
        // having run.
        instance.viewPager.setCurrentItem(PAGER_INDEX_ORDERFORM);
        instance.tv_title.setText("订单");
    }
}
