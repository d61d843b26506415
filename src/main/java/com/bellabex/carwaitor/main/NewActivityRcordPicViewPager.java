/*
 * Shows either the before-wash or the after-wash photos of one order as swipeable, zoomable pages.
 * initView reads "tId" and "record_type", sets the title and gives the pager an empty adapter,
 * then initContent posts a GetTransactionPhotoListHttpAction. doOnSuccess picks the list that
 * matches record_type and either hands it to the adapter or, when it is empty, hides the pager and
 * shows the txt placeholder. The adapter builds a PhotoView for each page on demand and loads its
 * URL through ImageLoader.
 */
package com.bellabex.carwaitor.main;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellabex.carwaitor.BaseActivity;
import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.GetTransactionPhotoListHttpAction;
import com.bellabex.carwaitor.http.server.data.TransactionPhotoResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class NewActivityRcordPicViewPager extends BaseActivity implements AbsHttpAction.IHttpActionUICallBack, View.OnClickListener {
	private long tId;
	private Account account;
	private NewViewPagerFixdOOR record_pic_view;
	private TextView tv_record_tye,txt;
	private ImageView ib_back;
	private int record_type;
	private List<String> list = new ArrayList<String>();
	private SimpleViewPagerAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_activity_record_pic);
		initView();
		initContent();
	}

	private void initView() {
		tId = getIntent().getLongExtra("tId", -1);
		// Record type 0 selects before-wash photos and 1 after-wash; the default -1 leaves the
		// title unset and no list chosen.
		record_type = getIntent().getIntExtra("record_type", -1);
		tv_record_tye = (TextView) findViewById(R.id.tv_record_tye);
		ib_back = (ImageView) findViewById(R.id.ib_back);
		txt = (TextView) findViewById(R.id.txt);
		ib_back.setOnClickListener(this);
		if (record_type == 0) {
			tv_record_tye.setText("洗前照片");
		} else if (record_type == 1) {
			tv_record_tye.setText("洗后照片");
		}
		record_pic_view = (NewViewPagerFixdOOR) findViewById(R.id.record_pic_view);
		adapter = new SimpleViewPagerAdapter();
		// The adapter starts with an empty list, so the pager sees a count of 0 until the reply
		// arrives.
		record_pic_view.setAdapter(adapter);
	}

	private void initContent() {
		account = CarWaitorCache.getInstance().getAccount();
		GetTransactionPhotoListHttpAction getPhotoList = new GetTransactionPhotoListHttpAction(tId, account);
		getPhotoList.setCallback(this);
		HttpManager.getInstance().requestPost(getPhotoList);
		// The dialog opens after the request is queued; both callbacks close it.
		showDialog();
	}

	@Override
	public void doOnSuccess(Object object, AbsHttpAction action) {
		hideDialog();
		if (action instanceof GetTransactionPhotoListHttpAction) {
			TransactionPhotoResult result = (TransactionPhotoResult) object;
			if (record_type == 0) {
				// With no photos, the placeholder replaces the pager and the early return skips
				// the refresh below.
				if (result.getBeforePic().size() > 0) {
					txt.setVisibility(View.GONE);
					record_pic_view.setVisibility(View.VISIBLE);
				    adapter.setList(result.getBeforePic());
				} else {
					txt.setVisibility(View.VISIBLE);
					record_pic_view.setVisibility(View.GONE);
					return;
				}
			} else if (record_type == 1) {
				if (result.getAfterPic().size() > 0) {
					txt.setVisibility(View.GONE);
					record_pic_view.setVisibility(View.VISIBLE);
				    adapter.setList(result.getAfterPic());
				} else {
					txt.setVisibility(View.VISIBLE);
					record_pic_view.setVisibility(View.GONE);
					return;
				}
			}
			// The pager only re-reads getCount after this call, so without it the new list would
			// not show; it is also reached when record_type is neither 0 nor 1, with the list
			// unchanged.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void doOnFailure(Object object, Throwable e) {
		hideDialog();
		Log.e("成功", "成功");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}

	}
	
	class SimpleViewPagerAdapter extends PagerAdapter {

		/**
		 * Holds the caller's list reference as given by setList, not a copy; it is empty at first
		 * so getCount returns 0.
		 */
		private List<String> listUrl = new ArrayList<String>();

		public void setList(List<String> list) {
			this.listUrl = list;
		}

		public SimpleViewPagerAdapter() {
			
		}

		@Override
		public int getCount() {
			Log.e("count",listUrl.size()+"---");
			return listUrl.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new PhotoView is created for each page and filled asynchronously by ImageLoader,
			// then added at full size to the container.
			PhotoView photoView = new PhotoView(container.getContext());
			ImageLoader.getInstance().displayImage(listUrl.get(position),photoView);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem returned as the page key, which is why
			// isViewFromObject compares by identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
