/*
 * Shows one call-log entry, looked up by the id passed in the launching intent, and lets the user
 * delete it. onCreate fills a local model from the business layer, and onResume registers for
 * delete and list-refresh broadcasts and draws the views. A delete is confirmed in a dialog and
 * sent as a request, and a successful response triggers an immediate list refresh. The activity
 * closes only when the next list-refresh broadcast arrives. Two flags carry the delete outcome
 * between those two broadcasts and are cleared on pause.
 */
package com.cyrero.cpe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrero.cpe.R;
import com.cyrero.cpe.business.BusinessMannager;
import com.cyrero.cpe.business.model.CallLogModel;
import com.cyrero.cpe.common.DataValue;
import com.cyrero.cpe.common.MessageUti;

import java.text.SimpleDateFormat;

public class CallLogDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Filled by clone in onCreate; showLogDetail reads only this model, not the business layer.
	 */
	private CallLogModel m_callLog = new CallLogModel();
	
	private Button m_backBtn = null;
	private Button m_deleteBtn = null;
	private TextView m_numberTv = null;
	private ImageView m_callTypeImg = null;
	private TextView m_typeDescriptionTv = null;
	private TextView m_timeTv = null;
	private TextView m_durationTv = null;
	private ProgressBar m_progressWaiting = null;
	
	/**
	 * m_bDeleteEnd stays true only after a successful delete response, so a failed delete never
	 * lets the list-refresh branch close the screen.
	 */
	private boolean m_bDeleteEnd = false;
	private boolean m_bDeleteSuccess = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.call_log_details_view);
		m_bNeedBack = false;
		
		// get the call log id passed in the intent
		final int callId = getIntent().getIntExtra("call_log_id", -1);
		m_callLog.clone(BusinessMannager.getInstance().getCallLogById(callId));
		
		inititalUiComponent();	
	}
	
	private void inititalUiComponent(){
		m_backBtn = (Button) findViewById(R.id.call_log_back_btn);
		m_backBtn.setOnClickListener(this);
		
		m_deleteBtn = (Button) findViewById(R.id.call_log_detail_delete_btn);
		m_deleteBtn.setOnClickListener(this);
		
		m_numberTv = (TextView) findViewById(R.id.call_log_detail_number);
		m_callTypeImg = (ImageView) findViewById(R.id.call_log_detail_type);
		m_typeDescriptionTv = (TextView) findViewById(R.id.call_log_type_description);
		m_timeTv = (TextView) findViewById(R.id.call_log_time);
		m_durationTv = (TextView) findViewById(R.id.call_log_duration);
		m_progressWaiting = (ProgressBar) findViewById(R.id.waiting_progress);
	}
	
	@Override
	public void onResume(){
    	super.onResume();
    	// Both actions go to the same receiver; onBroadcastReceive tells them apart by action.
    	registerReceiver(m_msgReceiver, new IntentFilter(MessageUti.CALLLOG_GET_CALLLOG_LIST_ROLL_REQUSET)); 
		registerReceiver(m_msgReceiver, new IntentFilter(MessageUti.CALLLOG_DELETE_CALLLOG_REQUSET));
        // Views are redrawn from the model on every resume.
        showLogDetail();
    }
	
	@Override
	public void onPause(){
		super.onPause();
		// Clearing here means a delete that completed before a pause does not close the activity
		// on a later list refresh.
		m_bDeleteEnd = false;
		m_bDeleteSuccess = false;
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
 
        super.onConfigurationChanged(newConfig);
    } 
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	protected void onBroadcastReceive(Context context, Intent intent){
		
		super.onBroadcastReceive(context, intent);
		
		if(intent.getAction().equals(MessageUti.CALLLOG_DELETE_CALLLOG_REQUSET)){
			int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);		
			String strErrorCode = intent.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);
			m_bDeleteEnd = true;
			// Success requires both result 0 and an empty error code; anything else takes the
			// failure branch.
			if(nResult == 0 && strErrorCode.length() == 0){
				// Forces a list refresh so the list-refresh broadcast arrives soon and the second
				// branch below can finish the activity.
				BusinessMannager.getInstance().refreshCallLogListAtOnce();
				m_bDeleteSuccess = true;
			}else{// handle the error
				m_bDeleteSuccess = false;
				// Reset so a later list refresh leaves the screen open; the spinner is hidden and
				// the button re-enabled so the user can retry.
				m_bDeleteEnd = false;
				String msgRes = getString(R.string.call_log_delete_fail);
				Toast.makeText(this, msgRes, Toast.LENGTH_SHORT).show();
				m_progressWaiting.setVisibility(View.GONE);
				m_deleteBtn.setEnabled(true);
			}
		}
		if(intent.getAction().equals(MessageUti.CALLLOG_GET_CALLLOG_LIST_ROLL_REQUSET)){
			// True only between a successful delete response and this refresh, so ordinary
			// periodic refreshes are ignored.
			if(m_bDeleteEnd){
				m_bDeleteEnd = false;
				if(m_bDeleteSuccess){
					m_bDeleteSuccess = false;
					String msgRes = getString(R.string.call_log_delete_success);
					Toast.makeText(this, msgRes, Toast.LENGTH_SHORT).show();
				}
				m_progressWaiting.setVisibility(View.GONE);
				m_deleteBtn.setEnabled(true);
				// Closes only after the refreshed list exists, so the previous screen sees the
				// entry already removed.
				finish();
			}
		}
	}
	
	@Override
	public void onClick(View v){
		
		switch(v.getId()){
		case R.id.call_log_back_btn:
			backBtnClick();
			break;
		case R.id.call_log_detail_delete_btn:
			deleteBtnClick();
			break;
		default:
			break;		
		}
	}
	
	private void backBtnClick(){
		
		finish();
	}
	
	private void deleteBtnClick(){
		final InquireDialog inquireDlg = new InquireDialog(this);
		inquireDlg.m_titleTextView.setText(R.string.call_log_delete_dialog_title);
		inquireDlg.m_contentTextView.setText(R.string.call_log_delete_dialog_content);
		// The dialog's description line is left empty.
		inquireDlg.m_contentDescriptionTextView.setText("");
		inquireDlg.m_confirmBtn.setText(R.string.yes);
		
		inquireDlg.showDialog(new InquireDialog.OnInquireApply() {
			
			@Override
			public void onInquireApply() {
				// Showing the spinner and disabling the button keep a second request from going
				// out before a response arrives.
				m_progressWaiting.setVisibility(View.VISIBLE);
				m_deleteBtn.setEnabled(false);
				DataValue data = new DataValue();
				data.addParam("id", m_callLog.m_Id);
				BusinessMannager.getInstance().sendRequestMessage(MessageUti.CALLLOG_DELETE_CALLLOG_REQUSET, data);
				inquireDlg.closeDialog();	
			}
		});
	}
	
	private void showLogDetail(){
		
		// The contact name is preferred; an empty name falls back to the raw number.
		if(m_callLog.m_TelName.length() != 0){
			m_numberTv.setText(m_callLog.m_TelName);
		}
		else{
			m_numberTv.setText(m_callLog.m_TelNumber);
		}
		
		// Type 1 is shown as received and 2 as outgoing; any other value is shown as missed.
		if(m_callLog.m_Type == 1){
			m_callTypeImg.setBackgroundResource(R.drawable.call_log_recieved);
			m_typeDescriptionTv.setText(R.string.call_log_coming_call);
		}
		else if(m_callLog.m_Type == 2){
			m_callTypeImg.setBackgroundResource(R.drawable.call_log_called);
			m_typeDescriptionTv.setText(R.string.call_log_outgoing_call);
		}
		else{
			m_callTypeImg.setBackgroundResource(R.drawable.call_log_missed);
			m_typeDescriptionTv.setText(R.string.call_log_missing_call);
		}
		
		// Gives hour:minute, then weekday, month name, day and year, in the device's default
		// locale.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm, EEEE, MMMM d, yyyy");
		String strDate = format.format(m_callLog.m_Time);
		m_timeTv.setText(strDate);
		
		String durationformat = this.getResources().getString(R.string.call_log_duration);
		// Splits the duration into minutes and seconds, e.g. 125 gives 2 and 5, which are passed
		// to the resource format string.
		String strDuration = String.format(durationformat, m_callLog.m_DurationTime/60L, m_callLog.m_DurationTime%60L);
		m_durationTv.setText(strDuration);
	}
}
