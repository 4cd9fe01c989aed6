/*
 * Shows and edits the device's settings on two tabs: a basic tab for Wi-Fi security, the data plan
 * total, the usage alert, auto-disconnect on overflow or time, and usage reset, and an advanced
 * tab for the DLNA, Samba and FTP services plus the default local directory. User actions build a
 * DataValue and send it through BusinessMannager.sendRequestMessage. Replies come back as
 * broadcasts with the same action names, and SettingsReceiver handles them by redrawing views from
 * the models cached in BusinessMannager. A set of edit flags keeps a refresh from overwriting a
 * control while its request is still pending. The receiver is registered in onResume, which then
 * draws cached values and asks for fresh ones, and it is unregistered in onPause, which also
 * clears every edit flag.
 */
package com.cyrero.cpe.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrero.cpe.R;
import com.cyrero.cpe.business.BusinessMannager;
import com.cyrero.cpe.business.model.ConnectStatusModel;
import com.cyrero.cpe.business.model.SimStatusModel;
import com.cyrero.cpe.business.model.UsageSettingModel;
import com.cyrero.cpe.business.service.DlnaSettings;
import com.cyrero.cpe.business.service.FtpSettings;
import com.cyrero.cpe.business.service.SambaSettings;
import com.cyrero.cpe.common.CPEConfig;
import com.cyrero.cpe.common.CommonUtil;
import com.cyrero.cpe.common.DataValue;
import com.cyrero.cpe.common.ENUM;
import com.cyrero.cpe.common.MessageUti;

import java.math.BigDecimal;

