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
    	
		@Override
		public void run()
		{
			long startTime = System.currentTimeMillis();
			// The account is read before the cache check, and the next screen is chosen from that
			// value.
			Account account = CarWaitorCache.getInstance().getAccount();
			
			ClearCacheHelper helper = new ClearCacheHelper();
			helper.checkAndClearCache();
			
			long endTime = System.currentTimeMillis();
			long waitingTime = endTime - startTime;
			// Pads the total to LOADING_TIME, e.g. a 300 ms cache check is followed by a 700 ms
			// sleep.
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
