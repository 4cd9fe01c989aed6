/*
 * Drives the home screen. It shows SIM and service state, the signal, roaming and network-type
 * icons, a connect switch, the month's data use against a plan, the billing day and a monthly
 * usage chart, all read from the cached models of the BusinessMannager singleton. init inflates
 * the layout and wires the buttons once. onResume registers one receiver for many actions and
 * redraws every section, and onPause unregisters it and clears the connect flags. Button presses
 * pass a login gate, then go out through sendRequestMessage. Their results and the periodic polls
 * come back as broadcasts that redraw the affected sections. The flags m_bConnectPressd and
 * m_bConnectReturn hold the switch in a waiting state from a press until the request's result and
 * a later status poll both arrive.
 */
package com.cyrero.cpe.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrero.cpe.R;
import com.cyrero.cpe.business.BusinessMannager;
import com.cyrero.cpe.business.DataConnectManager;
import com.cyrero.cpe.business.model.ConnectStatusModel;
import com.cyrero.cpe.business.model.NetworkInfoModel;
import com.cyrero.cpe.business.model.SimStatusModel;
import com.cyrero.cpe.business.model.UsageSettingModel;
import com.cyrero.cpe.common.CommonUtil;
import com.cyrero.cpe.common.Const;
import com.cyrero.cpe.common.DataUti;
import com.cyrero.cpe.common.DataValue;
import com.cyrero.cpe.common.ENUM;
import com.cyrero.cpe.common.ENUM.ConnectionStatus;
import com.cyrero.cpe.common.ENUM.NetworkType;
import com.cyrero.cpe.common.ENUM.OVER_FLOW_STATE;
import com.cyrero.cpe.common.ENUM.SIMState;
import com.cyrero.cpe.common.ENUM.SignalStrength;
import com.cyrero.cpe.common.MessageUti;
import com.cyrero.cpe.ui.activity.DateSelDialog;
import com.cyrero.cpe.ui.activity.InquireDialog;
import com.cyrero.cpe.ui.activity.LoginDialog;
import com.cyrero.cpe.ui.activity.MainActivity;
import com.cyrero.cpe.ui.activity.SettingsActivity;
import com.cyrero.cpe.ui.datepicker.BillingDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the click listener for its own buttons and as the billing-day callback for both date
 * pickers, so selections from either end in onBillingDaySelect.
 */