public class SettingsActivity extends BaseActivity implements View.OnClickListener,
		ResizeLayout.OnResizeListener {
	/**
	 * Cap in megabytes for the typed plan total, 102400, applied in setSettingUsage before
	 * conversion to bytes.
	 */
	private static final long TOTAL_MAX_VALUE = 100 * 1024;
	/**
	 * Cap for the typed time limit: 24 * 60 * 31 = 44640, applied in setSettingTimeLimit to both
	 * oversized and unparsable input.
	 */
	private static final int MAX_DISCONNECT_TIME_VALUE = 24 * 60 * 31;
	private SettingsReceiver m_settingsReceiver = null;

	/**
	 * Plan total in bytes, copied from UsageSettingModel.m_lTotalValue in showSettingUsage and set
	 * ahead of the reply in setSettingUsage; it scales the alert seek bar.
	 */
	private long m_usageVal = 0;
	TextView m_tvBasic = null;
	TextView m_tvAdvanced = null;
	private View m_viewBasic = null;
	private View m_viewAdvanced = null;
	private TextView m_textSsid = null;
	private TextView m_textPasswordChange = null;
	private EditText m_usage = null;
	private Button m_btnAlert = null;
	/**
	 * Alert limit in bytes as last read from the model; only showSettingUsage writes it.
	 */
	private long m_alertValue;
	private SeekBar m_alertBar = null;
	private TextView m_textAlert = null;
	private Button m_usageAutoDisconnectBtn = null;
	private Button m_btnPwdSwitch = null;
	private Button m_btnChangePassword = null;
	private View m_viewChangePassword = null;
	private Button m_usageResetBtn = null;
	private TextView m_resetDescription = null;
	private TextView m_usetConsumption = null;
	private EditText m_timeLimit = null;
	private TextView m_timePassed = null;
	private Button m_timeLimitDisconnectBtn = null;
	private Button m_btnDlna = null;
	private Button m_btnSamba = null;
	private Button m_btnFtp = null;
	private View m_viewDlnaName = null;
	private TextView m_tvDlnaName = null;
	private View m_viewSambaName = null;
	private View m_viewSambaPath = null;
	private TextView m_tvSambaName = null;
	private TextView m_tvSambaPath = null;
	private View m_viewFtpPath = null;
	private TextView m_tvFtpPath = null;
	private ProgressBar m_progressWaiting = null;
	private ProgressBar m_ressetProgressWaiting = null;
	/**
	 * Each of the following edit flags is set when its request is sent, and cleared by the
	 * matching broadcast or by onPause. While a flag is set, the matching refresh leaves its
	 * control alone, so the cached model cannot snap a control back before the device answers.
	 */
	private boolean m_bIsTotalValueEdit = false;
	private boolean m_bIsTimeLimitEdit = false;
	private boolean m_bIsTimeLimitStatusEdit = false;
	private boolean m_bIsAutoDisconnectedEdit = false;
	private boolean m_bIsLimitValueEdit = false;
	/**
	 * Set by the reset button; while it is true, changeResetBtnStatus shows the reset spinner and
	 * keeps the button disabled.
	 */
	private boolean m_bResetClick = false;
	private TextView m_tvDlnaNotAvailable = null;
	private TextView m_tvSambaNotAvailable = null;
	private TextView m_tvFtpNotAvailable = null;
	private RelativeLayout m_layoutSetDefaultDir = null;
	private TextView m_tvDefaultDir = null;

	/**
	 * Routes each reply broadcast by action, clears the edit flag for that action, and redraws the
	 * sections that depend on it. Most branches treat a reply as successful only when
	 * RESPONSE_RESULT is 0 and the error code string is empty.
	 */
	private class SettingsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					MessageUti.WLAN_GET_WLAN_SETTING_REQUSET)) {
				showWlanSettings();
			} else if (intent.getAction().equals(
					MessageUti.WLAN_SET_WLAN_SETTING_REQUSET)) {

				// The only WLAN set request sent here disables security, so a failure shows the
				// disable-password error toast and the switch keeps its cached look.
				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent
						.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);
				if (nResult == 0 && strErrorCode.length()==0) {
					showWlanSettings();
				} else {
					String msgRes = getString(R.string.disable_password_error_prompt);
					Toast.makeText(SettingsActivity.this, msgRes,
							Toast.LENGTH_SHORT).show();
				}
			} else if (intent.getAction().equals(
					MessageUti.STATISTICS_GET_USAGE_HISTORY_ROLL_REQUSET)) {
				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent
						.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);
				// A rolled usage history changes the billing-month total shown by the reset
				// section and the plan values shown in the usage section.
				if (nResult == 0 && strErrorCode.length()==0) {
					showSettingResetInfo();
					showSettingUsage();
				}
			} else if (intent.getAction().equals(
					MessageUti.STATISTICS_GET_USAGE_SETTINGS_ROLL_REQUSET)) {
				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent
						.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);
				// A usage settings roll also refreshes the time limit section, because over-time
				// state and the limit value live in the same UsageSettingModel.
				if (nResult == 0 && strErrorCode.length()==0) {
					showSettingResetInfo();
					showSettingUsage();
					showTimeLimitInfo();
				}
			} else if (intent.getAction().equals(
					MessageUti.STATISTICS_CLEAR_ALL_RECORDS_REQUSET)) {
				// Cleared before showSettingResetInfo so that changeResetBtnStatus hides the
				// spinner and re-enables the button on both success and failure.
				m_bResetClick = false;
				showSettingResetInfo();

				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent
						.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);
				if (nResult != 0 || strErrorCode.length()!=0) {
					String msgRes = getString(R.string.setting_reset_usage_failed);
					Toast.makeText(SettingsActivity.this, msgRes,
							Toast.LENGTH_SHORT).show();
				}
			} else if (intent.getAction().equals(
					MessageUti.STATISTICS_SET_DISCONNECT_OVER_TIME_REQUSET)) {
				// The flag is cleared first, so showTimeLimitInfo rewrites the field from the
				// model; after a failure the field shows the cached value again.
				m_bIsTimeLimitEdit = false;
				showTimeLimitInfo();

				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent
						.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);
				if (nResult != 0 || strErrorCode.length()!=0) {
					String msgRes = getString(R.string.setting_over_time_failed);
					Toast.makeText(SettingsActivity.this, msgRes,
							Toast.LENGTH_SHORT).show();
				}
			} else if (intent
					.getAction()
					.equals(MessageUti.STATISTICS_SET_DISCONNECT_OVER_TIME_STATUS_REQUSET)) {
				// Clearing the flag on every reply, whatever its result, lets showTimeLimitInfo
				// redraw the switch from the cached over-time state instead of the image set at
				// click time.
				m_bIsTimeLimitStatusEdit = false;
				showTimeLimitInfo();
			} else if (intent
					.getAction()
					.equals(MessageUti.STATISTICS_SET_DISCONNECT_OVER_FLOW_STATUS_REQUSET)) {
				m_bIsAutoDisconnectedEdit = false;
				showSettingUsage();
			} else if (intent.getAction().equals(
					MessageUti.STATISTICS_SET_LIMIT_VALUE_REQUSET)) {
				// Only the flag is cleared here. The seek bar keeps its dragged position until the
				// next showSettingUsage recomputes it from the model.
				m_bIsLimitValueEdit = false;
				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent
						.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);
				if (nResult != 0 || strErrorCode.length()!=0) {
					String msgRes = getString(R.string.setting_limit_value_failed);
					Toast.makeText(SettingsActivity.this, msgRes,Toast.LENGTH_SHORT).show();
				}
			} else if (intent.getAction().equals(
					MessageUti.STATISTICS_SET_TOTAL_VALUE_REQUSET)) {
				// After a failure the field and m_usageVal keep the value that setSettingUsage
				// already applied, until a later refresh rereads the model.
				m_bIsTotalValueEdit = false;

				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent
						.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);
				if (nResult == 0 && strErrorCode.length()==0) {
					showSettingUsage();
				} else {
					String msgRes = getString(R.string.setting_set_usage_failed);
					Toast.makeText(SettingsActivity.this, msgRes,Toast.LENGTH_SHORT).show();
				}
			} else if (intent.getAction().equals(
					MessageUti.WAN_GET_CONNECT_STATUS_ROLL_REQUSET)
					|| intent.getAction().equals(
							MessageUti.WAN_CONNECT_REQUSET)
					|| intent.getAction().equals(
							MessageUti.WAN_DISCONNECT_REQUSET)) {
				// Only the result code is checked here. A change in connection state affects reset
				// availability and the time-passed line, and a rolled status may carry new usage,
				// so all three basic sections are redrawn.
				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				if (nResult == 0) {
					showSettingUsage();
					showSettingResetInfo();
					showTimeLimitInfo();
				}
			} else if (intent.getAction().equals(
					MessageUti.SERVICE_SET_SERVICE_STATE_REQUSET)) {
				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent
						.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);
				if (nResult == 0 && strErrorCode.length()==0) {
					showAdvancedSettings();
				}

				// The spinner shown by setServiceState is hidden whatever the result.
				m_progressWaiting.setVisibility(View.GONE);
			} else if (intent.getAction().equals(
					MessageUti.SERVICE_GET_SERVICE_STATE_REQUSET)) {
				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent
						.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);
				if (nResult == 0 && strErrorCode.length()==0) {
					// getServiceState sends one request per service, so this branch can run three
					// times. Each success asks again for all three settings objects, whose replies
					// redraw the name and path rows.
					getServiceSettings();
					showAdvancedSettings();
				}
			} else if (intent.getAction().equals(
					MessageUti.SERVICE_GET_SAMBA_SETTING_REQUSET)
					|| intent.getAction().equals(
							MessageUti.SERVICE_GET_DLNA_SETTING_REQUSET)
					|| intent.getAction().equals(
							MessageUti.SERVICE_GET_FTP_SETTING_REQUSET)) {
				showAdvancedSettings();
			} else if (intent.getAction().equals(
					MessageUti.SYSTEM_GET_EXTERNAL_STORAGE_DEVICE_REQUSET)) {
				// The storage list decides whether the service switches appear at all. The
				// advanced tab is therefore redrawn even on failure, and the state, settings and
				// Wi-Fi data are fetched again only on success.
				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent
						.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);
				if (nResult == 0 && strErrorCode.length()==0) {
					getServiceState();
					getServiceSettings();
					getWlanSettings();
				}
				showAdvancedSettings();
			}
		}
	}

	/**
	 * A new receiver is made on each call and registered once per action. Every action handled in
	 * onReceive gets its own filter, and onPause unregisters the instance stored here.
	 */
	private void registerReceiver() {
		m_settingsReceiver = new SettingsReceiver();
		registerReceiver(m_settingsReceiver, new IntentFilter(
				MessageUti.WLAN_GET_WLAN_SETTING_REQUSET));
		registerReceiver(m_settingsReceiver, new IntentFilter(
				MessageUti.STATISTICS_GET_USAGE_SETTINGS_ROLL_REQUSET));
		registerReceiver(m_settingsReceiver, new IntentFilter(
				MessageUti.STATISTICS_SET_LIMIT_VALUE_REQUSET));
		registerReceiver(m_settingsReceiver, new IntentFilter(
				MessageUti.STATISTICS_SET_TOTAL_VALUE_REQUSET));
		registerReceiver(m_settingsReceiver, new IntentFilter(
				MessageUti.STATISTICS_SET_DISCONNECT_OVER_TIME_REQUSET));
		registerReceiver(
				m_settingsReceiver,
				new IntentFilter(
						MessageUti.STATISTICS_SET_DISCONNECT_OVER_TIME_STATUS_REQUSET));
		registerReceiver(
				m_settingsReceiver,
				new IntentFilter(
						MessageUti.STATISTICS_SET_DISCONNECT_OVER_FLOW_STATUS_REQUSET));
		registerReceiver(m_settingsReceiver, new IntentFilter(
				MessageUti.STATISTICS_CLEAR_ALL_RECORDS_REQUSET));
		registerReceiver(
				m_settingsReceiver,
				new IntentFilter(
						MessageUti.STATISTICS_GET_USAGE_HISTORY_ROLL_REQUSET));
		registerReceiver(m_settingsReceiver, new IntentFilter(
				MessageUti.WAN_GET_CONNECT_STATUS_ROLL_REQUSET));
		registerReceiver(m_settingsReceiver, new IntentFilter(
				MessageUti.WAN_CONNECT_REQUSET));
		registerReceiver(m_settingsReceiver, new IntentFilter(
				MessageUti.WAN_DISCONNECT_REQUSET));
		registerReceiver(m_settingsReceiver, new IntentFilter(
				MessageUti.SERVICE_SET_SERVICE_STATE_REQUSET));
		registerReceiver(m_settingsReceiver, new IntentFilter(
				MessageUti.SERVICE_GET_SERVICE_STATE_REQUSET));
		registerReceiver(m_settingsReceiver, new IntentFilter(
				MessageUti.SERVICE_GET_SAMBA_SETTING_REQUSET));
		registerReceiver(m_settingsReceiver, new IntentFilter(
				MessageUti.SERVICE_GET_DLNA_SETTING_REQUSET));
		registerReceiver(m_settingsReceiver, new IntentFilter(
				MessageUti.SERVICE_GET_FTP_SETTING_REQUSET));
		registerReceiver(m_settingsReceiver, new IntentFilter(
				MessageUti.SYSTEM_GET_EXTERNAL_STORAGE_DEVICE_REQUSET));
		registerReceiver(m_settingsReceiver, new IntentFilter(
				MessageUti.WLAN_SET_WLAN_SETTING_REQUSET));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// The resize listener lets OnResize restore both edit fields when the layout grows taller.
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.layout_settings);
		layout.setOnResizeListener(this);
		m_bNeedBack = false;

		Button bnBack = (Button) this.findViewById(R.id.btn_back);
		bnBack.setOnClickListener(this);

		m_tvBasic = (TextView) this.findViewById(R.id.tv_settings_basic);
		m_tvBasic.setOnClickListener(this);
		m_tvAdvanced = (TextView) this.findViewById(R.id.tv_settings_advanced);
		m_tvAdvanced.setOnClickListener(this);

		// The activity opens on the basic tab, styled the same way as onSettingsBaiscClick.
		this.m_tvBasic.setTextColor(this.getResources().getColor(
				R.color.color_white));
		this.m_tvAdvanced.setTextColor(this.getResources().getColor(
				R.color.color_grey));

		m_viewBasic = this.findViewById(R.id.layout_settings_basic);
		m_viewAdvanced = this.findViewById(R.id.layout_settings_advanced);

		m_viewBasic.setVisibility(View.VISIBLE);
		m_viewAdvanced.setVisibility(View.GONE);

		this.m_tvBasic.setBackgroundResource(R.drawable.setting_tab_text_bg);
		this.m_tvAdvanced.setBackgroundResource(0);

		m_textSsid = (TextView) this.findViewById(R.id.ssid_value);

		m_btnPwdSwitch = (Button) this.findViewById(R.id.password_btn);
		m_btnPwdSwitch.setOnClickListener(this);
		m_textPasswordChange = (TextView) this
				.findViewById(R.id.password_value_change);
		m_btnChangePassword = (Button) this.findViewById(R.id.password_btn_change);
		m_btnChangePassword.setOnClickListener(this);
		m_viewChangePassword = this.findViewById(R.id.layout_change_password);

		// These init helpers assign m_usage, m_btnAlert and m_alertBar, which showSettingUsage
		// uses from onResume on. m_textAlert is read by the seek bar listener only once the user
		// drags.
		initUsageEdit();
		initAlertBtn();
		initAlertBar();
		m_textAlert = (TextView) findViewById(R.id.alert_volume_value);

		m_usageAutoDisconnectBtn = (Button) this
				.findViewById(R.id.usage_auto_disconnect_btn);
		m_usageAutoDisconnectBtn.setOnClickListener(this);

		m_usageResetBtn = (Button) this.findViewById(R.id.reset_btn);
		m_usageResetBtn.setOnClickListener(this);
		m_usetConsumption = (TextView) findViewById(R.id.reset_tag);
		m_resetDescription = (TextView) findViewById(R.id.reset_description);

		// Must run before onResume, because showTimeLimitInfo reads m_timeLimit.
		intTimeLimitEdit();
		m_timeLimitDisconnectBtn = (Button) this
				.findViewById(R.id.enable_time_limit_btn);
		m_timeLimitDisconnectBtn.setOnClickListener(this);
		m_timePassed = (TextView) this.findViewById(R.id.time_passed_value);

		m_btnDlna = (Button) this.findViewById(R.id.bn_dlna);
		m_btnDlna.setOnClickListener(this);
		m_btnSamba = (Button) this.findViewById(R.id.bn_samba);
		m_btnSamba.setOnClickListener(this);
		m_btnFtp = (Button) this.findViewById(R.id.bn_ftp);
		m_btnFtp.setOnClickListener(this);

		m_viewDlnaName = this.findViewById(R.id.layout_dlna_friendlyname);
		m_tvDlnaName = (TextView) this.findViewById(R.id.tv_dlna_friendlyname);

		m_viewSambaName = this.findViewById(R.id.layout_samba_hostname);
		m_viewSambaPath = this.findViewById(R.id.layout_samba_path);
		m_tvSambaName = (TextView) this.findViewById(R.id.tv_samba_hostname);
		m_tvSambaPath = (TextView) this.findViewById(R.id.tv_samba_path);

		m_viewFtpPath = this.findViewById(R.id.layout_ftp_path);
		m_tvFtpPath = (TextView) this.findViewById(R.id.tv_ftp_path);

		m_progressWaiting = (ProgressBar) this
				.findViewById(R.id.waiting_progress);
		m_ressetProgressWaiting = (ProgressBar)findViewById(R.id.reset_waiting_progress);

		m_tvDlnaNotAvailable = (TextView) this.findViewById(R.id.tv_dlna_error);
		m_tvSambaNotAvailable = (TextView) this
				.findViewById(R.id.tv_samba_error);
		m_tvFtpNotAvailable = (TextView) this.findViewById(R.id.tv_ftp_error);
		
		m_layoutSetDefaultDir=(RelativeLayout)this.findViewById(R.id.layout_default_local_storage_lable);
		m_layoutSetDefaultDir.setOnClickListener(this);
		m_tvDefaultDir=(TextView)this.findViewById(R.id.current_dir);
	}

	private void showDefaultDir(){
		m_tvDefaultDir.setText(CPEConfig.getInstance().getDefaultDir());
	}
	/**
	 * The receiver is registered before any request goes out, so no reply is missed. Cached values
	 * are drawn at once, and the get requests then bring replies that redraw through
	 * SettingsReceiver.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver();

		showSettingUsage();
		showSettingResetInfo();
		showTimeLimitInfo();
		showWlanSettings();
		showAdvancedSettings();
		getServiceState();
		getServiceSettings();
		getWlanSettings();
		showDefaultDir();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any exception from unregistering is swallowed, so a receiver that is not registered does
		// not crash the pause.
		try {
			unregisterReceiver(m_settingsReceiver);
		} catch (Exception e) {

		}
		// Replies that arrive after unregistering are never seen, so the flags are reset here.
		// Otherwise a pending flag would freeze its control after the next resume.
		m_bIsTotalValueEdit = false;
		m_bIsTimeLimitEdit = false;
		m_bIsTimeLimitStatusEdit = false;
		m_bIsAutoDisconnectedEdit = false;
		m_bIsLimitValueEdit = false;
		m_bResetClick = false;
	}

	/**
	 * Routes clicks by view id. The alert button is wired in initAlertBtn and the
	 * default-directory row at the end of onCreate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: {
			finish();
		}
			break;
		case R.id.tv_settings_basic: {
			onSettingsBaiscClick();
		}
			break;
		case R.id.tv_settings_advanced: {
			onSettingsAdvancedClick();
		}
			break;
		case R.id.reset_btn: {
			onBtnResetClick();
		}
			break;
		case R.id.enable_time_limit_btn: {
			onBtnTimeLimitDisconnectClick();
		}
			break;
		case R.id.usage_auto_disconnect_btn: {
			onBtnUsageAutoDisconnectClick();
		}
			break;
		case R.id.usage_alert_btn: {
			onBtnClickAlert();
		}
			break;
		case R.id.password_btn: {
			onPasswordSwitchClick();
		}
			break;
		case R.id.password_btn_change: {
			onChangePasswordClick();
		}
			break;
		case R.id.bn_dlna: {
			setServiceState(ENUM.ServiceType.DLNA);
		}
			break;
		case R.id.bn_samba: {
			setServiceState(ENUM.ServiceType.Samba);
		}
			break;
		case R.id.bn_ftp: {
			setServiceState(ENUM.ServiceType.FTP);
		}
			break;
		case R.id.layout_default_local_storage_lable:{
			onDefaultDirLayoutClick();
		}
			break;
		default:
			break;
		}
	}
	private void onDefaultDirLayoutClick(){
		Intent intent = new Intent(this, SetDefaultDirectoryActivity.class);
		startActivity(intent);
	}
	/**
	 * The toggle starts from the cached over-time state, not from the button image. The new image
	 * is drawn at once, and the edit flag stops showTimeLimitInfo from redrawing it until the
	 * status reply arrives.
	 */
	private void onBtnTimeLimitDisconnectClick() {
		m_bIsTimeLimitStatusEdit = true;
		UsageSettingModel usageSetting = BusinessMannager.getInstance()
				.getUsageSettings();

		DataValue data = new DataValue();

		if (usageSetting.m_overtimeState == ENUM.OVER_TIME_STATE.Disable) {
			m_timeLimitDisconnectBtn.setBackgroundResource(R.drawable.switch_on);
			data.addParam("over_time_status", ENUM.OVER_TIME_STATE.Enable);
		} else {
			m_timeLimitDisconnectBtn.setBackgroundResource(R.drawable.switch_off);
			data.addParam("over_time_status", ENUM.OVER_TIME_STATE.Disable);
		}

		BusinessMannager
				.getInstance()
				.sendRequestMessage(
						MessageUti.STATISTICS_SET_DISCONNECT_OVER_TIME_STATUS_REQUSET,
						data);
	}

	/**
	 * changeResetBtnStatus shows the spinner and disables the button only while the SIM is
	 * accessible and the connection is down; in any other state the button is already disabled.
	 * The clear request carries no parameters.
	 */
	private void onBtnResetClick() {
		m_bResetClick = true;
		changeResetBtnStatus();
		BusinessMannager.getInstance().sendRequestMessage(
				MessageUti.STATISTICS_CLEAR_ALL_RECORDS_REQUSET, null);
	}

	/**
	 * Same pattern as the time-limit switch: toggle from the cached overflow state, draw the new
	 * image, and hold redraws in showUsageAutoDisconnectBtn until the reply.
	 */
	private void onBtnUsageAutoDisconnectClick() {
		m_bIsAutoDisconnectedEdit = true;

		UsageSettingModel usageSetting = BusinessMannager.getInstance()
				.getUsageSettings();

		DataValue data = new DataValue();
		if (usageSetting.m_overflowState == ENUM.OVER_FLOW_STATE.Disable) {
			m_usageAutoDisconnectBtn.setBackgroundResource(R.drawable.switch_on);

			data.addParam("over_flow_status", ENUM.OVER_FLOW_STATE.Enable);
		} else {
			m_usageAutoDisconnectBtn.setBackgroundResource(R.drawable.switch_off);

			data.addParam("over_flow_status", ENUM.OVER_FLOW_STATE.Disable);
		}

		BusinessMannager
				.getInstance()
				.sendRequestMessage(
						MessageUti.STATISTICS_SET_DISCONNECT_OVER_FLOW_STATUS_REQUSET,
						data);
	}

	/**
	 * The alert switch is stored only in CPEConfig and sends no request. setUsageAlertEnable then
	 * sets the label colours and the seek bar's enabled state from the new value.
	 */
	private void onBtnClickAlert() {
		boolean bOn = !CPEConfig.getInstance().getNotificationSwitch();
		CPEConfig.getInstance().setNotificationSwitch(bOn);

		setAlertBtnStatus(bOn);

		setUsageAlertEnable();
	}

	private void onSettingsBaiscClick() {
		m_viewBasic.setVisibility(View.VISIBLE);
		m_viewAdvanced.setVisibility(View.GONE);

		this.m_tvBasic.setTextColor(this.getResources().getColor(
				R.color.color_white));
		this.m_tvAdvanced.setTextColor(this.getResources().getColor(
				R.color.color_grey));
		this.m_tvBasic.setBackgroundResource(R.drawable.setting_tab_text_bg);
		this.m_tvAdvanced.setBackgroundResource(0);
	}

	private void onSettingsAdvancedClick() {
		m_viewBasic.setVisibility(View.GONE);
		m_viewAdvanced.setVisibility(View.VISIBLE);

		this.m_tvBasic.setTextColor(this.getResources().getColor(
				R.color.color_grey));
		this.m_tvAdvanced.setTextColor(this.getResources().getColor(
				R.color.color_white));
		this.m_tvBasic.setBackgroundResource(0);
		this.m_tvAdvanced.setBackgroundResource(R.drawable.setting_tab_text_bg);
	}

	/**
	 * With security disabled the switch opens ChangePasswordDialog. In any other mode it sends a
	 * WLAN set request with the Security parameter, and the reply is handled in the WLAN set
	 * branch of the receiver.
	 */
	private void onPasswordSwitchClick() {
		ENUM.SecurityMode securityMode = BusinessMannager.getInstance()
				.getSecurityMode();
		if (securityMode == ENUM.SecurityMode.Disable) {
			ChangePasswordDialog dialog = new ChangePasswordDialog(this);
			dialog.showDialog();
		}else{
			DataValue data=new DataValue();
			data.addParam("Security", ENUM.SecurityMode.antiBuild(ENUM.SecurityMode.Disable));
			BusinessMannager.getInstance().sendRequestMessage(MessageUti.WLAN_SET_WLAN_SETTING_REQUSET,data);
		}
	}

	private void onChangePasswordClick() {
		ChangePasswordDialog dialog = new ChangePasswordDialog(this);
		dialog.showDialog();
	}

	private void initUsageEdit() {
		m_usage = (EditText) this.findViewById(R.id.usage_plan_value);
		m_usage.setText("");
		// A field holding only "0" is emptied, so a zero total shows as blank, and setSettingUsage
		// reads blank as 0.
		m_usage.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1
						&& s.toString().equalsIgnoreCase("0")) {
					m_usage.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		m_usage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done, or an Enter key reported as IME_NULL, commits the value. Focus moves to
				// the alert button because showSettingUsage rewrites the field only while it is
				// unfocused. Returning false leaves the default editor handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE||actionId == EditorInfo.IME_NULL) {
					setSettingUsage();
					m_btnAlert.requestFocusFromTouch();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(m_usage
							.getWindowToken(), 0);
				}
				return false;
			}
		});
	}

	private void initAlertBtn() {
		this.m_btnAlert = (Button) this.findViewById(R.id.usage_alert_btn);
		this.m_btnAlert.setOnClickListener(this);

		int btnBackground = CPEConfig.getInstance().getNotificationSwitch() ? R.drawable.switch_on
				: R.drawable.switch_off;
		m_btnAlert.setBackgroundResource(btnBackground);
	}

	private void initAlertBar() {
		m_alertBar = (SeekBar) this.findViewById(R.id.alert_seekBar);
		m_alertBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// rate is bytes per progress unit, set when a drag starts. limit holds the value of
			// the last move and is sent when the drag stops.
			double rate = 0;
			long limit = 0;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				if (fromUser) {
					// The top position maps to the exact total, so the truncated rate cannot leave
					// the limit just short of it. With a max of 1000 and a total of 1,048,576,000
					// bytes, rate is 1,048,576, and progress 250 gives a limit of 262,144,000
					// bytes.
					if (progress == seekBar.getMax()) {
						limit = m_usageVal;
					} else {
						limit = (long) (rate * progress);
					}

					// showAlertTextInfo turns the limit back into a position. When that differs
					// from the thumb, for example after clamping, the bar snaps to it.
					int nProgress = showAlertTextInfo(m_usageVal, limit);
					if (nProgress != progress) {
						m_alertBar.setProgress(nProgress);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// m_usageVal / getMax() divides a long by an int, so the fraction is dropped
				// before the value is stored in the double.
				rate = m_usageVal / seekBar.getMax();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				setAlertUsage(limit);
			}
		});
	}

	/**
	 * Used whenever the SIM state, totals or limits change. Text is written only when the field is
	 * unfocused and no total edit is pending, and seek bar progress is written only when no limit
	 * edit is pending. Calling showAlertTextInfo here can itself send a limit request when the
	 * cached limit exceeds the total.
	 */
	private void showSettingUsage() {
		SimStatusModel simState = BusinessMannager.getInstance().getSimStatus();
		if (simState.m_SIMState == ENUM.SIMState.Accessable) {

			UsageSettingModel statistic = BusinessMannager.getInstance().getUsageSettings();
			m_usage.setEnabled(true);
			m_usageVal = statistic.m_lTotalValue;
			// A plan total of 0 or less leaves nothing to alert against, so the field is blanked
			// and the alert controls are disabled.
			if (m_usageVal > 0) {

				if (!m_usage.isFocused() && !m_bIsTotalValueEdit) {
					m_usage.setText(""+ byte2megabyte(m_usageVal));
				}

				m_btnAlert.setEnabled(true);
				setSeekBarEnabled(true);
			} else {

				if (!m_usage.isFocused() && !m_bIsTotalValueEdit) {
					m_usage.setText("");
				}
				m_btnAlert.setEnabled(false);
				setSeekBarEnabled(false);
			}

			m_alertValue = statistic.m_lLimitValue;
			if (!m_bIsLimitValueEdit) {
				int nProgress = showAlertTextInfo(m_usageVal, m_alertValue);
				m_alertBar.setProgress(nProgress);
			}
		} else {
			m_usage.clearFocus();
			m_usage.setEnabled(false);
			m_btnAlert.setEnabled(false);
			setSeekBarEnabled(false);
		}

		// setUsageAlertEnable runs after the seek bar calls above, so while the SIM is accessible
		// the bar's final enabled state follows the notification switch, not the total.
		setAlertBtnStatus(m_btnAlert.isEnabled());
		setUsageAlertEnable();
		showUsageAutoDisconnectBtn();
	}

	/**
	 * Commits the typed plan total, which is in megabytes. An unchanged value only normalises the
	 * field text; a changed value is capped, converted to bytes and sent.
	 */
	private void setSettingUsage() {
		long usage = 0;
		// Empty text means 0; digits past long's range take the cap.
		if (m_usage.getText().toString().length() > 0) {
			try {
				usage = Long.parseLong(m_usage.getText().toString());
			} catch (NumberFormatException e) {
				usage = TOTAL_MAX_VALUE;
			}
		}

		// With m_usageVal at 2,097,152,000 bytes (2000 MB), typing "02000" parses to 2000 and the
		// field is reset to "2000". Typing "200000" is capped to 102400 and sent as
		// 107,374,182,400 bytes.
		if (usage != byte2megabyte(m_usageVal)) {
			if (usage > TOTAL_MAX_VALUE) {
				usage = TOTAL_MAX_VALUE;
			}
			UsageSettingModel staticSetting = BusinessMannager.getInstance()
					.getUsageSettings();
			if (usage == staticSetting.m_lTotalValue) {
				return;
			}

			m_bIsTotalValueEdit = true;

			DataValue usageData = new DataValue();
			usageData.addParam("total_value", megabyte2byte(usage));
			// Updated before the reply arrives, so the seek bar rescales at once.
			m_usageVal = megabyte2byte(usage);

			BusinessMannager.getInstance().sendRequestMessage(
					MessageUti.STATISTICS_SET_TOTAL_VALUE_REQUSET, usageData);
		} else {
			m_usage.setText(""+ byte2megabyte(m_usageVal));
		}

		// A later showSettingUsage recomputes this state from the saved total.
		if (!m_btnAlert.isEnabled()) {
			m_btnAlert.setEnabled(true);
		}
	}

	/**
	 * Sends a new alert limit in bytes only when it differs from the cached limit, and marks the
	 * edit pending so showSettingUsage leaves the seek bar alone.
	 */
	private void setAlertUsage(long usage) {
		UsageSettingModel staticSetting = BusinessMannager.getInstance()
				.getUsageSettings();
		if (usage != staticSetting.m_lLimitValue) {
			m_bIsLimitValueEdit = true;
			DataValue usageData = new DataValue();
			usageData.addParam("limit_value", usage);
			BusinessMannager.getInstance().sendRequestMessage(
					MessageUti.STATISTICS_SET_LIMIT_VALUE_REQUSET, usageData);
		}
	}

	/**
	 * No overflow is possible at the cap: 102400 MB gives 107,374,182,400 bytes.
	 */
	private long megabyte2byte(long megabyte) {
		return megabyte * 1024 * 1024;
	}

	/**
	 * Integer division drops partial megabytes, so 1,572,864 bytes shows as 1.
	 */
	private long byte2megabyte(long byteV) {
		return (byteV / (1024 * 1024));
	}

	/**
	 * Draws the alert label for a limit against a total, both in bytes, and returns the matching
	 * seek bar position.
	 */
	private int showAlertTextInfo(long total, long limit) {
		int nProgress = 0;
		String strAlert = "";
		// A limit above the total is clamped, and the clamped value is also sent to the device.
		if (limit > total) {
			limit = total;
			setAlertUsage(limit);
		}

		// A total of 0 or less gives an empty label and position 0.
		if (total > 0) {
			// Progress units per percent. With a max of 1000 this is 10, and a 250 MB limit on a
			// 1000 MB plan gives nRate 250 and fPercent 25.0. The percentage is rounded down to one
			// decimal.
			int nRateCount = m_alertBar.getMax() / 100;
			double nRate = ((double)limit*m_alertBar.getMax()) / total;

			String format = this.getResources().getString(
					R.string.alert_volume_value);
			double fPercent = (BigDecimal.valueOf(nRate / nRateCount)
					.setScale(1, BigDecimal.ROUND_DOWN)).doubleValue();
			strAlert = String.format(format, fPercent, byte2megabyte(limit));

			// The position is truncated: a limit of 262,144,000 against 1,048,576,000 bytes with a
			// max of 1000 gives 250.
			nProgress = (int) nRate;
		}

		m_textAlert.setText(strAlert);

		return nProgress;
	}

	/**
	 * Swaps the progress drawable between the normal and the disabled look.
	 */
	private void setSeekBarEnabled(boolean bEnable) {
		m_alertBar.setEnabled(bEnable);
		int nDrawableId = R.drawable.seek_bar;
		if (!bEnable) {
			nDrawableId = R.drawable.seek_bar_diable;
		}

		// The new drawable is given the old bounds so it draws in the same place right away.
		Rect bounds = m_alertBar.getProgressDrawable().getBounds();
		m_alertBar.setProgressDrawable(this.getResources().getDrawable(
				nDrawableId));
		m_alertBar.getProgressDrawable().setBounds(bounds);

		// Setting the same progress value again would not redraw, so the bar goes through 0 and
		// back to show the new drawable.
		int nPreProgress = m_alertBar.getProgress();
		m_alertBar.setProgress(0);
		m_alertBar.setProgress(nPreProgress);
	}

	/**
	 * A disabled button always shows off; an enabled one shows the stored notification switch.
	 */
	private void setAlertBtnStatus(boolean bAlert) {
		int btnBackground;
		if (bAlert) {
			btnBackground = CPEConfig.getInstance().getNotificationSwitch() ? R.drawable.switch_on
					: R.drawable.switch_off;
		} else {
			btnBackground = R.drawable.switch_off;
		}

		m_btnAlert.setBackgroundResource(btnBackground);
	}

	/**
	 * While the SIM is accessible, the alert label colours and the seek bar follow the
	 * notification switch. Without a SIM only the labels are greyed, and the seek bar is left as
	 * the caller set it.
	 */
	private void setUsageAlertEnable() {
		TextView tvAlertTag = (TextView) findViewById(R.id.alert_volume_tag);

		SimStatusModel simState = BusinessMannager.getInstance().getSimStatus();
		if (simState.m_SIMState == ENUM.SIMState.Accessable) {
			boolean bEnable = CPEConfig.getInstance().getNotificationSwitch();
			int clr = bEnable ? getResources().getColor(R.color.color_white)
					: getResources().getColor(R.color.grey_disable);
			tvAlertTag.setTextColor(clr);
			m_textAlert.setTextColor(clr);
			setSeekBarEnabled(bEnable);
		} else {
			tvAlertTag.setTextColor(getResources().getColor(
					R.color.grey_disable));
			m_textAlert.setTextColor(getResources().getColor(
					R.color.grey_disable));
		}
	}

	/**
	 * The overflow switch is usable only with an accessible SIM and a plan total above 0. A
	 * pending toggle leaves the button exactly as the click drew it.
	 */
	private void showUsageAutoDisconnectBtn() {
		SimStatusModel simState = BusinessMannager.getInstance()
				.getSimStatus();
		if (simState.m_SIMState == ENUM.SIMState.Accessable) {
			UsageSettingModel usageSetting = BusinessMannager.getInstance()
					.getUsageSettings();

			if (!m_bIsAutoDisconnectedEdit) {
				if (usageSetting.m_lTotalValue>0) {
					m_usageAutoDisconnectBtn.setEnabled(true);

					if (usageSetting.m_overflowState == ENUM.OVER_FLOW_STATE.Disable) {
						m_usageAutoDisconnectBtn
								.setBackgroundResource(R.drawable.switch_off);
					} else {
						m_usageAutoDisconnectBtn
								.setBackgroundResource(R.drawable.switch_on);
					}
				} else {
					m_usageAutoDisconnectBtn.setEnabled(false);
					m_usageAutoDisconnectBtn
							.setBackgroundResource(R.drawable.switch_off);
				}
			}
		} else {
			m_usageAutoDisconnectBtn.setEnabled(false);
			m_usageAutoDisconnectBtn.setBackgroundResource(R.drawable.switch_off);
		}
	}

	/**
	 * Reset is offered only while the SIM is accessible and the connection is down; the
	 * description text and the button state follow the same test. The line below shows the
	 * billing-month usage formatted by CommonUtil.
	 */
	private void showSettingResetInfo() {
		SimStatusModel simState = BusinessMannager.getInstance()
				.getSimStatus();
		ConnectStatusModel internet = BusinessMannager.getInstance()
				.getConnectStatus();

		if (simState.m_SIMState == ENUM.SIMState.Accessable
				&& internet.m_connectionStatus == ENUM.ConnectionStatus.Disconnected) {
			m_resetDescription.setText(R.string.reset_data_consumption_description);
		} else {
			m_resetDescription.setText(R.string.reset_data_consumption_disable_description);
		}
		changeResetBtnStatus();

		long lTotalUsage = BusinessMannager.getInstance().GetBillingMonthTotalUsage();
		String msgRes = this.getString(R.string.reset_data_consumption_tag);
		String msg = String.format(msgRes, CommonUtil.ConvertTrafficToStringFromBytes(this,lTotalUsage));
		m_usetConsumption.setText(msg);
	}

	private void changeResetBtnStatus() {
		SimStatusModel simState = BusinessMannager.getInstance()
				.getSimStatus();
		ConnectStatusModel internet = BusinessMannager.getInstance()
				.getConnectStatus();

		if (simState.m_SIMState == ENUM.SIMState.Accessable
				&& internet.m_connectionStatus == ENUM.ConnectionStatus.Disconnected) {
			if(!m_bResetClick){
				m_ressetProgressWaiting.setVisibility(View.GONE);
				m_usageResetBtn.setEnabled(true);
			}else{
				m_ressetProgressWaiting.setVisibility(View.VISIBLE);
				m_usageResetBtn.setEnabled(false);
			}
		} else {
			m_ressetProgressWaiting.setVisibility(View.GONE);
			m_usageResetBtn.setEnabled(false);
		}
	}

	private void showTimeLimitInfo() {
		UsageSettingModel setting = BusinessMannager.getInstance()
				.getUsageSettings();
		// The field is left alone while it is the input method target or a time edit is pending. A
		// limit of 0 shows as blank.
		if (!m_timeLimit.isInputMethodTarget() && !m_bIsTimeLimitEdit) {
			if (setting.m_lOvertime > 0) {
				m_timeLimit.setText(String.valueOf(setting.m_lOvertime));
			} else {
				m_timeLimit.setText("");
			}
		}

		SimStatusModel simState = BusinessMannager.getInstance()
				.getSimStatus();
		if (simState.m_SIMState == ENUM.SIMState.Accessable) {

			m_timeLimit.setEnabled(true);

			if (!m_bIsTimeLimitStatusEdit) {
				// The time-limit switch is usable only when a limit above 0 is saved.
				if ((setting.m_lOvertime > 0)) {
					m_timeLimitDisconnectBtn.setEnabled(true);

					if (setting.m_overtimeState == ENUM.OVER_TIME_STATE.Disable) {
						m_timeLimitDisconnectBtn
								.setBackgroundResource(R.drawable.switch_off);
					} else {
						m_timeLimitDisconnectBtn
								.setBackgroundResource(R.drawable.switch_on);
					}

				} else {
					m_timeLimitDisconnectBtn.setEnabled(false);
					m_timeLimitDisconnectBtn
							.setBackgroundResource(R.drawable.switch_off);
				}
			}
		} else {

			m_timeLimit.setEnabled(false);
			m_timeLimitDisconnectBtn.setEnabled(false);
			m_timeLimitDisconnectBtn.setBackgroundResource(R.drawable.switch_off);

		}

		String msgRes = this.getString(R.string.setting_time_passed);
		String msg = new String();

		ConnectStatusModel internet = BusinessMannager.getInstance()
				.getConnectStatus();

		// The elapsed line appears only while connected with the time limit on; m_lConnectionTime
		// is divided by 60, so 3725 shows as 62.
		if (internet.m_connectionStatus == ENUM.ConnectionStatus.Connected
				&& setting.m_overtimeState == ENUM.OVER_TIME_STATE.Enable) {
			msg = String.format(msgRes, (int) (internet.m_lConnectionTime / 60));
			m_timePassed.setText(msg);
			m_timePassed.setVisibility(View.VISIBLE);
		} else {
			m_timePassed.setVisibility(View.INVISIBLE);
		}
	}

	private void intTimeLimitEdit() {
		m_timeLimit = (EditText) this
				.findViewById(R.id.set_time_limit_value);
		m_timeLimit.setText("");
		m_timeLimit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1
						&& s.toString().equalsIgnoreCase("0")) {
					m_timeLimit.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

		});

		m_timeLimit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Same commit path as the usage field. Both fields are in the same window, so
				// m_usage's window token is enough to hide the keyboard.
				if (actionId == EditorInfo.IME_ACTION_DONE||actionId == EditorInfo.IME_NULL) {
					setSettingTimeLimit();
					m_btnAlert.requestFocusFromTouch();
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(m_usage.getWindowToken(), 0);
				}
				return false;
			}
		});
	}

	private void setSettingTimeLimit() {
		int lTime = 0;
		// Empty text means 0, which clears the limit; digits past int's range take the cap.
		if (m_timeLimit.getText().toString().length() > 0) {
			try {
				lTime = Integer.parseInt(m_timeLimit.getText().toString());
			} catch (NumberFormatException e) {
				lTime = MAX_DISCONNECT_TIME_VALUE;
			}
		}
		// Values that parse but are too large are capped too, so "50000" becomes 44640.
		if (lTime > MAX_DISCONNECT_TIME_VALUE) {
			lTime = MAX_DISCONNECT_TIME_VALUE;
		}

		UsageSettingModel staticSetting = BusinessMannager.getInstance()
				.getUsageSettings();

		// A request goes out only when the value differs from the cached one, and the edit flag
		// holds the field text until the reply.
		if (lTime != staticSetting.m_lOvertime) {
			m_bIsTimeLimitEdit = true;
			DataValue data = new DataValue();
			data.addParam("over_time", lTime);
			BusinessMannager
					.getInstance()
					.sendRequestMessage(
							MessageUti.STATISTICS_SET_DISCONNECT_OVER_TIME_REQUSET,
							data);
		}
	}

	/**
	 * Redraws the advanced tab from cached state. With no storage device every service switch is
	 * hidden and disabled and a not-available message shows instead. Otherwise each service's
	 * switch image and detail rows follow its cached state and settings.
	 */
	private void showAdvancedSettings() {
		if (BusinessMannager.getInstance().getStorageList().DeviceList
				.size() == 0) {
			m_btnDlna.setBackgroundResource(R.drawable.switch_off);
			m_btnSamba.setBackgroundResource(R.drawable.switch_off);
			m_btnFtp.setBackgroundResource(R.drawable.switch_off);

			m_btnDlna.setVisibility(View.GONE);
			m_btnSamba.setVisibility(View.GONE);
			m_btnFtp.setVisibility(View.GONE);

			m_btnDlna.setEnabled(false);
			m_btnSamba.setEnabled(false);
			m_btnFtp.setEnabled(false);

			m_viewDlnaName.setVisibility(View.GONE);
			m_viewSambaName.setVisibility(View.GONE);
			m_viewSambaPath.setVisibility(View.GONE);
			m_viewFtpPath.setVisibility(View.GONE);

			m_tvDlnaNotAvailable.setVisibility(View.VISIBLE);
			m_tvSambaNotAvailable.setVisibility(View.VISIBLE);
			m_tvFtpNotAvailable.setVisibility(View.VISIBLE);
		} else {

			m_tvDlnaNotAvailable.setVisibility(View.GONE);
			m_tvSambaNotAvailable.setVisibility(View.GONE);
			m_tvFtpNotAvailable.setVisibility(View.GONE);

			m_btnDlna.setVisibility(View.VISIBLE);
			m_btnSamba.setVisibility(View.VISIBLE);
			m_btnFtp.setVisibility(View.VISIBLE);

			m_btnDlna.setEnabled(true);
			m_btnSamba.setEnabled(true);
			m_btnFtp.setEnabled(true);

			// resid is reused for all three services, so each branch must assign it before its
			// setBackgroundResource.
			int resid = 0;

			// 1.DLNA
			if (BusinessMannager.getInstance().getDlnaServiceState() == ENUM.ServiceState.Enabled) {
				resid = R.drawable.switch_on;
				m_viewDlnaName.setVisibility(View.VISIBLE);
				DlnaSettings settings = BusinessMannager.getInstance().getDlnaSettings();
				String strFriendlyName = String.format(getString(R.string.friendly_name),settings.FriendlyName);
				m_tvDlnaName.setText(strFriendlyName);
			} else {
				m_viewDlnaName.setVisibility(View.GONE);
				resid = R.drawable.switch_off;
			}
			m_btnDlna.setBackgroundResource(resid);

			// 2.Samba
			if (BusinessMannager.getInstance().getSambaServiceState() == ENUM.ServiceState.Enabled) {
				resid = R.drawable.switch_on;
				m_viewSambaName.setVisibility(View.VISIBLE);
				m_viewSambaPath.setVisibility(View.VISIBLE);
				
				SambaSettings settings = BusinessMannager.getInstance().getSambaSettings();
				String strHostName = String.format(getString(R.string.host_name),settings.HostName);
				String strPath = String.format(getString(R.string.access_path),settings.AccessPath);
				m_tvSambaName.setText(strHostName);
				m_tvSambaPath.setText(strPath);
			} else {
				resid = R.drawable.switch_off;
				m_viewSambaName.setVisibility(View.GONE);
				m_viewSambaPath.setVisibility(View.GONE);
			}
			m_btnSamba.setBackgroundResource(resid);

			// 3.FTP
			if (BusinessMannager.getInstance().getFtpServiceState() == ENUM.ServiceState.Enabled) {
				resid = R.drawable.switch_on;
				m_viewFtpPath.setVisibility(View.VISIBLE);
				FtpSettings settings = BusinessMannager.getInstance().getFtpSettings();
				String strPath = String.format(getString(R.string.access_path),settings.AccessPath);
				m_tvFtpPath.setText(strPath);
			} else {
				resid = R.drawable.switch_off;
				m_viewFtpPath.setVisibility(View.GONE);
			}
			m_btnFtp.setBackgroundResource(resid);
		}
	}

	/**
	 * Sends one state query per service, each identified by the ordinal of its ServiceType. Each
	 * reply arrives separately in the receiver's get-state branch.
	 */
	private void getServiceState() {
		DataValue dlna = new DataValue();
		dlna.addParam("ServiceType", ENUM.ServiceType.DLNA.ordinal());
		BusinessMannager.getInstance().sendRequestMessage(
				MessageUti.SERVICE_GET_SERVICE_STATE_REQUSET, dlna);

		DataValue samba = new DataValue();
		samba.addParam("ServiceType", ENUM.ServiceType.Samba.ordinal());
		BusinessMannager.getInstance().sendRequestMessage(
				MessageUti.SERVICE_GET_SERVICE_STATE_REQUSET, samba);

		DataValue ftp = new DataValue();
		ftp.addParam("ServiceType", ENUM.ServiceType.FTP.ordinal());
		BusinessMannager.getInstance().sendRequestMessage(
				MessageUti.SERVICE_GET_SERVICE_STATE_REQUSET, ftp);
	}

	private void getServiceSettings() {
		BusinessMannager.getInstance().sendRequestMessage(
				MessageUti.SERVICE_GET_DLNA_SETTING_REQUSET, null);
		BusinessMannager.getInstance().sendRequestMessage(
				MessageUti.SERVICE_GET_SAMBA_SETTING_REQUSET, null);
		BusinessMannager.getInstance().sendRequestMessage(
				MessageUti.SERVICE_GET_FTP_SETTING_REQUSET, null);
	}

	/**
	 * Shows the spinner that the set-state reply hides, then toggles the cached state: Disabled
	 * becomes Enabled and any other state becomes Disabled. A type outside the three cases keeps
	 * the initial Disabled and so is sent as Enabled. Type and state go out as ordinals.
	 */
	public void setServiceState(ENUM.ServiceType type) {
		m_progressWaiting.setVisibility(View.VISIBLE);

		ENUM.ServiceState state = ENUM.ServiceState.Disabled;
		switch (type) {
		case Samba:
			state = BusinessMannager.getInstance().getSambaServiceState();
			break;
		case DLNA:
			state = BusinessMannager.getInstance().getDlnaServiceState();
			break;
		case FTP:
			state = BusinessMannager.getInstance().getFtpServiceState();
			break;
		default:
			break;
		}

		if (state == ENUM.ServiceState.Disabled) {
			state = ENUM.ServiceState.Enabled;
		} else {
			state = ENUM.ServiceState.Disabled;
		}

		DataValue data = new DataValue();
		data.addParam("ServiceType", type.ordinal());
		data.addParam("State", state.ordinal());
		BusinessMannager.getInstance().sendRequestMessage(
				MessageUti.SERVICE_SET_SERVICE_STATE_REQUSET, data);
	}

	/**
	 * The reply to this request redraws the SSID and password rows through showWlanSettings.
	 */
	private void getWlanSettings() {
		DataValue data = new DataValue();
		BusinessMannager.getInstance().sendRequestMessage(
				MessageUti.WLAN_GET_WLAN_SETTING_REQUSET, data);
	}

	private void showWlanSettings() {
		m_textSsid.setText(BusinessMannager.getInstance().getSsid());

		int switchResId=0;
		ENUM.SecurityMode securityMode = BusinessMannager.getInstance().getSecurityMode();
		// Any security mode other than Disable counts as on and shows the change-password row with
		// the cached password.
		if(securityMode!=ENUM.SecurityMode.Disable){
			switchResId=R.drawable.switch_on;			
			m_viewChangePassword.setVisibility(View.VISIBLE);
			m_textPasswordChange.setText(BusinessMannager.getInstance().getWifiPwd());
		}else{
			switchResId=R.drawable.switch_off;	
			m_viewChangePassword.setVisibility(View.GONE);
		}
		m_btnPwdSwitch.setBackgroundResource(switchResId);
		
	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// Runs only when the height grows after a first measured layout; an old height of 0 is the
		// first layout. Both fields then go back to their cached values and any uncommitted typing
		// is lost, since values are committed only by the editor action. A saved time limit of 0
		// writes "0", which the text watcher then blanks.
		if (h > oldh && oldh != 0) {
			m_usage.setText(""+ byte2megabyte(m_usageVal));

			UsageSettingModel setting = BusinessMannager.getInstance()
					.getUsageSettings();
			m_timeLimit.setText(String.valueOf(setting.m_lOvertime));
			
			m_btnAlert.requestFocusFromTouch();
		}
	}
}
