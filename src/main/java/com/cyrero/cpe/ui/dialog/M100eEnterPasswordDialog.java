/*
 * Shows a modal dialog for entering the password of the Wi-Fi network held in m_dataItem. The Join
 * button checks the password locally against the item's security mode. A valid password is sent
 * through the BusinessMannager singleton as a WLAN_SELECT_MM100 access-point request. The dialog's
 * own broadcast receiver listens for that same action and either closes the dialog or switches to
 * the retry view. The receiver is registered in the constructor and released only by
 * destroyDialog. Call setDataItem before showDialog, because the prompt is formatted from the
 * item's SSID.
 */
package com.cyrero.cpe.ui.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrero.cpe.R;
import com.cyrero.cpe.business.BusinessMannager;
import com.cyrero.cpe.common.DataValue;
import com.cyrero.cpe.common.ENUM;
import com.cyrero.cpe.common.ListItem;
import com.cyrero.cpe.common.MessageUti;

public class M100eEnterPasswordDialog implements View.OnClickListener {

	private Context m_context = null;
	/**
	 * Set only when showDialog actually shows the dialog, and cleared by closeDialog; this flag,
	 * not Dialog.isShowing(), decides whether the one-time setup runs again.
	 */
	public boolean m_bIsShow = false;
	private Dialog m_dlgPassword = null;
	private View m_view = null;
	private EditText m_etPassword = null;
	private TextView m_title = null;
	private Button m_btnJoin = null;
	private Button m_btnRetry = null;
	private TextView m_errorPrompt = null;
	private RelativeLayout m_retryLayout = null;
	private ProgressBar m_waitingProgress = null;
	private LinearLayout m_enterPswLayout = null;
	private TextView m_passwordPrompt = null;
	private WifiBroadcastReviever m_wifiReceiver = null;
	/**
	 * setDataItem overwrites this item through clone; the prompt, the validation rules and the
	 * request all read from it.
	 */
	private ListItem.MM100WifiLstItem m_dataItem = new ListItem.MM100WifiLstItem();

	public M100eEnterPasswordDialog(Context context) {
		m_context = context;
		m_wifiReceiver = new WifiBroadcastReviever();
		createDialog();
		// Registering after createDialog means the receiver only ever sees widgets that already
		// exist; destroyDialog undoes this registration.
		m_context.registerReceiver(m_wifiReceiver, new IntentFilter(MessageUti.WLAN_SELECT_MM100_ACCESS_POINT_REQUSET));
	}

	public void setDataItem(ListItem.MM100WifiLstItem item) {
		m_dataItem.clone(item);
	}

	/**
	 * Does nothing if the dialog was never built; otherwise it re-enables Join and requests focus
	 * on every call, even while the dialog is already showing.
	 */
	public void showDialog() {
		if (m_dlgPassword != null) {

			m_btnJoin.setEnabled(true);
			m_etPassword.requestFocus();

			// This guard stops a second show and keeps the SSID prompt formatted only once per
			// opening. Each opening unlocks the input and leaves the retry view.
			if (!m_bIsShow) {
				m_etPassword.setEnabled(true);
				m_waitingProgress.setVisibility(View.INVISIBLE);
				// Resets the title and swaps back to the entry layout, so an error view left from
				// an earlier attempt is not shown.
				retryClick();
				m_dlgPassword.show();

				String strPrompt = m_context.getResources().getString(R.string.wifi_join_join_prompt);
				// If the resource holds a %s and the SSID is "Home", the prompt shows "Home" in
				// that spot.
				strPrompt = String.format(strPrompt, m_dataItem.ssid);
				m_passwordPrompt.setText(strPrompt);
				m_bIsShow = true;
			}
		}
	}