public class ViewHome extends BaseViewImpl implements View.OnClickListener,  
														DateSelDialog.IBillingDaySelect,
														BillingDatePicker.IBillingDaySelect{
	
	private static final String TAG = ViewHome.class.getSimpleName();
	
	/**
	 * Set when a new billing day is sent, and cleared when that request's broadcast arrives or on
	 * pause. While it is set, usage-settings poll results skip their redraw, so a poll answered
	 * before the change takes effect cannot redraw with the old day.
	 */
	private boolean m_bIsBillingDayClick = false;
	
	public ViewHome(Context context) {
		super(context);

		// init runs from the constructor, so every widget field is set before onResume or any
		// broadcast can touch it.
		this.init();
	}

	@Override
	protected void init() {

		// Inflated with no parent, so it is not attached here; every findViewById below searches
		// this root.
		this.m_view = LayoutInflater.from(m_context).inflate(R.layout.view_home, null);

		m_statisticsView = (StatisticsMonthView) this.m_view.findViewById(R.id.layout_statistics_month_view);

		m_networkTypeImageView = (ImageView) this.m_view.findViewById(R.id.connct_network_type);
		m_networkRoamImageView = (ImageView) this.m_view.findViewById(R.id.connect_roam);
		m_signalImageView = (ImageView) this.m_view.findViewById(R.id.connct_signal);
		m_connectToLabel = (TextView) this.m_view.findViewById(R.id.connect_label);
		m_connectToNetworkTextView = (TextView) m_view.findViewById(R.id.connect_network);

		m_simOrServiceTextView = (TextView) m_view.findViewById(R.id.sim_or_service_state);
		m_simOrServiceStateLayout = (LinearLayout) m_view.findViewById(R.id.sim_or_service_layout);
		m_connectToLayout = (LinearLayout) m_view.findViewById(R.id.connect_to_layout);

		m_connectBtn = (Button) m_view.findViewById(R.id.connect_button);
		m_connectBtn.setOnClickListener(this);
		m_unlockSimBtn = (Button) m_view.findViewById(R.id.unlock_sim_button);
		m_connectWaiting = (ProgressBar) m_view.findViewById(R.id.waiting_progress);

		m_initTotalLayout = (LinearLayout) m_view.findViewById(R.id.init_panel);
		m_nomalTotalLayout = (LinearLayout) m_view.findViewById(R.id.nomal_panel);
		m_totalConsumptionTextView = (TextView) m_view.findViewById(R.id.total_consumption_label);				
		m_totalConsumptionProgress = (ProgressBar) m_view.findViewById(R.id.total_data_progress);
		m_dataPlanBtn = (Button) m_view.findViewById(R.id.set_data_plan_button);
		m_dataPlanBtn.setOnClickListener(this);
		m_usedDataLabel = (TextView) m_view.findViewById(R.id.used_usage);

		// This view is passed as the IBillingDaySelect callback, so a selection in this dialog
		// also ends in onBillingDaySelect.
		m_dateSelDlg = new DateSelDialog(m_context, this);

		m_billingDayBtn = (Button) m_view.findViewById(R.id.billing_day_btn);
		m_billingDayBtn.setOnClickListener(this);
		m_billingDayConnect = (TextView) m_view.findViewById(R.id.billing_day_connect);

		// One login dialog is reused by both gated buttons and is released in onDestroy.
		m_loginDialog = new LoginDialog(m_context);
	}
	
	@Override
	public void onResume() {
		
		// A fresh receiver is made on each resume. Registering it under several filters adds
		// registrations, and the single unregisterReceiver in onPause removes all of them
		// together.
		m_viewConnetMsgReceiver = new ViewConnetBroadcastReceiver();
		m_context.registerReceiver(m_viewConnetMsgReceiver, new IntentFilter(MessageUti.CPE_WIFI_CONNECT_CHANGE));
		
		m_context.registerReceiver(m_viewConnetMsgReceiver,
				new IntentFilter(MessageUti.NETWORK_GET_NETWORK_INFO_ROLL_REQUSET));
		
		m_context.registerReceiver(m_viewConnetMsgReceiver,
				new IntentFilter(MessageUti.SIM_GET_SIM_STATUS_ROLL_REQUSET));
		
		m_context.registerReceiver(m_viewConnetMsgReceiver,
				new IntentFilter(MessageUti.WAN_GET_CONNECT_STATUS_ROLL_REQUSET));
		
		m_context.registerReceiver(m_viewConnetMsgReceiver,
				new IntentFilter(MessageUti.WAN_CONNECT_REQUSET));
		
		m_context.registerReceiver(m_viewConnetMsgReceiver,
				new IntentFilter(MessageUti.WAN_DISCONNECT_REQUSET));
		
		m_context.registerReceiver(m_viewConnetMsgReceiver,
				new IntentFilter(MessageUti.STATISTICS_GET_USAGE_SETTINGS_ROLL_REQUSET));
		
		m_context.registerReceiver(m_viewConnetMsgReceiver,
					new IntentFilter(MessageUti.STATISTICS_SET_BILLING_DAY_REQUSET));
		
		m_context.registerReceiver(m_viewConnetMsgReceiver,
					new IntentFilter(MessageUti.STATISTICS_SET_TOTAL_VALUE_REQUSET));		
		
		m_context.registerReceiver(m_viewConnetMsgReceiver,
					new IntentFilter(MessageUti.STATISTICS_GET_USAGE_HISTORY_ROLL_REQUSET));
		
		m_context.registerReceiver(m_viewConnetMsgReceiver,
					new IntentFilter(MessageUti.STATISTICS_CLEAR_ALL_RECORDS_REQUSET));
	
		m_context.registerReceiver(m_viewConnetMsgReceiver,
				new IntentFilter(MessageUti.CPE_CHANGED_BILLING_MONTH));
		
		// Redraws every section from the cached models right away, so the page does not wait for
		// the next poll to show current state.
		this.showSignalAndNetworkType();
		this.showNetworkState();
		this.showConnctBtnView();
		this.showTotalDataUI();
		this.updateBtnState();
		this.displayBillingDayContent();
		this.updateStatisticsUI();
	}
	
	@Override
	public void onPause() {

		// unregisterReceiver throws if the receiver is not registered; catching it lets the rest
		// of onPause still run.
		try {
			m_context.unregisterReceiver(m_viewConnetMsgReceiver);
		} catch (Exception e) {
		}

		// Clearing both flags before the redraw makes the switch show the cached status instead of
		// the waiting state. A result that arrives while paused is never received, so without this
		// reset the switch could stay disabled after resuming.
		m_bConnectPressd = false;
		m_bConnectReturn = false;

		showConnctBtnView();
		
		// Reset so that settings polls redraw the page again after the next resume.
		m_bIsBillingDayClick = false;
	}
	
	@Override
	public void onDestroy() {
		m_loginDialog.destroyDialog();
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.connect_button:
			connectBtnClick();
			break;

		case R.id.set_data_plan_button:
			setDataPlanBtnClick();
			break;

		case R.id.billing_day_btn:
			billingDayBtnClick();
			break;

		default:
			break;
		}
	}

	/**
	 * Toggles the WAN link. It sends a connect when the status is neither Connected nor
	 * Disconnecting, and a disconnect otherwise. Example: overflow protection on, a 1 GiB plan,
	 * 1.2 GiB used and status Disconnected shows the toast and returns with no flag changed.
	 */
	private void connect() {

		UsageSettingModel settings = BusinessMannager.getInstance().getUsageSettings();
		ConnectionStatus status = BusinessMannager.getInstance().getConnectStatus().m_connectionStatus;
		// While overflow protection is on and usage is at or above a non-zero plan, this stops a
		// connect; a disconnect (the same test as the choice below) still goes out.
		if ((settings.m_overflowState == OVER_FLOW_STATE.Enable) && (settings.m_lTotalValue > 0)
				&& (status != ConnectionStatus.Connected) && (status != ConnectionStatus.Disconnecting)) {
			// This total is in bytes, the same unit as m_lTotalValue; showTotalDataUI converts it
			// from bytes for display.
			long lTotalUsedUsage = BusinessMannager.getInstance().GetBillingMonthTotalUsage();
			if (lTotalUsedUsage >= settings.m_lTotalValue) {
				String msgRes = m_context.getString(R.string.home_usage_over_redial_message);
				Toast.makeText(m_context, msgRes, Toast.LENGTH_LONG).show();
				return;
			}
		}
		
		// A press made while an earlier request is still waiting is ignored, so only one connect
		// or disconnect is in flight at a time.
		if (!m_bConnectPressd) {

			// The flag is set before the two redraws so they draw the waiting state: spinner
			// shown, switch disabled, and a connecting or disconnecting label.
			m_bConnectPressd = true;
			m_bConnectReturn = false;
			this.showNetworkState();
			showConnctBtnView();

			ConnectStatusModel internetConnState = BusinessMannager.getInstance().getConnectStatus();

			if ((internetConnState.m_connectionStatus != ConnectionStatus.Connected)
					&& (internetConnState.m_connectionStatus != ConnectionStatus.Disconnecting)) {
				BusinessMannager.getInstance().sendRequestMessage(MessageUti.WAN_CONNECT_REQUSET, null);
			} else {
				BusinessMannager.getInstance().sendRequestMessage(MessageUti.WAN_DISCONNECT_REQUSET, null);
			}
		}
	}
	
	/**
	 * Shows a one-button dialog saying another user is logged in; OK only closes it, and the
	 * requested action is not retried.
	 */
	private void PromptUserLogined(){
		final InquireDialog inquireDlg = new InquireDialog(m_context);

		inquireDlg.m_titleTextView.setText(R.string.login_check_dialog_title);
		inquireDlg.m_contentTextView.setText(R.string.login_other_user_logined_error_msg);
		inquireDlg.m_contentDescriptionTextView.setText("");
		inquireDlg.m_confirmBtn.setBackgroundResource(R.drawable.selector_common_button);
		inquireDlg.m_confirmBtn.setText(R.string.ok);

		inquireDlg.showDialog(new InquireDialog.OnInquireApply() {

			@Override
			public void onInquireApply() {

				inquireDlg.closeDialog();
			}
		});		
	}
	
	/**
	 * Login gate. With the login switch off, it connects directly. If another user is logged in,
	 * it only shows the prompt. If this user is logged in, it connects. Any other status opens the
	 * login dialog, and connect runs once login finishes.
	 */
	private void connectBtnClick() {
		if(LoginDialog.isLoginSwitchOff()){
			connect();
		}else{
			ENUM.UserLoginStatus status = BusinessMannager.getInstance().getLoginStatus();
			if(status == ENUM.UserLoginStatus.OthersLogined){
				PromptUserLogined();
			}else if(status == ENUM.UserLoginStatus.selfLogined){
				connect();
			}else{
				m_loginDialog.showDialog(new LoginDialog.OnLoginFinishedListener() {
					@Override
					public void onLoginFinished() {
						connect();
					}
				});
			}		
		}
	}

	/**
	 * Same login gate as connectBtnClick, ending in the billing-day picker.
	 */
	private void billingDayBtnClick() {
		if(LoginDialog.isLoginSwitchOff()){
			showBillingDayDialog();
		}else{
			ENUM.UserLoginStatus status = BusinessMannager.getInstance().getLoginStatus();
			if(status == ENUM.UserLoginStatus.OthersLogined){
				PromptUserLogined();
			}else if(status == ENUM.UserLoginStatus.selfLogined){
				showBillingDayDialog();
			}else{
				m_loginDialog.showDialog(new LoginDialog.OnLoginFinishedListener() {
					@Override
					public void onLoginFinished() {
						showBillingDayDialog();
					}
				});
			}		
		}
	}

	
	/**
	 * The picker starts at the cached billing day and opens at the bottom, anchored to
	 * MainActivity's bottom layout. The cast requires m_context to be a MainActivity, or a
	 * ClassCastException is thrown.
	 */
	private void showBillingDayDialog() {
		int nDay = BusinessMannager.getInstance().getUsageSettings().m_nBillingDay;
		BillingDatePicker billingDatePicer = new BillingDatePicker(m_context, nDay, this);
		billingDatePicer.showAtLocation((View) ((MainActivity) m_context).findViewById(R.id.layout_bottom), Gravity.BOTTOM, 0,
				0);
	}

	/**
	 * Only launches SettingsActivity; no result is read back here.
	 */
	private void setDataPlanBtnClick() {
		Intent intent = new Intent(m_context, SettingsActivity.class);
		m_context.startActivity(intent);
	}

	/**
	 * Shows the billing day as a bare number, so a day of 15 reads "15".
	 */
	private void displayBillingDayContent() {
		UsageSettingModel setting = BusinessMannager.getInstance().getUsageSettings();
		m_billingDayConnect.setText(String.valueOf(setting.m_nBillingDay));
		m_billingDayConnect.invalidate();
	}

	/**
	 * Ends the waiting state of the switch. With an accessible SIM and CPE Wi-Fi connected, the
	 * flags clear only after the request reported success (m_bConnectReturn) and the status has
	 * settled at Connected or Disconnected. While the status is Connecting or Disconnecting, or
	 * before the result, they stay. Without SIM access or Wi-Fi they clear at once, so the switch
	 * cannot stay stuck waiting.
	 */
	private void resetConnectBtnFlag() {

		SIMState simStatus = BusinessMannager.getInstance().getSimStatus().m_SIMState;
		boolean bCPEWifiConnected = DataConnectManager.getInstance().getCPEWifiConnected();

		if ((simStatus == SIMState.Accessable) && bCPEWifiConnected) {
			ConnectStatusModel internetConnState = BusinessMannager.getInstance().getConnectStatus();
			if ((internetConnState.m_connectionStatus == ConnectionStatus.Connected
					|| internetConnState.m_connectionStatus == ConnectionStatus.Disconnected) && m_bConnectReturn) {
				m_bConnectPressd = false;
				m_bConnectReturn = false;
			}
		}

		else {
			m_bConnectPressd = false;
			m_bConnectReturn = false;
		}
	}

	/**
	 * Without SIM access or with No_service, both icons are hidden and the signal shows level 0.
	 * Otherwise the roaming icon follows m_bRoaming and the signal image follows levels 0 to 5. A
	 * signal level or network type that matches no branch below leaves the previous image and
	 * visibility as they were.
	 */
	private void showSignalAndNetworkType() {

		SIMState simStatus = BusinessMannager.getInstance().getSimStatus().m_SIMState;
		if (simStatus != SIMState.Accessable) {

			m_networkTypeImageView.setVisibility(View.INVISIBLE);
			m_networkRoamImageView.setVisibility(View.INVISIBLE);
			m_signalImageView.setBackgroundResource(R.drawable.signal_0);

		}

		else {

			NetworkInfoModel curNetwork = BusinessMannager.getInstance().getNetworkInfo();

			if (curNetwork.m_NetworkType == NetworkType.No_service) {

				m_networkTypeImageView.setVisibility(View.INVISIBLE);
				m_networkRoamImageView.setVisibility(View.INVISIBLE);
				m_signalImageView.setBackgroundResource(R.drawable.signal_0);
			}

			else {

				if (curNetwork.m_bRoaming) {
					m_networkRoamImageView.setVisibility(View.VISIBLE);
				} else {
					m_networkRoamImageView.setVisibility(View.INVISIBLE);
				}

				if (curNetwork.m_signalStrength == SignalStrength.Level_0) {
					m_signalImageView.setBackgroundResource(R.drawable.signal_0);
				}

				if (curNetwork.m_signalStrength == SignalStrength.Level_1) {
					m_signalImageView.setBackgroundResource(R.drawable.signal_1);
				}

				if (curNetwork.m_signalStrength == SignalStrength.Level_2) {
					m_signalImageView.setBackgroundResource(R.drawable.signal_2);
				}

				if (curNetwork.m_signalStrength == SignalStrength.Level_3) {
					m_signalImageView.setBackgroundResource(R.drawable.signal_3);
				}

				if (curNetwork.m_signalStrength == SignalStrength.Level_4) {
					m_signalImageView.setBackgroundResource(R.drawable.signal_4);
				}

				if (curNetwork.m_signalStrength == SignalStrength.Level_5) {
					m_signalImageView.setBackgroundResource(R.drawable.signal_5);
				}

				// UNKNOWN only hides the type icon; each branch below sets the icon and also makes
				// it visible again.
				if (curNetwork.m_NetworkType == NetworkType.UNKNOWN) {
					m_networkTypeImageView.setVisibility(View.INVISIBLE);
				}

				if ((curNetwork.m_NetworkType == NetworkType.EDGE) || (curNetwork.m_NetworkType == NetworkType.GSM)
						|| (curNetwork.m_NetworkType == NetworkType.GPRS)) {
					m_networkTypeImageView.setBackgroundResource(R.drawable.network_type_2g);
					m_networkTypeImageView.setVisibility(View.VISIBLE);
				}

				if (curNetwork.m_NetworkType == NetworkType.UMTS) {
					m_networkTypeImageView.setBackgroundResource(R.drawable.network_type_3g);
					m_networkTypeImageView.setVisibility(View.VISIBLE);
				}

				if ((curNetwork.m_NetworkType == NetworkType.HSPA) || (curNetwork.m_NetworkType == NetworkType.HSDPA)
						|| (curNetwork.m_NetworkType == NetworkType.HSUPA)) {
					m_networkTypeImageView.setBackgroundResource(R.drawable.network_type_h);
					m_networkTypeImageView.setVisibility(View.VISIBLE);
				}

				if ((curNetwork.m_NetworkType == NetworkType.DC_HSPA_PLUS)
						|| (curNetwork.m_NetworkType == NetworkType.HSPA_PLUS)) {
					m_networkTypeImageView.setBackgroundResource(R.drawable.network_type_h_plus);
					m_networkTypeImageView.setVisibility(View.VISIBLE);
				}

				if ((curNetwork.m_NetworkType == NetworkType.LTE)) {
					m_networkTypeImageView.setBackgroundResource(R.drawable.network_type_4g);
					m_networkTypeImageView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Picks one of two panels. A SIM or service message shows in place of the connect panel, or
	 * the "connected to" panel shows the network name and a status label.
	 */
	private void showNetworkState() {

		SIMState simStatus = BusinessMannager.getInstance().getSimStatus().m_SIMState;
		if (simStatus != SIMState.Accessable) {
			m_connectWaiting.setVisibility(View.GONE);

			int nStatusId;

			// The unlock button is shown only for the PIN- and PUK-locked states, the only ones
			// the user can act on from here.
			if (SIMState.InvalidSim == simStatus) {
				nStatusId = R.string.Home_sim_invalid;
				m_unlockSimBtn.setVisibility(View.GONE);
			}

			else if (SIMState.NoSim == simStatus) {
				nStatusId = R.string.Home_no_sim;
				m_unlockSimBtn.setVisibility(View.GONE);
			}

			else if (SIMState.PinRequired == simStatus) {
				nStatusId = R.string.Home_pin_locked;
				m_unlockSimBtn.setVisibility(View.VISIBLE);
			}

			else if (SIMState.PukRequired == simStatus) {
				nStatusId = R.string.Home_puk_locked;
				m_unlockSimBtn.setVisibility(View.VISIBLE);
			}

			else {
				nStatusId = R.string.home_initializing;
				m_unlockSimBtn.setVisibility(View.GONE);
			}

			m_simOrServiceTextView.setText(nStatusId);
			m_simOrServiceStateLayout.setVisibility(View.VISIBLE);
			m_connectToLayout.setVisibility(View.GONE);

		}

		else {

			m_unlockSimBtn.setVisibility(View.GONE);
			NetworkInfoModel curNetwork = BusinessMannager.getInstance().getNetworkInfo();

			if (curNetwork.m_NetworkType == NetworkType.No_service) {
				m_connectWaiting.setVisibility(View.GONE);
				m_simOrServiceTextView.setText(R.string.home_no_service);
				m_simOrServiceStateLayout.setVisibility(View.VISIBLE);
				m_connectToLayout.setVisibility(View.GONE);
			}
			else if (curNetwork.m_NetworkType == NetworkType.UNKNOWN) {
				m_connectWaiting.setVisibility(View.GONE);
				m_simOrServiceTextView.setText(R.string.home_initializing);
				m_simOrServiceStateLayout.setVisibility(View.VISIBLE);
				m_connectToLayout.setVisibility(View.GONE);
			}

			else {
				m_simOrServiceStateLayout.setVisibility(View.GONE);
				m_connectToLayout.setVisibility(View.VISIBLE);

				m_connectToNetworkTextView.setText(curNetwork.m_strNetworkName);

				ConnectStatusModel internetConnState = BusinessMannager.getInstance().getConnectStatus();
				// When no press is pending, the label and spinner follow the reported status; a
				// status matching none of the four checks leaves them as they were.
				if (!m_bConnectPressd) {
					if (internetConnState.m_connectionStatus == ConnectionStatus.Connected) {
						m_connectToLabel.setText(R.string.home_connected_to);
						m_connectWaiting.setVisibility(View.GONE);
					}
					if (internetConnState.m_connectionStatus == ConnectionStatus.Disconnecting) {
						m_connectToLabel.setText(R.string.home_disconnecting_to);
						m_connectWaiting.setVisibility(View.VISIBLE);
					}
					if (internetConnState.m_connectionStatus == ConnectionStatus.Disconnected) {
						m_connectToLabel.setText(R.string.home_disconnected_to);
						m_connectWaiting.setVisibility(View.GONE);

					}
					if (internetConnState.m_connectionStatus == ConnectionStatus.Connecting) {
						m_connectToLabel.setText(R.string.home_connecting_to);
						m_connectWaiting.setVisibility(View.VISIBLE);
					}
				}
				else {
					m_connectWaiting.setVisibility(View.VISIBLE);
					if ((internetConnState.m_connectionStatus != ConnectionStatus.Connected)
					&& (internetConnState.m_connectionStatus != ConnectionStatus.Disconnecting))
					{
						m_connectToLabel.setText(R.string.home_connecting_to);
					} else {
						m_connectToLabel.setText(R.string.home_disconnecting_to);
					}
				}
			}
		}
	}

	/**
	 * The switch is made INVISIBLE rather than GONE, so it keeps its space in the layout, when
	 * there is no SIM access or no usable network.
	 */
	private void showConnctBtnView() {

		SIMState simStatus = BusinessMannager.getInstance().getSimStatus().m_SIMState;
		if (simStatus != SIMState.Accessable) {
			m_connectWaiting.setVisibility(View.GONE);
			m_connectBtn.setVisibility(View.INVISIBLE);
		}

		else {

			NetworkInfoModel curNetwork = BusinessMannager.getInstance().getNetworkInfo();
			if ((curNetwork.m_NetworkType == NetworkType.No_service) || (curNetwork.m_NetworkType == NetworkType.UNKNOWN)) {
				m_connectWaiting.setVisibility(View.GONE);
				m_connectBtn.setVisibility(View.INVISIBLE);
			} else {
				m_connectBtn.setVisibility(View.VISIBLE);
				ConnectStatusModel internetConnState = BusinessMannager.getInstance().getConnectStatus();
				// Connected shows the on switch, enabled; Connecting shows it on, disabled, with
				// the spinner. Disconnected shows the off switch, enabled; Disconnecting shows it
				// off, disabled, with the spinner.
				if (!m_bConnectPressd) {
					if (internetConnState.m_connectionStatus == ConnectionStatus.Connected) {
						m_connectBtn.setBackgroundResource(R.drawable.switch_on);
						m_connectBtn.setEnabled(true);
						m_connectWaiting.setVisibility(View.GONE);
					}
					if (internetConnState.m_connectionStatus == ConnectionStatus.Disconnecting) {
						m_connectBtn.setBackgroundResource(R.drawable.switch_off);
						m_connectBtn.setEnabled(false);
						m_connectWaiting.setVisibility(View.VISIBLE);
					}
					if (internetConnState.m_connectionStatus == ConnectionStatus.Disconnected) {
						m_connectBtn.setBackgroundResource(R.drawable.switch_off);
						m_connectBtn.setEnabled(true);
						m_connectWaiting.setVisibility(View.GONE);
					}
					if (internetConnState.m_connectionStatus == ConnectionStatus.Connecting) {
						m_connectBtn.setBackgroundResource(R.drawable.switch_on);
						m_connectBtn.setEnabled(false);
						m_connectWaiting.setVisibility(View.VISIBLE);
					}
				}
				else {
					m_connectWaiting.setVisibility(View.VISIBLE);
					m_connectBtn.setEnabled(false);
					m_connectBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Draws the usage panel. A plan below 1048576 bytes (1 MiB), including 0, counts as no plan.
	 * In that case only the used amount shows, and the division by the plan below is never
	 * reached.
	 */
	private void showTotalDataUI() {

		UsageSettingModel staticSetting = BusinessMannager.getInstance().getUsageSettings();
		long totalUsage = BusinessMannager.getInstance().GetBillingMonthTotalUsage();
		String strTotalUsage = CommonUtil.ConvertTrafficToStringFromBytes(m_context, totalUsage);
		long lUsagePackage = staticSetting.m_lTotalValue;

		if (lUsagePackage < 1048576) {
			m_initTotalLayout.setVisibility(View.VISIBLE);
			m_nomalTotalLayout.setVisibility(View.GONE);

			String msgRes = m_context.getString(R.string.home_data_used);
			String strUsed = String.format(msgRes, strTotalUsage);
			m_usedDataLabel.setText(strUsed);
		}
		else {

			// Usage equal to the plan still counts as within plan and uses the normal background.
			if (totalUsage <= lUsagePackage) {
				m_initTotalLayout.setVisibility(View.GONE);
				m_nomalTotalLayout.setVisibility(View.VISIBLE);
				m_totalConsumptionProgress.setBackgroundResource(R.drawable.home_total_progress_bg);
				// Fill is the used share of the plan, computed in long because totalUsage is long.
				// With a max of 100, 300 MiB used of a 1 GiB plan gives 100 × 314572800 /
				// 1073741824 = 29.
				int nProgress = (int) (m_totalConsumptionProgress.getMax() * totalUsage / lUsagePackage);
				if (nProgress > m_totalConsumptionProgress.getMax()) {
					nProgress = m_totalConsumptionProgress.getMax();
				}
				m_totalConsumptionProgress.setProgress(nProgress);

				setNomalTotalDataTextView(strTotalUsage, lUsagePackage, staticSetting.m_strEndBillDate);
			}

			else {
				m_initTotalLayout.setVisibility(View.GONE);
				m_nomalTotalLayout.setVisibility(View.VISIBLE);
				// A different background marks the overrun.
				m_totalConsumptionProgress.setBackgroundResource(R.drawable.home_total_over_plan_progress_bg);

				// Over the plan, the ratio is inverted to plan over used, so the bar shows how far
				// usage has overrun it. Using 2 GiB of a 1 GiB plan fills 50 of 100.
				int nProgress = (int) (m_totalConsumptionProgress.getMax() * lUsagePackage / totalUsage);
				if (nProgress > m_totalConsumptionProgress.getMax()) {
					nProgress = m_totalConsumptionProgress.getMax();
				}
				m_totalConsumptionProgress.setProgress(nProgress);

				setNomalTotalDataTextView(strTotalUsage, lUsagePackage, staticSetting.m_strEndBillDate);
			}
		}
	}

	/**
	 * Builds the prompt from used, plan, days left and the next cycle's first day. Only the year,
	 * month and day of the parsed end date are copied onto a calendar that keeps the current time
	 * of day, so the difference from now is a whole number of days. If parsing fails, the end
	 * stays at now, which gives 1 day left with tomorrow as the next day.
	 */
	private void setNomalTotalDataTextView(String strTotalUsage, long lUsagePackage, String endBillDate) {

		String strUsagePackage = CommonUtil.ConvertTrafficToStringFromBytes(m_context, lUsagePackage);
		SimpleDateFormat billDateFormat = new SimpleDateFormat(Const.DATE_FORMATE);
		Calendar now = Calendar.getInstance();
		Calendar caEnd = Calendar.getInstance();
		caEnd.setTime(now.getTime());

		try {
			Date end = billDateFormat.parse(endBillDate);
			Calendar caTemp = Calendar.getInstance();
			caTemp.setTime(end);
			caEnd.set(caTemp.get(Calendar.YEAR), caTemp.get(Calendar.MONTH), caTemp.get(Calendar.DAY_OF_MONTH));
		} catch (ParseException e) {
			Log.d(TAG, "showTotalDataUI fail ParseException");
			e.printStackTrace();
		}

		long endMill = caEnd.getTimeInMillis();
		long nowMill = now.getTimeInMillis();
		// 1000 × 3600 × 24 = 86,400,000 milliseconds per day fits in an int. The +1 counts both
		// today and the end day, so an end four days ahead gives 5.
		int nRemineDays = (int) ((endMill - nowMill) / (1000 * 3600 * 24)) + 1;

		// The next plan day is the day after the end date: an end on the 14th shows the 15th, in
		// day/month/year form with no leading zeros.
		caEnd.add(Calendar.DAY_OF_MONTH, 1);

		SimpleDateFormat nextPlanDayFormat = new SimpleDateFormat("d/M/yyyy");
		String nextPlanDay = nextPlanDayFormat.format(caEnd.getTime());

		String msgRes = m_context.getString(R.string.home_total_data_prompt);
		String strPrompt = String.format(msgRes, strTotalUsage, strUsagePackage, nRemineDays, nextPlanDay);

		m_totalConsumptionTextView.setText(strPrompt);
	}

	/**
	 * Choosing the current day again does nothing. Otherwise the request goes out and the usage
	 * sections redraw at once from whatever the cached settings hold at this point. The
	 * STATISTICS_SET_BILLING_DAY_REQUSET broadcast then redraws again and clears the flag.
	 */
	@Override
	public void onBillingDaySelect(int nBillingDay) {
		UsageSettingModel staticSetting = BusinessMannager.getInstance().getUsageSettings();
		if (nBillingDay != staticSetting.m_nBillingDay) {
			m_bIsBillingDayClick = true;
			DataValue billingData = new DataValue();
			billingData.addParam("billing_day", nBillingDay);
			BusinessMannager.getInstance().sendRequestMessage(MessageUti.STATISTICS_SET_BILLING_DAY_REQUSET, billingData);
			showTotalDataUI();
			displayBillingDayContent();
			updateStatisticsUI();
		}
	}
	
	/**
	 * The billing-day and data-plan buttons are enabled only with an accessible SIM and a known
	 * network type; No_service still enables them.
	 */
	private void updateBtnState(){
		SimStatusModel sim = BusinessMannager.getInstance().getSimStatus();
		NetworkInfoModel curNetwork = BusinessMannager.getInstance().getNetworkInfo();
		if ((sim.m_SIMState == SIMState.Accessable) && (curNetwork.m_NetworkType != NetworkType.UNKNOWN)) {
			m_billingDayBtn.setEnabled(true);
			m_dataPlanBtn.setEnabled(true);
		} else {
			m_billingDayBtn.setEnabled(false);
			m_dataPlanBtn.setEnabled(false);
		}
	}
	
	/**
	 * Gives the chart the billing period and usage history. If a date fails to parse, its calendar
	 * keeps the current time; when only the end fails, the start is still applied. postInvalidate
	 * only schedules the redraw.
	 */
	private void updateStatisticsUI() {
		
		SimpleDateFormat billDateFormat = new SimpleDateFormat(DataUti.DATE_FORMATE);
		Calendar caStart = Calendar.getInstance(), caEnd = Calendar.getInstance();
		try {
			Date start = billDateFormat.parse(BusinessMannager.getInstance().getUsageSettings().m_strStartBillDate);
			caStart.setTime(start);
			Date end = billDateFormat.parse(BusinessMannager.getInstance().getUsageSettings().m_strEndBillDate);
			caEnd.setTime(end);
		} catch (ParseException e) {
			Log.d(TAG, "updateStatisticsUI fail");
			e.printStackTrace();
		}
	
		m_statisticsView.generateDateList(caStart, caEnd);
		m_statisticsView.setDataList(BusinessMannager.getInstance().getUsageHistory());
		m_statisticsView.postInvalidate();
	}
	
	/**
	 * Each action is tested by its own if with no else, so an intent runs only the blocks for its
	 * action. Most success checks need RESPONSE_RESULT 0 and an empty error code, and a missing
	 * result extra reads as 0.
	 */
	private class ViewConnetBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// A Wi-Fi change redraws only the switch; the network panel waits for the next poll.
			if (intent.getAction().equals(MessageUti.CPE_WIFI_CONNECT_CHANGE)) {
				ViewHome.this.resetConnectBtnFlag();
				showConnctBtnView();
			}

			if (intent.getAction().equals(MessageUti.NETWORK_GET_NETWORK_INFO_ROLL_REQUSET)) {

				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);

				if (nResult == 0 && strErrorCode.length() == 0) {
					ViewHome.this.showSignalAndNetworkType();
					ViewHome.this.showNetworkState();
					ViewHome.this.showConnctBtnView();
					ViewHome.this.updateBtnState();
				}
			}

			// A SIM poll checks only the result code. resetConnectBtnFlag runs before the state
			// redraws, so they already see any cleared flags.
			if (intent.getAction().equals(MessageUti.SIM_GET_SIM_STATUS_ROLL_REQUSET)) {

				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);

				if (nResult == 0) {
					ViewHome.this.showSignalAndNetworkType();
					ViewHome.this.resetConnectBtnFlag();
					ViewHome.this.showNetworkState();
					ViewHome.this.showConnctBtnView();
					ViewHome.this.showTotalDataUI();
					ViewHome.this.updateStatisticsUI();
					ViewHome.this.updateBtnState();
				}
			}

			// Status polls end the waiting state once resetConnectBtnFlag finds the request
			// returned and the status settled.
			if (intent.getAction().equals(MessageUti.WAN_GET_CONNECT_STATUS_ROLL_REQUSET)) {

				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);

				if (nResult == 0 && strErrorCode.length() == 0) {
					
					ViewHome.this.resetConnectBtnFlag();
					ViewHome.this.showNetworkState();
					ViewHome.this.showConnctBtnView();
				}
			}
			
			// Usage redraws whatever the outcome. On failure, clearing only m_bConnectPressd
			// returns the switch to the reported status. On success, only m_bConnectReturn is set,
			// and the switch keeps waiting until a status poll reports Connected or Disconnected.
			if (intent.getAction().equals(MessageUti.WAN_DISCONNECT_REQUSET)||
					intent.getAction().equals(MessageUti.WAN_CONNECT_REQUSET)) {

				ViewHome.this.showTotalDataUI();
				ViewHome.this.updateStatisticsUI();
				
				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);
				if(nResult != 0 || strErrorCode.length() != 0){
					
					ViewHome.this.m_bConnectPressd = false;
					ViewHome.this.showNetworkState();
					ViewHome.this.showConnctBtnView();
				}
				else{
					ViewHome.this.m_bConnectReturn = true;
				}
			}
			
			if (intent.getAction().equals(MessageUti.STATISTICS_GET_USAGE_SETTINGS_ROLL_REQUSET)) {

				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);

				if (nResult == 0 && strErrorCode.length() == 0) {
					
					// Skipped while a billing-day change is pending; see m_bIsBillingDayClick.
					if (!m_bIsBillingDayClick) {
						ViewHome.this.showTotalDataUI();
						displayBillingDayContent();
						ViewHome.this.updateStatisticsUI();
					}
				}
			}

			if (intent.getAction().equals(MessageUti.CPE_CHANGED_BILLING_MONTH)) {

				ViewHome.this.showTotalDataUI();
				displayBillingDayContent();
				ViewHome.this.updateStatisticsUI();
			}

			// Clears the pending flag and redraws whatever the outcome. The toast is shown only
			// when the result code is 0 and an error code is present.
			if (intent.getAction().equals(MessageUti.STATISTICS_SET_BILLING_DAY_REQUSET)) {
				
				m_bIsBillingDayClick = false;
				
				ViewHome.this.showTotalDataUI();
				displayBillingDayContent();
				ViewHome.this.updateStatisticsUI();

				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);

				if (nResult == 0 && strErrorCode.length() != 0) {
					
					String msgRes = m_context.getString(R.string.home_set_billing_day_error);
					
					Toast.makeText(m_context, msgRes, Toast.LENGTH_SHORT).show();
				}
			}
		
			// A change to the plan total, a history poll or cleared records all redraw the usage
			// sections on success.
			if (intent.getAction().equals(MessageUti.STATISTICS_SET_TOTAL_VALUE_REQUSET) ||
					intent.getAction().equals(MessageUti.STATISTICS_GET_USAGE_HISTORY_ROLL_REQUSET) ||
					intent.getAction().equals(MessageUti.STATISTICS_CLEAR_ALL_RECORDS_REQUSET)) {

				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);

				if (nResult == 0 && strErrorCode.length() == 0) {
					
					ViewHome.this.showTotalDataUI();
					displayBillingDayContent();
					ViewHome.this.updateStatisticsUI();
				}
			}
		}
	}

	
	/**
	 * Replaced on each onResume; onPause unregisters the current instance.
	 */
	private ViewConnetBroadcastReceiver m_viewConnetMsgReceiver;
	
	private ImageView m_networkTypeImageView = null;
	private ImageView m_networkRoamImageView = null;
	private ImageView m_signalImageView = null;
	private TextView m_connectToLabel = null;
	private TextView m_connectToNetworkTextView = null;

	private TextView m_simOrServiceTextView = null;
	private LinearLayout m_simOrServiceStateLayout = null;
	private LinearLayout m_connectToLayout = null;

	private Button m_connectBtn = null;
	private Button m_unlockSimBtn = null;
	private ProgressBar m_connectWaiting = null;

	private TextView m_totalConsumptionTextView = null;
	private ProgressBar m_totalConsumptionProgress = null;
	private LinearLayout m_initTotalLayout = null;
	private LinearLayout m_nomalTotalLayout = null;
	private Button m_dataPlanBtn = null;
	private TextView m_usedDataLabel = null;

	/**
	 * True from a switch press until a failed result or resetConnectBtnFlag clears it. While true,
	 * further presses are ignored and both switch drawings show the waiting state.
	 */
	private boolean m_bConnectPressd = false;
	
	/**
	 * Set when the connect or disconnect result reports success; resetConnectBtnFlag clears both
	 * flags only when this is true and the status has settled.
	 */
	private boolean m_bConnectReturn = false;

	private DateSelDialog m_dateSelDlg = null;
	
	/**
	 * Created once in init, shared by the connect and billing-day gates, and destroyed in
	 * onDestroy.
	 */
	private LoginDialog m_loginDialog = null;

	private Button m_billingDayBtn = null;
	private TextView m_billingDayConnect = null;

	/**
	 * Redrawn by updateStatisticsUI with the current billing period and usage history.
	 */
	private StatisticsMonthView m_statisticsView = null;
}
