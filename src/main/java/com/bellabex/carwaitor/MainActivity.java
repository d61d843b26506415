/*
 * Hosts the main screen: a three-page ViewPager kept in step with a bottom radio group, a title
 * bar showing the account's work state, and a count of pending and delayed orders. onCreate loads
 * the cached account, starts the notification service, listens for connection-state broadcasts and
 * registers as the account's transaction observer, whose callbacks redraw the order count. The
 * title switch sets the account to working or resting, and a working account triggers a single
 * location fix. A menu item logs out, stops the record task pool and stops the service one second
 * later, asking first during working hours.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellabex.carwaitor.broadcast.XmppConnectionChangedReceiver;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.UpgradeHttpAction;
import com.bellabex.carwaitor.main.MainFragmentAdapter;
import com.bellabex.carwaitor.map.LocationTask;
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

public class MainActivity extends BaseActivity implements IAccountTransactionObserver
{
	/**
	 * Page positions shared by the radio listener, the page listener and onNewIntent.
	 */
	private static final int PAGER_INDEX_TRANSACTION = 0;
	private static final int PAGER_INDEX_PERSONAL = 1;
	private static final int PAGER_INDEX_MORE = 2;
	
    /**
     * Boolean extra that, when true in a new intent, brings the transaction page to the front.
     */
    public static final String INTENT_EXTRA_NOTICE_NEW_ORDER = "notice_new_order";
	
	protected static Logger logger = Logger.getLogger(MainActivity.class);
	/**
	 * Holds the first live instance so the static setInRegionHint can reach its views; it is null
	 * before that and after that instance's onDestroy.
	 */
	private static MainActivity instance;
	private ViewPager viewPager;
	private RadioGroup rg;
	private RadioButton transactionRb;
	private RadioButton personalRb;
	private RadioButton moreRb;
	private ServiceManager serviceManager;
	private ProgressBar statePb;
	private TextView accountTv;
	private MainFragmentAdapter adapter;
	private ViewGroup mainLayout;
	private SlipButton stateSb;
	private ViewGroup stateLayout;
	private TextView limitTv;
	private XmppConnectionChangedReceiver receiver;
	private Account account;
	private Handler handler;
	private RelativeLayout hintRl;
	
    /**
     * initContent must run before the observer registration below, because it loads the account
     * field from the cache; initView must precede initListener, which uses the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        initView();
        initListener();
        initContent();
       
        // Only the first MainActivity is stored, until onDestroy clears it. The static
        // setInRegionHint works through this instance.
        if(instance == null){
        	instance = this;
        }
        account.registerObserver(this);
        
        serviceManager = new ServiceManager(this);
        serviceManager.startService();
        receiver = new XmppConnectionChangedReceiver(account, null) {
        	@Override
        	public void onReceive(Context context, Intent intent) {
        		// The broadcast's int extra is taken as an ordinal of AccountState; a missing
        		// extra gives 0, the first constant.
        		setAccountStateView(AccountState.values()[intent.getIntExtra(INTENT_EXTRA_ACCOUNT_STATE, 0)]);
        	}
        };
        // From Android 13 on, the flag keeps the receiver to the app's own broadcasts; an app that
        // targets 34 must give it, or the registration throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter("com.bellabex.carwaitor.xmppconnection"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("com.bellabex.carwaitor.xmppconnection"));
        }
        
        // Draws the current state once, since the receiver only reacts to later broadcasts.
        setAccountStateView(account.getState());
        
        // Stored record tasks are handed to the task pool at start, as the history screen's submit
        // button also does.
        RecordTaskModel model = new RecordTaskModel();
        List<RecordTask> taskList = model.getTaskList();
        RecordTaskPool.getInstance().putAll(taskList);
    }

    /**
     * Hides the out-of-region hint when inside the region; outside it, shows the hint only for a
     * working account and otherwise leaves it as it is. Does nothing when no instance is stored.
     */
    public static void setInRegionHint(boolean isInRegion){
    	if(instance != null){
    		if(isInRegion){
    			instance.hintRl.setVisibility(View.GONE);
    		}else{
    			Account account = CarWaitorCache.getInstance().getAccount();
    			if(account != null && account.getState().equals(AccountState.WORKING)){
    				instance.hintRl.setVisibility(View.VISIBLE);
    			}
    		}
    	}
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        if(intent != null){
        	// A missing extra counts as false, so only notices that set it switch pages; the
        	// background notification call below runs for any non-null intent.
        	boolean showTransaction = intent.getBooleanExtra(INTENT_EXTRA_NOTICE_NEW_ORDER, false);
        	if(showTransaction){
        		if(viewPager != null){
        			viewPager.setCurrentItem(PAGER_INDEX_TRANSACTION);
        		}
        	}
        	Notifier.getInstance().notifyRunBackground();
        }
    }
    
    private void initView(){
    	
    	mainLayout = (ViewGroup)findViewById(R.id.main_view);
    	viewPager = (ViewPager)findViewById(R.id.main_vp);
    	rg = (RadioGroup)findViewById(R.id.main_rg);
    	transactionRb = (RadioButton)findViewById(R.id.main_transaction_rb);
    	personalRb = (RadioButton)findViewById(R.id.main_personal_rb);
    	moreRb = (RadioButton)findViewById(R.id.main_more_rb);
    	stateSb = (SlipButton)findViewById(R.id.main_title_state_sb);
    	statePb = (ProgressBar)findViewById(R.id.main_title_state_pb);
    	accountTv = (TextView)findViewById(R.id.main_title_account_tv);
    	stateLayout = (ViewGroup)findViewById(R.id.main_title_state_layout);
    	limitTv = (TextView)findViewById(R.id.main_title_limit_tv);
    	limitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
    	
    	hintRl = (RelativeLayout)findViewById(R.id.hint_rl);
    }
    
    private void initListener(){                        
    	rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Picking a radio button moves the pager, and the page listener below checks the
				// matching button back, so the two stay in step whichever one the user touches.
				if(transactionRb.getId() == id){
					viewPager.setCurrentItem(PAGER_INDEX_TRANSACTION);
				}else if(personalRb.getId() == id){
					viewPager.setCurrentItem(PAGER_INDEX_PERSONAL);
				}else if(moreRb.getId() == id){
					viewPager.setCurrentItem(PAGER_INDEX_MORE);
				}
			}
		});
    	
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int index) {
				
				if(index == PAGER_INDEX_MORE){
					rg.check(moreRb.getId());
				}else if(index == PAGER_INDEX_PERSONAL){
					rg.check(personalRb.getId());
				}else if(index == PAGER_INDEX_TRANSACTION){
					rg.check(transactionRb.getId());
				}
				// Reads the state from the cached account rather than the field, and redraws the
				// title on every page change.
				setAccountStateView(CarWaitorCache.getInstance().getAccount().getState());
			}
		});
    	
    	stateSb.setOnChangedCallBack(new OnChangedCallBack(){
			@Override
			public void OnChanged(View v, boolean checkState) {
				logger.info("touched MainActivity SlipButton");
				// Unchecked means resting; checked means working, which also asks for one location
				// fix before the title is redrawn.
				if(!checkState){
					account.setState(AccountState.RESTING);
					setAccountStateView(account.getState());
				}else{
					account.setState(AccountState.WORKING);
					LocationTask.getInstance().startSingleLocate();
					setAccountStateView(account.getState());
				}
			}
    	});
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Every menu item leads to exit; between 8:00 and 17:59 a confirmation dialog comes first,
    	// and exit runs only if it is accepted.
    	if(inWorkTime()){
    		showAlertDialog();
    	}else{
    		exit();
    	}
		return super.onOptionsItemSelected(item);
    }
    
    /**
     * 退出操作
     */
    private void exit(){
    	// Steps run in this order: XMPP logout, record pool stop, then the service stop one second
    	// later on the handler created in initContent.
    	CarWaitorCache.getInstance().getAccount().xmppLogout();
    	RecordTaskPool.getInstance().stop();
    	handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopService();
			}
		}, 1 * 1000);
    }
    
    private void showAlertDialog(){
    	new AlertDialog.Builder(this)
       	.setMessage("现在是上班时间，下班会告知管理人员你无法接单，确认退出吗？")
       	.setPositiveButton("退出", new DialogInterface.OnClickListener() {

   			@Override
   			public void onClick(DialogInterface dialog, int which) {
   				exit();
   			}
       	})
       	.setNegativeButton("取消", new DialogInterface.OnClickListener() {

   			@Override
   			public void onClick(DialogInterface dialog, int which) {
   			}
       	}).show();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Each return to the foreground with a working account asks for a fresh location fix.
    	if(account != null && account.getState() == AccountState.WORKING){
    		LocationTask.getInstance().startSingleLocate();
    	}
    }
    
    /**
     * 是否上班时间
     */
    private boolean inWorkTime() {
    	// Example: at 17:30 the hour is 17, so this returns true; at 18:00 or 7:59 it returns
    	// false.
    	int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if(hourOfDay < 8 || hourOfDay >= 18){//8-17 17:59:59
        	return false;
        }else{
        	return true;
        }
    }

    public void stopService(){
    	if(serviceManager != null){
    		serviceManager.stopService();
    	}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void initContent(){
    	handler = new Handler();
    	account = CarWaitorCache.getInstance().getAccount();

        accountTv.setText(account.getUsername());
        adapter  = new MainFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        UpgradeHttpAction upgradeAction = new UpgradeHttpAction();
        HttpManager.getInstance().requestPost(upgradeAction);
    }

    public void setAccountStateView(AccountState state)
    {

        NotificationService ns = NotificationService.getInstance();

        // With no notification service instance, the switch is replaced by the spinner.
        if(ns == null){
            stateSb.setVisibility(View.GONE);
            statePb.setVisibility(View.VISIBLE);
        }else{
            Notifier.getInstance().notifyRunBackground();
            // Only a logged-in XMPP session shows the switch, checked for WORKING and unchecked
            // for RESTING; any other state leaves the views unchanged.
            if(ns.getXmppManager().hasLogined())
            {

                Log.d("account has login", "" + account.isHasLogin());

                if (state.equals(AccountState.WORKING))
                {
                    stateSb.setVisibility(View.VISIBLE);
                    stateSb.setChecked(true);
                    statePb.setVisibility(View.GONE);
                } else if (state.equals(AccountState.RESTING))
                {
                    stateSb.setVisibility(View.VISIBLE);
                    stateSb.setChecked(false);
                    statePb.setVisibility(View.GONE);
                }
            }

            else{
                stateSb.setVisibility(View.GONE);
                statePb.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public void setTransactionLimitView(){
    	if(account != null){
    		int orderCount = account.getOrderCount();
    		// -1 is shown as 0, here and for the delay count below.
    		if(orderCount == -1){
    			orderCount = 0;
    		}
    		boolean isBusy = CarWaitorCache.getInstance().getAccount().isBusy();
    		String s;
    		if(isBusy){
    			s = orderCount + "(满)";
    		}else{
    			s = orderCount + "";
    		}
    		int delayCount = account.getDelayCount();
    		if(delayCount == -1){
    			delayCount = 0;
    		}
    		// Example: 3 orders, a busy account and a delay count of -1 give the unhandle_order
    		// text followed by "3(满)  延迟订单:0".
    		limitTv.setText(getString(R.string.unhandle_order) + s + "  延迟订单:" + delayCount);
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Redraws the counts on each return to the foreground, so changes made while the screen
    	// was hidden are shown.
    	setTransactionLimitView();
    }
    
    @Override
    protected void onDestroy(){
    	// Undoes the receiver and observer registrations made in onCreate; the static instance is
    	// cleared only if it points to this activity.
    	unregisterReceiver(receiver);
    	account.removeObserver(this);
    	if(instance == this){
    		instance = null;
    	}
    	super.onDestroy();
    }
    
    /**
     * Back is swallowed, so the back key does not leave this screen.
     */
    @Override
	public void onBackPressed() {
	}
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    }

	@Override
	public void notifyTransactionChanged() {
		// The text view is only touched on the UI thread, so the observer may call this from any
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {			
				setTransactionLimitView();
			}
		});
	}

	@Override
	public void notifyTransactionAdded() {}
	
}