	/**
	 * Hides the soft keyboard before dismissing, and clears m_bIsShow even when the dialog was not
	 * showing, so the next showDialog runs its full setup.
	 */
	public void closeDialog() {
		InputMethodManager imm = (InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(m_view.getWindowToken(), 0);

		if (m_dlgPassword.isShowing()) {
			m_dlgPassword.dismiss();
		}

		m_bIsShow = false;
	}

	public void destroyDialog() {
		closeDialog();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; swallowing it lets destroyDialog be called twice.
		try {
			m_context.unregisterReceiver(m_wifiReceiver);
		} catch (Exception e) {
		}
	}

	private void createDialog() {
		m_view = LayoutInflater.from(m_context).inflate(R.layout.dialog_join_wifi_view, null);
		m_dlgPassword = new Dialog(m_context, R.style.dialog);

		Window window = m_dlgPassword.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		m_dlgPassword.requestWindowFeature(Window.FEATURE_NO_TITLE);

		m_dlgPassword.setContentView(m_view);
		m_dlgPassword.setFeatureDrawableAlpha(0, 0);

		m_title = (TextView) m_view.findViewById(R.id.tv_title);
		m_title.setText(R.string.wifi_join_enter_password_title);

		m_etPassword = (EditText) m_view.findViewById(R.id.et_password);

		m_passwordPrompt = (TextView) m_view.findViewById(R.id.tv_prompt);

		m_btnJoin = (Button) m_view.findViewById(R.id.btn_join);
		// Join, Retry and the close image all share this listener, and onClick dispatches them by
		// view id.
		m_btnJoin.setOnClickListener(this);

		m_btnRetry = (Button) m_view.findViewById(R.id.btn_retry);
		m_btnRetry.setOnClickListener(this);

		m_errorPrompt = (TextView) m_view.findViewById(R.id.retry_prompt);
		m_retryLayout = (RelativeLayout) m_view.findViewById(R.id.retry_layout);
		m_waitingProgress = (ProgressBar) m_view.findViewById(R.id.waiting_progress);
		m_enterPswLayout = (LinearLayout) m_view.findViewById(R.id.enter_password_content_layout);

		ImageView closeBtn = (ImageView) m_view.findViewById(R.id.btn_close);
		closeBtn.setOnClickListener(this);

		// Back and outside touches do not dismiss the dialog; only the close button or a
		// successful response closes it.
		m_dlgPassword.setCancelable(false);
	}

	/**
	 * Returns false and writes a mode-specific message into m_errorPrompt; when it returns true,
	 * the prompt is left as it was. Examples: WEP "abcde" passes, "12345678ab" passes as 10 hex
	 * digits, and "abcdefghij" fails because it is not hex.
	 */
	private boolean checkPassword(String strPsw) {
		boolean bRet = true;
		boolean bCorrect = true;

		int nLength = strPsw.length();
		
		// WEP keys are 5 or 13 printable characters, or 10 or 26 hexadecimal digits.
		if (m_dataItem.securityMode == ENUM.SecurityMode.WEP) {
			
			if (strPsw == null || (nLength != 5 && nLength != 13 && nLength != 10 && nLength != 26)) {
				bCorrect = false;
			}
			
			if (bCorrect) {
				
				if (nLength == 5 || nLength == 13) {
					for (int i = 0; i < nLength; i++) {
						char ch = strPsw.charAt(i);

						// Rejects space and control characters (up to 0x20), DEL and non-ASCII
						// (0x7F and up), and the characters " & : ; \.
						if (ch <= 0x20 || ch >= 0x7F || ch == '\"' || ch == '&' || ch == ':' || ch == ';'
								|| ch == '\\') {
							bCorrect = false;
							break;
						}
					}
				}

				// The lengths 5/13 and 10/26 never overlap, so at most one of the two loops runs.
				if (nLength == 10 || nLength == 26) {
					for (int i = 0; i < nLength; i++) {
						char ch = strPsw.charAt(i);

						if ((ch < '0' || ch > '9') && (ch < 'a' || ch > 'f') && (ch < 'A' || ch > 'F')) {
							bCorrect = false;
							break;
						}
					}
				}
			}
			
			if (!bCorrect) {
				m_errorPrompt.setText(R.string.wep_password_error_prompt);
				bRet = false;
			}
		} else {
			
			// Every non-WEP mode takes this branch and accepts 8 to 63 characters, so 8 passes
			// while 7 and 64 fail.
			if (strPsw == null || nLength <= 7 || nLength >= 64) {
				bCorrect = false;
			}
			
			if (bCorrect) {
				for (int i = 0; i < nLength; i++) {
					char ch = strPsw.charAt(i);
					if (ch <= 0x20 || ch >= 0x7F || ch == '\"' || ch == '&' || ch == ':' || ch == ';' || ch == '\\') {
						bCorrect = false;
						break;
					}

				}
			}

			if (!bCorrect) {

				m_errorPrompt.setText(R.string.wpa_password_error_prompt);

				bRet = false;
			}
		}
		
		return bRet;
	}

	/**
	 * Locks the input and shows progress before validating; an invalid password unlocks it again
	 * at once, while a valid one stays locked until the receiver reports back.
	 */
	private void apply() {
		m_etPassword.setEnabled(false);
		m_btnJoin.setEnabled(false);
		m_waitingProgress.setVisibility(View.VISIBLE);

		String strPassword = m_etPassword.getText().toString();

		if (checkPassword(strPassword)) {

			connectWifi(strPassword);
		} else {
			// The retry view shows the message that checkPassword just placed in m_errorPrompt.
			m_title.setText(R.string.wifi_join_error_password_title);
			m_retryLayout.setVisibility(View.VISIBLE);
			m_enterPswLayout.setVisibility(View.INVISIBLE);

			m_etPassword.setEnabled(true);
			m_btnJoin.setEnabled(true);
			m_waitingProgress.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The typed password is left in place, so after Retry the user edits the previous entry.
	 */
	public void retryClick() {
		m_title.setText(R.string.wifi_join_enter_password_title);
		m_retryLayout.setVisibility(View.INVISIBLE);
		m_enterPswLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close: {
			closeDialog();
			break;
		}
		case R.id.btn_retry: {
			retryClick();
			break;
		}

		case R.id.btn_join: {
			apply();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The request carries the item's id, SSID, encryption, cipher and channel, plus the typed
	 * password.
	 */
	private void connectWifi(String strPwd) {
		DataValue data = new DataValue();
		data.addParam("id", m_dataItem.id);
		data.addParam("password", strPwd);
		data.addParam("ssid", m_dataItem.ssid);
		data.addParam("encrypt", m_dataItem.encrypt);
		data.addParam("tkip_aes", m_dataItem.tkip_aes);
		data.addParam("channel", m_dataItem.channel);
		BusinessMannager.getInstance().sendRequestMessage(MessageUti.WLAN_SELECT_MM100_ACCESS_POINT_REQUSET, data);
	}

	private class WifiBroadcastReviever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MessageUti.WLAN_SELECT_MM100_ACCESS_POINT_REQUSET)) {
				// A missing result extra defaults to 0, so in that case the error code alone
				// decides success; success needs both a 0 result and an empty error code.
				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);

				if (nResult == 0 && strErrorCode.length() == 0) {
					closeDialog();
				} else {
					// Replaces the local validation message with an SSID-formatted failure prompt
					// and restores input so the user can retry.
					m_title.setText(R.string.wifi_join_error_password_title);
					String strPrompt = m_context.getResources().getString(R.string.wifi_join_error_password_prompt);
					strPrompt = String.format(strPrompt, m_dataItem.ssid);
					m_errorPrompt.setText(strPrompt);
					m_retryLayout.setVisibility(View.VISIBLE);
					m_enterPswLayout.setVisibility(View.INVISIBLE);

					m_etPassword.setEnabled(true);
					m_btnJoin.setEnabled(true);
					m_waitingProgress.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

}
