/*
 * Shows a modal dialog where the user picks a Wi-Fi security mode, an encryption type and a
 * password, checks the password locally, and sends the settings as a request through
 * BusinessMannager. The constructor builds the views and fills them from the current settings.
 * showDialog opens the dialog, closeDialog hides it, and destroyDialog also unregisters the
 * receiver. Choosing a security option swaps the encryption spinner's list and keeps separate WEP
 * and WPA password text, so switching back restores what was typed. Apply locks the inputs, and
 * the inner receiver waits for the response to the same action, then either closes the dialog or
 * shows the retry panel and unlocks the inputs.
 */
package com.cyrero.cpe.ui.activity;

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
import android.widget.ArrayAdapter;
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
import com.cyrero.cpe.common.MessageUti;
import com.cyrero.cpe.ui.view.CustomSpinner;

import java.util.ArrayList;

public class ChangePasswordDialog implements View.OnClickListener, CustomSpinner.OnSpinnerItemSelectedListener
{
	/**
	 * True from a showDialog that opened the dialog until the next closeDialog; it is public so
	 * callers can check it.
	 */
	public boolean m_bIsShow = false;

	private Dialog m_dlgPassword = null;
	private View m_view = null;
	private Context m_context;

	private TextView m_title;
	private EditText m_etPassword;
	private TextView m_secirityPrompt;
	private CustomSpinner m_securitySpinner;
	private TextView m_encryptionPrompt;
	private CustomSpinner m_encryptionSpinner;
	private TextView m_passwordPrompt;
	private Button m_btnApply;

	private Button m_btnRetry;
	private TextView m_errorPrompt;

	private RelativeLayout m_retryLayout;
	private ProgressBar m_waitingProgress;
	private LinearLayout m_setPswLayout;

	/**
	 * Listens for the set-setting action; only destroyDialog unregisters it.
	 */
	private WifiBroadcastReviever m_wifiReceiver;

	/**
	 * These two fields hold the last WPA-family and WEP password text; onSpinnerItemSelected swaps
	 * the edit text between them so each type keeps its own entry.
	 */
	private String m_curWPAPassword = new String();
	private String m_curWEPPassword = new String();

	/**
	 * The second list drops WEP and is used when the wireless mode is 802.11a/n or 802.11g/n; the
	 * setSelection indices in initUI refer to positions in whichever list is active.
	 */
	ArrayList<String> m_securityOptions = null;
	ArrayList<String> m_securityOptions2 = null;
	/**
	 * The second WPA list holds only AES and is used in the same two wireless modes.
	 */
	ArrayList<String> m_wpaTypeOptions = null;
	ArrayList<String> m_wpaTypeOptions2 = null;
	ArrayList<String> m_wepTypeOptions = null;

	/**
	 * These adapters are built once in createDialog over the lists above and reused each time the
	 * encryption spinner changes type.
	 */
	private ArrayAdapter<String> m_wepEncryptionadapter = null;
	private ArrayAdapter<String> m_wpaEncryptionadapter = null;
	private ArrayAdapter<String> m_wpaEncryptionadapter2 = null;

	/**
	 * Labels shown in the spinners; code compares them with selected items using equalsIgnoreCase.
	 */
	private String STRING_WEP = "WEP";
	private String STRING_WPA = "WPA";
	private String STRING_WPA2 = "WPA2";
	private String STRING_WPA_WPA2 = "WPA/WPA2";
	private String STRING_AUTO = "Auto";
	private String STRING_AES = "AES";
	private String STRING_TKIP = "TKIP";
	private String STRING_OPEN = "open";
	private String STRING_SHARE = "share";

	public ChangePasswordDialog(Context context) {
		m_context = context;
		// The receiver is created before createDialog because that method registers it for the
		// set-setting action.
		m_wifiReceiver = new WifiBroadcastReviever();

		createDialog();

		m_context.registerReceiver(m_wifiReceiver, new IntentFilter(MessageUti.WLAN_SET_WLAN_SETTING_REQUSET));
	}

	/**
	 * Apply is re-enabled on every call. The flag keeps show from running twice while the dialog
	 * is open; each opening unlocks the inputs that a sent change left locked.
	 */
	public void showDialog(){
		if(m_dlgPassword != null){
			m_btnApply.setEnabled(true);
			m_etPassword.requestFocus();
			if(!m_bIsShow){
				m_securitySpinner.setEnabled(true);
				m_encryptionSpinner.setEnabled(true);
				m_etPassword.setEnabled(true);
				// A successful apply closes the dialog with the progress bar still visible, so
				// reopening hides it here.
				m_waitingProgress.setVisibility(View.INVISIBLE);
				m_dlgPassword.show();
				m_bIsShow = true;
			}
		}
	}

