/*
 * Shows bookable appointment slots for two days in a two-page ViewPager kept in step with a pair
 * of day radio buttons. onCreate binds the views, then initContent posts a slot-list request only
 * when the intent carries a non-empty coordinate and a positive tid. doOnSuccess splits the
 * returned slots into a first-day list and a second-day list, and marks slots that cannot fit the
 * whole service as unavailable. It then wraps each list in an AppointmentListFragment and only
 * after that calls initAppointmentList to wire the pager, so the pager adapter never runs before
 * fragmentList exists.
 */
package com.bellabex.carwaitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bellabex.carwaitor.fragment.AppointmentListFragment;
import com.bellabex.carwaitor.http.action.GetAppointmentListHttpAction;
import com.bellabex.carwaitor.http.server.data.AppointmentTimeData;
import com.bellabex.carwaitor.model.AppointmentTime;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择预约时间
 */
public class ChooseAppointmentTimeActivity extends BaseActivity implements AbsHttpAction.IHttpActionUICallBack {
	/**
	 * Intent extra keys read by initContent; the tid value is also handed to both fragments.
	 */
	public static final String INTENT_EXTRA_TID = "tid";
	public static final String INTENT_EXTRA_COORDINATE = "coordinate";
	public static final String INTENT_EXTRA_TYPE = "type";
	public static final String INTENT_EXTRA_CHILD_TYPE = "childType";

	private RadioGroup appointment_rg;
	private ViewPager appointment_vp;
	private RadioButton appointment_rb_day1, appointment_rb_day2;
	private List<Fragment> fragmentList;
	//从服务器获取到的时间列表
	private List<AppointmentTime> appointmentTimeList;
	//经过处理之后再提供显示出来的时间列表
	//第一天的预约时间列表
	private List<AppointmentTime> appointmentTimeList1 = new ArrayList<AppointmentTime>();
	//第二天的预约时间列表
	private List<AppointmentTime> appointmentTimeList2 = new ArrayList<AppointmentTime>();

