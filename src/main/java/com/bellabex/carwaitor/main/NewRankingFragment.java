/*
 * Shows this month's worker ranking for the logged-in account. onCreateView builds the list with
 * its adapter and empty view. Every onResume sends a new GetWaiterFinanceListAction through the
 * shared asynchronous HttpManager, and doOnSuccess passes the returned list to the adapter. A
 * failed request changes nothing, so the last list stays on screen.
 */
package com.bellabex.carwaitor.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.http.action.GetWaiterFinanceListAction;
import com.bellabex.carwaitor.http.server.data.FinanceListResult;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;

/**
 * 排行榜界面，按订单数和收入排列服务人员，前三名显示奖牌
 */
public class NewRankingFragment extends BaseFragment implements AbsHttpAction.IHttpActionUICallBack {
	/**
	 * 排行榜的统计周期：本月
	 */
	private static final String RANKING_TYPE_MONTH = "month";
	private ListView list_ranking;
	private WaiterFinanceAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.d_fragment_ranking, null);
		list_ranking = (ListView) parentView.findViewById(R.id.list_ranking);
		list_ranking.setEmptyView(parentView.findViewById(R.id.tv_ranking_empty));
		// The adapter must exist before onResume runs, because the success callback writes into
		// it.
		adapter = new WaiterFinanceAdapter(activity);
		list_ranking.setAdapter(adapter);
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 每次回到界面都重新获取排行
		requestRanking();
	}

	private void requestRanking() {
		// The account is read from CarWaitorCache each time a request is built, not once for the
		// fragment's lifetime.
		GetWaiterFinanceListAction action = new GetWaiterFinanceListAction(RANKING_TYPE_MONTH,
				CarWaitorCache.getInstance().getAccount());
		// The action keeps only a weak reference, but requestPost also holds this fragment
		// strongly until the result is delivered.
		action.setCallback(this);
		HttpManager.getInstance().requestPost(action);
	}

	@Override
	public void doOnSuccess(Object obj, AbsHttpAction action) {
		// Only a FinanceListResult from this action type reaches the adapter; any other result is
		// ignored.
		if (obj instanceof FinanceListResult && action instanceof GetWaiterFinanceListAction) {
			adapter.setList(((FinanceListResult) obj).list);
		}
	}

	@Override
	public void doOnFailure(Object obj, Throwable e) {
		// 失败时保留原来的排行
	}
}