	public void closeDialog(){
		// The keyboard is hidden through the content view's window token.
		InputMethodManager imm = (InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(m_view.getWindowToken(), 0);
		// The isShowing check lets closeDialog run when the dialog is already hidden, as
		// destroyDialog may do after the Close button.
		if(m_dlgPassword.isShowing()){
			m_dlgPassword.dismiss();
		}
		m_bIsShow = false;
	}

	public void destroyDialog(){
		closeDialog();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; catching it lets destroyDialog run more than once.
		try{
			m_context.unregisterReceiver(m_wifiReceiver);
		}catch (Exception e) {
		}
	}

	/**
	 * This must run before createDialog builds the adapters, because they wrap these lists.
	 */
	private void initSpinnerListString() {

		m_securityOptions = new ArrayList<String>();
		m_securityOptions.add(STRING_WEP);
		m_securityOptions.add(STRING_WPA);
		m_securityOptions.add(STRING_WPA2);
		m_securityOptions.add(STRING_WPA_WPA2);

		m_securityOptions2 = new ArrayList<String>();
		m_securityOptions2.add(STRING_WPA);
		m_securityOptions2.add(STRING_WPA2);
		m_securityOptions2.add(STRING_WPA_WPA2);

		m_wpaTypeOptions = new ArrayList<String>();
		m_wpaTypeOptions.add(STRING_AUTO);
		m_wpaTypeOptions.add(STRING_AES);
		m_wpaTypeOptions.add(STRING_TKIP);

		m_wpaTypeOptions2 = new ArrayList<String>();
		m_wpaTypeOptions2.add(STRING_AES);

		m_wepTypeOptions = new ArrayList<String>();
		m_wepTypeOptions.add(STRING_OPEN);
		m_wepTypeOptions.add(STRING_SHARE);
	}

	/**
	 * Maps the security mode, wireless mode and password read from BusinessMannager to spinner
	 * positions. For example, WPA2 in 802.11g/n is index 1 of WPA, WPA2, WPA/WPA2, but in other
	 * modes it is index 2 because WEP comes first.
	 */
	private void initUI(){

		ENUM.SecurityMode securityMode = BusinessMannager.getInstance().getSecurityMode();
		ENUM.WModeEnum wmode = BusinessMannager.getInstance().getWMode();

		if( wmode == ENUM.WModeEnum.WMode_802_11a_n || wmode == ENUM.WModeEnum.WMode_802_11g_n){
			ArrayAdapter<String> securityAdapter = new ArrayAdapter<String>(m_context, R.layout.custom_spinner_simple_item, R.id.spinner_sample_lable, m_securityOptions2);
			m_securitySpinner.setAdapter(securityAdapter, m_securityOptions2);
			if(securityMode == ENUM.SecurityMode.WPA){
				m_securitySpinner.setSelection(0);
			}
			else if(securityMode == ENUM.SecurityMode.WPA2){
				m_securitySpinner.setSelection(1);
			}
			else if(securityMode == ENUM.SecurityMode.WPA_WPA2){
				m_securitySpinner.setSelection(2);
			}
			else{
				// Any other mode, including Disable, selects position 0 here; initDisableModeUI
				// below corrects the Disable case.
				m_securitySpinner.setSelection(0);
			}
		}
		else{
			ArrayAdapter<String> securityAdapter = new ArrayAdapter<String>(m_context, R.layout.custom_spinner_simple_item, R.id.spinner_sample_lable, m_securityOptions);
			m_securitySpinner.setAdapter(securityAdapter, m_securityOptions);
			if(securityMode == ENUM.SecurityMode.WEP){
				m_securitySpinner.setSelection(0);
			}
			else if(securityMode == ENUM.SecurityMode.WPA){
				m_securitySpinner.setSelection(1);
			}
			else if(securityMode == ENUM.SecurityMode.WPA2){
				m_securitySpinner.setSelection(2);
			}
			else if(securityMode == ENUM.SecurityMode.WPA_WPA2){
				m_securitySpinner.setSelection(3);
			}
			else{
				m_securitySpinner.setSelection(0);
			}
		}

		if(securityMode == ENUM.SecurityMode.Disable){
			initDisableModeUI();
		}
		else if(securityMode == ENUM.SecurityMode.WEP){
			m_encryptionPrompt.setText(R.string.change_wifi_password_wep_encryption_tip);
			m_passwordPrompt.setText(R.string.change_wifi_password_wep_psw_tip);
			m_encryptionSpinner.setAdapter(m_wepEncryptionadapter, m_wepTypeOptions);
			ENUM.WEPEncryption wepType = BusinessMannager.getInstance().getWEPEncryption();
			if(wepType == ENUM.WEPEncryption.Open){
				m_encryptionSpinner.setSelection(0);
			}
			else{
				m_encryptionSpinner.setSelection(1);
			}

			// Both stored passwords start from the same router value, so the first switch to the
			// other type shows the current password until the user edits it.
			m_curWPAPassword = BusinessMannager.getInstance().getWifiPwd();
			m_curWEPPassword = BusinessMannager.getInstance().getWifiPwd();

			m_etPassword.setText(m_curWEPPassword);
		}
		else{
			m_encryptionPrompt.setText(R.string.change_wifi_password_wpa_encryption_tip);
			m_passwordPrompt.setText(R.string.change_wifi_password_wpa_psw_tip);

			ENUM.WPAEncryption wpaType = BusinessMannager.getInstance().getWPAEncryption();

			// These two modes offer only AES, so the router's WPA encryption value is not used to
			// pick the entry.
			if( wmode == ENUM.WModeEnum.WMode_802_11a_n || wmode == ENUM.WModeEnum.WMode_802_11g_n){
				m_encryptionSpinner.setAdapter(m_wpaEncryptionadapter2, m_wpaTypeOptions2);
				m_encryptionSpinner.setSelection(0);
			}
			else{
				m_encryptionSpinner.setAdapter(m_wpaEncryptionadapter, m_wpaTypeOptions);
				if(wpaType == ENUM.WPAEncryption.AUTO){
					m_encryptionSpinner.setSelection(0);
				}
				else if(wpaType == ENUM.WPAEncryption.AES){
					m_encryptionSpinner.setSelection(1);
				}
				else{
					// Any WPA encryption other than AUTO or AES maps to TKIP.
					m_encryptionSpinner.setSelection(2);
				}
			}
			m_curWPAPassword = BusinessMannager.getInstance().getWifiPwd();
			m_curWEPPassword = BusinessMannager.getInstance().getWifiPwd();

			m_etPassword.setText(m_curWPAPassword);
		}
	}

	/**
	 * With security disabled, the dialog preselects WPA (index 0 of the WEP-free list, index 1 of
	 * the full list) and AES. An apply therefore sends WPA rather than Disable.
	 */
	private void initDisableModeUI(){

		ENUM.WModeEnum wmode = BusinessMannager.getInstance().getWMode();

		if( wmode == ENUM.WModeEnum.WMode_802_11a_n || wmode == ENUM.WModeEnum.WMode_802_11g_n){

			m_securitySpinner.setSelection(0);
		}
		else{

			m_securitySpinner.setSelection(1);
		}

		m_encryptionPrompt.setText(R.string.change_wifi_password_wpa_encryption_tip);
		m_passwordPrompt.setText(R.string.change_wifi_password_wpa_psw_tip);

		if( wmode == ENUM.WModeEnum.WMode_802_11a_n || wmode == ENUM.WModeEnum.WMode_802_11g_n){
			m_encryptionSpinner.setAdapter(m_wpaEncryptionadapter2, m_wpaTypeOptions2);
			m_encryptionSpinner.setSelection(0);
		}
		else{
			m_encryptionSpinner.setAdapter(m_wpaEncryptionadapter, m_wpaTypeOptions);
			m_encryptionSpinner.setSelection(1);
		}

		// Only the WPA text is loaded here; the WEP text keeps whatever value it already had.
		m_curWPAPassword = BusinessMannager.getInstance().getWifiPwd();
		m_etPassword.setText(m_curWPAPassword);
	}

	/**
	 * Only the security spinner is handled; picks on the encryption spinner fall to default and
	 * change nothing.
	 */
	@Override
	public void onSpinnerItemSelected(CustomSpinner view, int position) {
		switch(view.getId()){
		case R.id.security_spinner:

			// The encryption spinner still lists the options of the type picked before.
			boolean bWasWEP = m_wepTypeOptions.contains(m_encryptionSpinner.getSelectedItem());
			ArrayList<String> securityOption;
			ENUM.WModeEnum wmode = BusinessMannager.getInstance().getWMode();
			// The list chosen here must match the adapter initUI set for this wireless mode, so
			// that position indexes the same labels the user sees.
			if( wmode == ENUM.WModeEnum.WMode_802_11a_n || wmode == ENUM.WModeEnum.WMode_802_11g_n)
				securityOption = m_securityOptions2;
			else
				securityOption = m_securityOptions;
			if(securityOption.get(position).equalsIgnoreCase(STRING_WEP)){
				m_encryptionPrompt.setText(R.string.change_wifi_password_wep_encryption_tip);
				m_passwordPrompt.setText(R.string.change_wifi_password_wep_psw_tip);
				m_encryptionSpinner.setAdapter(m_wepEncryptionadapter, m_wepTypeOptions);
				// The encryption choice resets to the first entry on every security change, even
				// when the type did not change.
				m_encryptionSpinner.setSelection(0);

				// Switching to WEP stores the current text as the WPA password and shows the WEP one.
				if(!bWasWEP){
					m_curWPAPassword = m_etPassword.getEditableText().toString();
					m_etPassword.setText(m_curWEPPassword);
				}
			}
			else{
				m_encryptionPrompt.setText(R.string.change_wifi_password_wpa_encryption_tip);
				m_passwordPrompt.setText(R.string.change_wifi_password_wpa_psw_tip);

				if( wmode == ENUM.WModeEnum.WMode_802_11a_n || wmode == ENUM.WModeEnum.WMode_802_11g_n){
					m_encryptionSpinner.setAdapter(m_wpaEncryptionadapter2, m_wpaTypeOptions2);
					m_encryptionSpinner.setSelection(0);
				}
				else{
					m_encryptionSpinner.setAdapter(m_wpaEncryptionadapter, m_wpaTypeOptions);
					// Position 0 is Auto in the full WPA list.
					m_encryptionSpinner.setSelection(0);
				}

				// Switching from WEP to any other option stores the current text as the WEP
				// password and shows the WPA one.
				if(bWasWEP){
					m_curWEPPassword = m_etPassword.getEditableText().toString();
					m_etPassword.setText(m_curWPAPassword);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters: lists, then adapters, then inflating and finding views, then initUI, which
	 * needs the spinners, the prompts and the adapters. Buttons are wired after initUI.
	 */
	private void createDialog(){
		initSpinnerListString();

		m_wpaEncryptionadapter = new ArrayAdapter<String>(m_context, R.layout.custom_spinner_simple_item, R.id.spinner_sample_lable, m_wpaTypeOptions);
		m_wpaEncryptionadapter2 = new ArrayAdapter<String>(m_context, R.layout.custom_spinner_simple_item, R.id.spinner_sample_lable, m_wpaTypeOptions2);
		m_wepEncryptionadapter = new ArrayAdapter<String>(m_context, R.layout.custom_spinner_simple_item, R.id.spinner_sample_lable, m_wepTypeOptions);

		m_view = LayoutInflater.from(m_context).inflate(R.layout.change_password_view, null);

		m_dlgPassword = new Dialog(m_context, R.style.dialog);

		Window window = m_dlgPassword.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		m_dlgPassword.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_dlgPassword.setContentView(m_view);
		m_dlgPassword.setFeatureDrawableAlpha(0, 0);

		m_title =  (TextView) m_view.findViewById(R.id.tv_title);
		m_title.setText(R.string.change_wifi_password_title);

		m_etPassword = (EditText) m_view.findViewById(R.id.et_password);
		m_secirityPrompt = (TextView)m_view.findViewById(R.id.security_prompt);
		m_securitySpinner = (CustomSpinner) m_view.findViewById(R.id.security_spinner);
		// Both spinners report to this class; onSpinnerItemSelected tells them apart by view id.
		m_securitySpinner.SetOnSpinnerItemSelectedListener(this);

		m_encryptionPrompt = (TextView)m_view.findViewById(R.id.encryption_prompt);

		m_encryptionSpinner = (CustomSpinner) m_view.findViewById(R.id.encryption_spinner);
		m_encryptionSpinner.SetOnSpinnerItemSelectedListener(this);

		m_passwordPrompt = (TextView)m_view.findViewById(R.id.tv_prompt);

		initUI();

		m_btnApply = (Button)m_view.findViewById(R.id.btn_apply);
		m_btnApply.setOnClickListener(this);

		m_btnRetry = (Button)m_view.findViewById(R.id.btn_retry);
		m_btnRetry.setOnClickListener(this);

		m_errorPrompt = (TextView) m_view.findViewById(R.id.retry_prompt);
		m_retryLayout = (RelativeLayout)m_view.findViewById(R.id.retry_layout);
		m_waitingProgress = (ProgressBar)m_view.findViewById(R.id.waiting_progress);
		m_setPswLayout = (LinearLayout)m_view.findViewById(R.id.set_password_content_layout);
		ImageView closeBtn = (ImageView)m_view.findViewById(R.id.btn_close);
		closeBtn.setOnClickListener(this);

		// With setCancelable(false) the back key does not dismiss the dialog, so it closes only
		// through the close button, a successful response or the owner's calls.
		m_dlgPassword.setCancelable(false);
		m_context.registerReceiver(m_wifiReceiver, new IntentFilter(MessageUti.WLAN_SET_WLAN_SETTING_REQUSET));
	}

	/**
	 * Returns true when the password fits the selected security; on failure it also sets the retry
	 * panel's message. WEP accepts 5 or 13 printable characters, or 10 or 26 hex digits. Every
	 * other option accepts 8 to 63 printable characters, so "password" passes and a 64-character
	 * string fails.
	 */
	private boolean checkPassword(String strPsw){

		boolean bRet = true;

		String strSele = (String)m_securitySpinner.getSelectedItem();
		int nLength = strPsw.length();
		boolean bCorrect = true;
		if(strSele.equalsIgnoreCase(STRING_WEP)){
			if(strPsw == null || (nLength != 5 && nLength !=13 && nLength != 10 && nLength != 26)){
				bCorrect = false;
			}
			else{

				if(nLength == 5 || nLength == 13){
					for(int i=0; i<nLength; i++){
						char c = strPsw.charAt(i);
						// Character codes up to 32 cover space and control characters, and codes
						// from 127 up cover DEL and anything outside ASCII; the listed punctuation
						// is rejected as well.
						if(c <= 32 || c >= 127 || c =='"' || c == '&' || c == ':' || c ==';' || c == '\\'){
							bCorrect = false;
							break;
						}
					}
				}
				if(nLength == 10 || nLength == 26){
					for(int i=0; i<nLength; i++){
						char c = strPsw.charAt(i);
						// WEP keys of 10 or 26 characters are hexadecimal digits.
						// Any other length fails, so "abcd1" passes and "abcd12" does not.
						if(!((c >= '0' && c<='9' ) || (c >= 'a' && c<='f' ) || (c >= 'A' && c<='F' ))){
							bCorrect = false;
							break;
						}
					}
				}
			}
			if(!bCorrect){
				m_errorPrompt.setText(R.string.wep_password_error_prompt);
				bRet = false;
			}
		}
		else{
			// The range is exclusive at both ends: 7 characters fail, 8 pass, 63 pass and 64 fail.
			if(strPsw == null || nLength <=7 || nLength >= 64){
				bCorrect = false;
			}
			else{

				for(int i=0; i<nLength; i++){
					char c = strPsw.charAt(i);
					if(c <= 32 || c >= 127 || c =='"' || c == '&' || c == ':' || c ==';' || c == '\\'){
						bCorrect = false;
						break;
					}
				}
			}

			if(!bCorrect){
				m_errorPrompt.setText(R.string.wpa_password_error_prompt);
				bRet = false;
			}
		}

		return bRet;
	}

	/**
	 * Inputs are locked before the check. On a failed check they are unlocked again at once; on a
	 * passed check they stay locked until the receiver gets a response.
	 */
	private void apply(){
		m_securitySpinner.setEnabled(false);
		m_encryptionSpinner.setEnabled(false);
		m_etPassword.setEnabled(false);
		m_btnApply.setEnabled(false);
		m_waitingProgress.setVisibility(View.VISIBLE);
		String strPassword = m_etPassword.getText().toString();

		if(checkPassword(strPassword)){
			changeWifiPassword(strPassword);
		}
		else{
			// checkPassword has already put the matching error text in m_errorPrompt.
			m_title.setText(R.string.change_wifi_password_failed_title);
			m_retryLayout.setVisibility(View.VISIBLE);
			m_setPswLayout.setVisibility(View.INVISIBLE);
			m_securitySpinner.setEnabled(true);
			m_encryptionSpinner.setEnabled(true);
			m_etPassword.setEnabled(true);
			m_btnApply.setEnabled(true);
			m_waitingProgress.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only swaps the panels back; the inputs were already re-enabled by the failure path that
	 * showed the retry panel.
	 */
	public void retryClick(){
		m_title.setText(R.string.change_wifi_password_title);
		m_retryLayout.setVisibility(View.INVISIBLE);
		m_setPswLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_close:
			closeDialog();
			break;
		case R.id.btn_apply:
			apply();
			break;
		case R.id.btn_retry:
			retryClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Converts the spinner labels to ints with antiBuild and sends Password, Security and
	 * Encryption as one request. Security starts as Disable and stays so only if the label matches
	 * none of the four names.
	 */
	private void changeWifiPassword(String strPwd){
		String strSecuritySele = (String)m_securitySpinner.getSelectedItem();
		int nSecurity = ENUM.SecurityMode.antiBuild(ENUM.SecurityMode.Disable);
		if(strSecuritySele.equalsIgnoreCase(STRING_WEP)){
			nSecurity = ENUM.SecurityMode.antiBuild(ENUM.SecurityMode.WEP);
		}
		else if(strSecuritySele.equalsIgnoreCase(STRING_WPA)){
			nSecurity = ENUM.SecurityMode.antiBuild(ENUM.SecurityMode.WPA);
		}
		else if(strSecuritySele.equalsIgnoreCase(STRING_WPA2)){
			nSecurity = ENUM.SecurityMode.antiBuild(ENUM.SecurityMode.WPA2);
		}
		else if(strSecuritySele.equalsIgnoreCase(STRING_WPA_WPA2)){
			nSecurity = ENUM.SecurityMode.antiBuild(ENUM.SecurityMode.WPA_WPA2);
		}

		String strEcryptionSele = (String)m_encryptionSpinner.getSelectedItem();
		// Encryption starts at 0 and stays 0 when no label below matches.
		int nEncryption = 0;
		// For WEP, the encryption selection is read as open/share names. Every other security
		// value reads it as Auto/AES/TKIP. If nothing matches, 0 is sent.
		if(nSecurity == ENUM.SecurityMode.antiBuild(ENUM.SecurityMode.WEP)){
			if(strEcryptionSele.equalsIgnoreCase(STRING_OPEN)){
				nEncryption = ENUM.WEPEncryption.antiBuild(ENUM.WEPEncryption.Open);
			}
			else if(strEcryptionSele.equalsIgnoreCase(STRING_SHARE)){
				nEncryption = ENUM.WEPEncryption.antiBuild(ENUM.WEPEncryption.Share);
			}
		}
		else{
			if(strEcryptionSele.equalsIgnoreCase(STRING_AUTO)){
				nEncryption = ENUM.WPAEncryption.antiBuild(ENUM.WPAEncryption.AUTO);
			}
			else if(strEcryptionSele.equalsIgnoreCase(STRING_AES)){
				nEncryption = ENUM.WPAEncryption.antiBuild(ENUM.WPAEncryption.AES);
			}
			else if(strEcryptionSele.equalsIgnoreCase(STRING_TKIP)){
				nEncryption = ENUM.WPAEncryption.antiBuild(ENUM.WPAEncryption.TKIP);
			}
		}

		DataValue data = new DataValue();
		data.addParam("Password", strPwd);
		data.addParam("Security", nSecurity);
		data.addParam("Encryption", nEncryption);

		// The response comes back as a broadcast with the same action, which WifiBroadcastReviever
		// handles.
		BusinessMannager.getInstance().sendRequestMessage(MessageUti.WLAN_SET_WLAN_SETTING_REQUSET, data);
	}

	/**
	 * Treats the change as successful only when the result extra is 0 and the error code is empty.
	 * Any other case shows the WPA error text, even for WEP, and restores the form so the user can
	 * retry.
	 */
	private class WifiBroadcastReviever extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(MessageUti.WLAN_SET_WLAN_SETTING_REQUSET)){
				// A missing result extra reads as 0, so only the error code can mark that case as
				// a failure.
				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);

				if(nResult == 0 && strErrorCode.length() == 0){
					// The inputs stay disabled after success; showDialog re-enables them the next
					// time the dialog opens.
					closeDialog();
				}
				else{
					m_title.setText(R.string.change_wifi_password_failed_title);
					m_errorPrompt.setText(R.string.wpa_password_error_prompt);
					m_retryLayout.setVisibility(View.VISIBLE);
					m_setPswLayout.setVisibility(View.INVISIBLE);
					m_securitySpinner.setEnabled(true);
					m_encryptionSpinner.setEnabled(true);
					m_etPassword.setEnabled(true);
					m_btnApply.setEnabled(true);
					m_waitingProgress.setVisibility(View.INVISIBLE);
				}
			}
		}

	}
}
