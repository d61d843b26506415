/*
 * Settings and profile screen for the logged-in staff member. The view shows the cached account's
 * user name and wires each row to a click handler that opens the matching activity or dials a
 * service number. Every resume posts a staff-info request. Its success writes the returned mobile
 * number into the account entity and the phone text, then saves the account. The exit button runs
 * the logout sequence and returns to the login screen.
 */
package com.bellabex.carwaitor.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellabex.carwaitor.ChangePhoneActivity;
import com.bellabex.carwaitor.ChangePwdActivity;
import com.bellabex.carwaitor.FeedbackActivity;
import com.bellabex.carwaitor.HistoryTransactionActivity;
import com.bellabex.carwaitor.LoginActivity;
import com.bellabex.carwaitor.MyLocationActivity;
import com.bellabex.carwaitor.NewMainActivity;
import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.application.CarWaitorApplication;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.GetWaiterInfoHttpAction;
import com.bellabex.carwaitor.http.server.data.StaffInfoResult;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.util.OpenFiles;
import com.xiaomi.mipush.sdk.MiPushClient;

public class NewSettingFragment extends BaseFragment implements View.OnClickListener, AbsHttpAction.IHttpActionUICallBack {
	private TextView tv_username, tv_phonenum;
	private Account account;
	private ImageView img_userphoto;
	private RelativeLayout rela_order_history, rela_change_pwd, rela_feedback, rela_service_agreement, rela_service_area,
	rela_service;
	private Button btn_exit;
	private RelativeLayout rela_change_phone;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.d_settingfragment, null);
		initView();
		return parentView;
	}

	private void initView() {
		// Captured once when the view is built; requestStaffInfo and logout use this object, and a
		// null cached account fails at the next line.
		account = CarWaitorCache.getInstance().getAccount();
		tv_username = (TextView) parentView.findViewById(R.id.tv_username);
		tv_username.setText(account.getUsername());
		// Left empty at creation; it is filled only when the staff-info request succeeds.
		tv_phonenum = (TextView) parentView.findViewById(R.id.tv_phonenum);
		img_userphoto = (ImageView) parentView.findViewById(R.id.img_userphoto);
		img_userphoto.setOnClickListener(this);
		rela_order_history = (RelativeLayout) parentView.findViewById(R.id.rela_order_history);
		rela_order_history.setOnClickListener(this);
		rela_change_pwd = (RelativeLayout) parentView.findViewById(R.id.rela_change_pwd);
		rela_change_pwd.setOnClickListener(this);
		rela_feedback = (RelativeLayout) parentView.findViewById(R.id.rela_feedback);
		rela_feedback.setOnClickListener(this);
		rela_service_agreement = (RelativeLayout) parentView.findViewById(R.id.rela_service_agreement);
		rela_service_agreement.setOnClickListener(this);
		rela_service_area = (RelativeLayout) parentView.findViewById(R.id.rela_service_area);
		rela_service_area.setOnClickListener(this);
		rela_service = (RelativeLayout) parentView.findViewById(R.id.rela_service);
		rela_service.setOnClickListener(this);
		btn_exit = (Button) parentView.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);
		rela_change_phone = (RelativeLayout) parentView.findViewById(R.id.rela_change_phone);
		rela_change_phone.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including a return from the change-phone screen, so the shown
		// number follows the server.
		requestStaffInfo();
	}
	private void requestStaffInfo() {
		String userName = account.getUsername();
		GetWaiterInfoHttpAction getWaiterInfoHttpAction = new GetWaiterInfoHttpAction(userName,account);
		getWaiterInfoHttpAction.setCallback(this);
		HttpManager.getInstance().requestPost(getWaiterInfoHttpAction);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_change_phone:
			Intent intentChangePhone = new Intent(activity, ChangePhoneActivity.class);
			startActivity(intentChangePhone);
			break;
		case R.id.rela_order_history:
			Intent intentHistroyTranaction = new Intent(activity, HistoryTransactionActivity.class);
			startActivity(intentHistroyTranaction);
			break;
		case R.id.rela_change_pwd:
			Intent intentChangerPwd = new Intent(activity, ChangePwdActivity.class);
			startActivity(intentChangerPwd);
			break;
		case R.id.rela_feedback:
			Intent intentFback = new Intent(activity, FeedbackActivity.class);
			startActivity(intentFback);
			break;
		case R.id.rela_service_area:
			Intent intentMyLocation = new Intent(activity, MyLocationActivity.class);
			startActivity(intentMyLocation);
			break;
		case R.id.rela_service:
			Intent intentPhone = OpenFiles.getDialIntent("4000000000");
			startActivity(intentPhone);
			break;
		// Logout order matters. The push alias and the XMPP logout read the account before the
		// cache is cleared below, and stopService needs the host to be a NewMainActivity. The
		// stored login name is then blanked and this activity finishes.
		case R.id.btn_exit:
			Intent intent = new Intent(activity, LoginActivity.class);
			// CLEAR_TOP removes activities above an existing login screen in the task, if one is
			// there.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			MiPushClient.unsetAlias(CarWaitorApplication.getInstance(), account.getUsername(), null);
			CarWaitorCache.getInstance().getAccount().xmppLogout();
			((NewMainActivity) activity).stopService();
			CarWaitorCache.getInstance().setAccount(null);
			CarWaitorCache.getInstance().getSystemProperty().setLoginAccount("");
			activity.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void doOnSuccess(Object obj, AbsHttpAction action) {
		// Any other result type is ignored, leaving the phone text unchanged.
		if (obj instanceof StaffInfoResult) {
			StaffInfoResult staffInfoResult = (StaffInfoResult) obj;
			// The telephone is shown, stored and persisted.
			account.getEntity().setTelephone(staffInfoResult.getMobilePhone());
			tv_phonenum.setText(staffInfoResult.getMobilePhone());
			account.saveAccountToSp();
		}
	}

	@Override
	public void doOnFailure(Object obj, Throwable e) {

	}
}
