/*
 * Signs in to the device from a modal dialog. The constructor registers m_loginReceiver for login
 * replies for the dialog's whole life. showDialog stores the listener and clears both text fields,
 * and the apply button sends the typed password through the business layer. Each reply then either
 * closes the dialog and calls the listener or shows an error line. m_listener doubles as the
 * showing flag: closeDialog nulls it, so later replies are dropped. destroyDialog is what
 * unregisters the receiver.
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
import android.widget.EditText;
import android.widget.TextView;

import com.cyrero.cpe.R;
import com.cyrero.cpe.business.BusinessMannager;
import com.cyrero.cpe.common.DataValue;
import com.cyrero.cpe.common.MessageUti;

/**
 * Asks the device's admin password and signs in; the listener runs once the device accepts it.
 */
public class LoginDialog implements View.OnClickListener {

	public interface OnLoginFinishedListener {
		void onLoginFinished();
	}

	private Context m_context;
	private Dialog m_dlg;
	private EditText m_passwordEdit;
	private TextView m_promptTv;
	private OnLoginFinishedListener m_listener = null;

	private BroadcastReceiver m_loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a login this dialog sent while showing is answered here.
			if (m_listener == null) {
				return;
			}
			int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
			String strErrorCode = intent.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);
			// Success needs both a zero result and an empty error code.
			if (nResult == 0 && strErrorCode.length() == 0) {
				// Kept in a local because closeDialog sets m_listener to null before the listener
				// is called.
				OnLoginFinishedListener listener = m_listener;
				closeDialog();
				listener.onLoginFinished();
			} else {
				// A zero result with an error code means the device refused the password; a
				// non-zero result means the device did not answer.
				m_promptTv.setText(nResult == 0 ? R.string.login_psd_error_msg : R.string.error_info);
			}
		}
	};

	public LoginDialog(Context context) {
		m_context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.login_view, null);
		m_dlg = new Dialog(context, R.style.dialog);
		m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_dlg.setContentView(view);
		// Back and outside taps do not dismiss it; only the buttons do, through closeDialog.
		m_dlg.setCancelable(false);

		m_passwordEdit = (EditText) view.findViewById(R.id.login_edit_view);
		m_promptTv = (TextView) view.findViewById(R.id.login_label_prompt);
		view.findViewById(R.id.login_apply_btn).setOnClickListener(this);
		view.findViewById(R.id.login_cancel_btn).setOnClickListener(this);
		view.findViewById(R.id.login_close_btn).setOnClickListener(this);

		m_context.registerReceiver(m_loginReceiver, new IntentFilter(MessageUti.USER_LOGIN_REQUSET));
	}

	/** Whether the device lets everyone in without the admin password. */
	public static boolean isLoginSwitchOff() {
		return !BusinessMannager.getInstance().getLoginSwitch();
	}

	public void showDialog(OnLoginFinishedListener listener) {
		m_listener = listener;
		m_passwordEdit.setText("");
		m_promptTv.setText("");
		m_dlg.show();
	}

	public void closeDialog() {
		m_listener = null;
		m_dlg.dismiss();
	}

	public void destroyDialog() {
		closeDialog();
		try {
			m_context.unregisterReceiver(m_loginReceiver);
		} catch (IllegalArgumentException e) {
			// already unregistered
		}
	}

	@Override
	public void onClick(View v) {
		// Apply sends the password and keeps the dialog up; a successful reply is what closes it.
		if (v.getId() == R.id.login_apply_btn) {
			DataValue data = new DataValue();
			data.addParam("password", m_passwordEdit.getText().toString());
			BusinessMannager.getInstance().sendRequestMessage(MessageUti.USER_LOGIN_REQUSET, data);
		} else {
			closeDialog();
		}
	}
}
