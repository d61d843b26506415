package com.bellabex.carwaitor;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.function.ClearCacheHelper;
import com.bellabex.carwaitor.model.Account;

public class LoadingActivity extends BaseActivity {
	private static final int LOADING_TIME = 1000;
	
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_act);
        
        Handler handler = new Handler();
        handler.postDelayed(new LoadingThread(), LOADING_TIME);  
    }


    /**
     * Posted to a Handler as a Runnable, so run() executes on the main looper, not on a new
     * thread.
     */
    private class LoadingThread extends Thread
    {		
    	// Taken when onCreate posts this, so the post delay counts towards LOADING_TIME.
    	private final long startTime = System.currentTimeMillis();
    	
		@Override
		public void run()
		{
			// The account is read before the cache check, and the next screen is chosen from that
			// value.
			Account account = CarWaitorCache.getInstance().getAccount();
			
			ClearCacheHelper helper = new ClearCacheHelper();
			helper.checkAndClearCache();
			
			long endTime = System.currentTimeMillis();
			long waitingTime = endTime - startTime;
			// Pads the total since onCreate to LOADING_TIME. The post delay already takes that long,
			// so the main thread does not sleep here.
			if(waitingTime < LOADING_TIME){
				try {
					Thread.sleep(LOADING_TIME - waitingTime);
				} catch (InterruptedException e){
					e.printStackTrace();
				}	
			}				
			if(account != null){
				Intent intent = new Intent(LoadingActivity.this,NewMainActivity.class);
				startActivity(intent);
				finish();
			}else{
				Intent intent = new Intent(LoadingActivity.this,LoginActivity.class);
		        startActivity(intent);
		        finish();
			}
		}   	   
    	
    }
	
}
