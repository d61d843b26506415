/*
 * Lists appointment time slots and lets the user move a service to one of them. The host sets the
 * slot list and the transaction id before the list is drawn, because the adapter reads the list
 * directly. A slot whose state is 0 is labelled full and ignores taps. Tapping any other slot
 * opens a confirmation dialog, and confirming posts a delay request with a progress dialog from
 * the host BaseActivity, which is closed on success.
 */
package com.bellabex.carwaitor.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellabex.carwaitor.BaseActivity;
import com.bellabex.carwaitor.R;
import com.bellabex.carwaitor.http.action.DelayServiceTransactionHttpAction;
import com.bellabex.carwaitor.model.AppointmentTime;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.util.ViewUtil;

import java.util.List;

public class AppointmentListFragment extends Fragment {

    private ListView fragment_appointment_lv;
    private LayoutInflater inflater;
    /**
     * Shared by reference through the setter and getter; the adapter and the click handler index
     * into it by list position.
     */
    private List<AppointmentTime> appointmentTimeList;
    /**
     * Sent with the delay request; it stays 0 unless setTid is called.
     */
    private long tid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_appointment, container, false);
        this.inflater = inflater;
        init(rootView);
        return rootView;
    }

    private void init(View rootView) {
        fragment_appointment_lv = (ListView)rootView.findViewById(R.id.fragment_appointment_lv);
        // Reads appointmentTimeList on every call, so a null list at layout time fails in
        // getCount.
        fragment_appointment_lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return appointmentTimeList.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the index rather than the slot; the code here looks slots up in
                // appointmentTimeList itself.
                return position;
            }

            @Override
            public long getItemId(int positionId) {
                return positionId;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call and convertView is not reused.
                View item_view = inflater.inflate(R.layout.appointment_list_item,parent,false);
                TextView tv = (TextView)item_view.findViewById(R.id.appointment_list_item_tv);
                String txt = appointmentTimeList.get(position).getTimeStr();
                // State 0 marks a full slot, so its time string gets the full label appended.
                if (appointmentTimeList.get(position).getState()==0){
                    txt+="（预约已满）";
                }
                tv.setText(txt);
                return item_view;
            }
        });
        fragment_appointment_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Full slots get no dialog, so no delay request can be sent for them.
                if (appointmentTimeList.get(position).getState()!=0){ //预约时段未满
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setCancelable(true);
                    // The prompt quotes the same time string that is later sent to the server.
                    dialog.setMessage("确定将服务时间延迟至:"+appointmentTimeList.get(position).getTimeStr()+"?");
                    dialog.setTitle("延迟服务");
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //给服务器发送指令延迟
                            DelayServiceTransactionHttpAction action = new DelayServiceTransactionHttpAction(tid,appointmentTimeList.get(position).getTimeStr());
                            action.setCallback(new AbsHttpAction.IHttpActionUICallBack() {
                                // Hides the progress dialog and closes the host activity once the
                                // server accepts the delay.
                                @Override
                                public void doOnSuccess(Object obj, AbsHttpAction act) {
                                    ((BaseActivity)getActivity()).hideDialog();
                                    getActivity().finish();
                                }

                                @Override
                                public void doOnFailure(Object obj, Throwable e) {
                                    // The screen stays open, so another slot can be chosen.
                                    ((BaseActivity)getActivity()).hideDialog();
                                    ViewUtil.showToast("延迟服务失败", getActivity());
                                }
                            });
                            // Sends tid with the chosen slot's time string. The progress dialog
                            // shown next is hidden in doOnSuccess or doOnFailure.
                            HttpManager.getInstance().requestPost(action);
                            ((BaseActivity)getActivity()).showDialog();
                        }
                    });
                    // A null listener means cancel only dismisses the dialog.
                    dialog.setNegativeButton("取消", null);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Must be called before the view is created, because the adapter keeps no copy and reads this
     * list directly.
     */
    public void setAppointmentTimeList(List<AppointmentTime> appointmentTimeList) {
        this.appointmentTimeList = appointmentTimeList;
    }

    public List<AppointmentTime> getAppointmentTimeList() {
        return appointmentTimeList;
    }

    public long getTid() {
        return tid;
    }

    /**
     * Must be set before the user confirms a slot, since the confirm handler reads tid at that
     * moment.
     */
    public void setTid(long tid) {
        this.tid = tid;
    }
}