	/**
	 * Stays zero when the intent has no tid extra, and then initContent sends no request.
	 */
	private long tid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment);
		initView();
		initContent();
	}

	private void initContent() {
		Intent intent = getIntent();
		String coordinate = intent.getStringExtra(INTENT_EXTRA_COORDINATE);
		int type = intent.getIntExtra(INTENT_EXTRA_TYPE, 0);
		int childType = intent.getIntExtra(INTENT_EXTRA_CHILD_TYPE, 0);
		tid = intent.getLongExtra(INTENT_EXTRA_TID, 0);
		// Without both values no request is made, the pager never gets an adapter and the screen
		// stays empty.
		if (!TextUtils.isEmpty(coordinate) && tid > 0) {
			GetAppointmentListHttpAction action = new GetAppointmentListHttpAction(coordinate, type, childType);
			action.setCallback(this);
			HttpManager.getInstance().requestPost(action);
		}
	}

	private void initAppointmentList() {
		//初始化RadioButton上的日期，没有时段的一天不写日期
		if (appointmentTimeList1.size() > 0) {
			appointment_rb_day1.setText(appointmentTimeList1.get(0).getYMDDateStr());
		}
		if (appointmentTimeList2.size() > 0) {
			appointment_rb_day2.setText(appointmentTimeList2.get(0).getYMDDateStr());
		}
		//日期RadioGroup事件
		appointment_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked button other than the first maps to page 1.
				appointment_vp.setCurrentItem(checkedId == appointment_rb_day1.getId() ? 0 : 1, true);
			}
		});

		//初始化ViewPager
		appointment_vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Page 0 holds the first-day fragment and page 1 the second-day fragment, matching
				// the order in which doOnSuccess fills fragmentList.
				return fragmentList != null ? fragmentList.get(position) : null;
			}

			@Override
			public int getCount() {
				// getCount dereferences fragmentList directly, so this adapter must only be set
				// after doOnSuccess has built the list.
				return fragmentList.size();
			}
		});
		appointment_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Checking a button here also fires the RadioGroup listener above, which requests
				// the same page again, so tabs and pages stay in step whichever one the user
				// moves.
				appointment_rg.check(position == 0 ? appointment_rb_day1.getId() : appointment_rb_day2.getId());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initView() {
		appointment_rg = (RadioGroup) findViewById(R.id.appointment_rg);
		appointment_vp = (ViewPager) findViewById(R.id.appointment_vp);
		appointment_rb_day1 = (RadioButton) findViewById(R.id.appointment_rb_day1);
		appointment_rb_day2 = (RadioButton) findViewById(R.id.appointment_rb_day2);
	}


	@Override
	public void doOnSuccess(Object obj, AbsHttpAction action) {
		if (action instanceof GetAppointmentListHttpAction) {
			appointmentTimeList = ((AppointmentTimeData) obj).datas;
			//此处服务需要的时间段数
			int serviceTime = ((AppointmentTimeData) obj).serviceTime;
			//与第一项同一天的归入第一天，其余归入第二天
			for (AppointmentTime item : appointmentTimeList) {
				// The first slot sets the reference day and every later slot is compared with it
				// by its year-month-day string, so a slot on any other date, not only the next
				// day, lands in the second list.
				if (appointmentTimeList1.size() == 0) {
					appointmentTimeList1.add(item);
				} else {
					boolean isSameDayAsFirst = appointmentTimeList1.get(0).getYMDDateStr().equals(item.getYMDDateStr());
					if (isSameDayAsFirst) {
						appointmentTimeList1.add(item);
					} else {
						appointmentTimeList2.add(item);
					}
				}
			}

			//遍历第一天的预约时间对象
			// A slot whose service would run past the day's last slot cannot be booked either.
			for (int i = 0; i < appointmentTimeList1.size(); i++) {
				if (appointmentTimeList1.get(i).getState() == 1) {
					// A free slot (state 1) stays free only if the next serviceTime-1 slots exist
					// and none has state 0. With serviceTime 3 and states 1,1,0,1,1: slot 0 meets
					// state 0 at index 2, slot 1 at index 1, slots 3 and 4 reach index 5 past the
					// end, so all become 0. A serviceTime of 1 or less skips the inner loop and
					// leaves states unchanged. A slot is changed only after its own check and
					// checks only look ahead, so each result depends on the server's states alone.
					for (int j = 1; j < serviceTime; j++) {
						//如果查询这段预约的时间，有一个时间段已经被预约了，则此时间段不可用，设置预约标示位--不可预约
						if (i + j >= appointmentTimeList1.size() || appointmentTimeList1.get(i + j).getState() == 0) {
							appointmentTimeList1.get(i).setState(0);
							break;
						}
					}
				}
			}

			//遍历第二天的预约时间对象
			for (int i = 0; i < appointmentTimeList2.size(); i++) {
				if (appointmentTimeList2.get(i).getState() == 1) {
					// Same rule as for the first day, with the end of the second-day list as the
					// limit.
					for (int j = 1; j < serviceTime; j++) {
						if (i + j >= appointmentTimeList2.size() || appointmentTimeList2.get(i + j).getState() == 0) {
							appointmentTimeList2.get(i).setState(0);
							break;
						}
					}
				}
			}

			//第一天的fragment
			AppointmentListFragment fragment1 = new AppointmentListFragment();
			fragment1.setAppointmentTimeList(appointmentTimeList1);
			fragment1.setTid(tid);
			//第二天的fragment
			AppointmentListFragment fragment2 = new AppointmentListFragment();
			fragment2.setAppointmentTimeList(appointmentTimeList2);
			fragment2.setTid(tid);
			// Built before initAppointmentList is called, because the pager adapter reads this
			// list.
			fragmentList = new ArrayList<Fragment>();
			fragmentList.add(fragment1);
			fragmentList.add(fragment2);
			initAppointmentList();
		}
	}


	/**
	 * Failures are ignored; the pager stays without an adapter.
	 */
	@Override
	public void doOnFailure(Object obj, Throwable e) {

	}


}
