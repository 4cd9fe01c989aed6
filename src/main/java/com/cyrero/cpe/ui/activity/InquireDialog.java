/*
 * Wraps an untitled Dialog built from inquire_view. The constructor inflates it and wires both
 * buttons to onClick, showDialog stores the confirm callback and shows the dialog, and the close
 * button dismisses it without calling back.
 */
package com.cyrero.cpe.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyrero.cpe.R;

/**
 * A question with one confirm button; the caller fills the public views before showDialog.
 */
public class InquireDialog implements View.OnClickListener {

	public interface OnInquireApply {
		void onInquireApply();
	}

	public TextView m_titleTextView;
	public TextView m_contentTextView;
	public TextView m_contentDescriptionTextView;
	public Button m_confirmBtn;

	private Dialog m_dlg;
	private OnInquireApply m_onApply = null;

	public InquireDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.inquire_view, null);
		m_dlg = new Dialog(context, R.style.dialog);
		// Called before setContentView, because a Dialog's window features have to be requested
		// before its content is set.
		m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_dlg.setContentView(view);

		m_titleTextView = (TextView) view.findViewById(R.id.login_title_tv);
		m_contentTextView = (TextView) view.findViewById(R.id.inquire_content);
		m_contentDescriptionTextView = (TextView) view.findViewById(R.id.inquire_content_description);
		m_confirmBtn = (Button) view.findViewById(R.id.inquire_btn);
		m_confirmBtn.setOnClickListener(this);
		view.findViewById(R.id.login_close_btn).setOnClickListener(this);
	}

	/**
	 * The callback is replaced on every show, so a reused dialog answers only its latest caller.
	 */
	public void showDialog(OnInquireApply onApply) {
		m_onApply = onApply;
		m_dlg.show();
	}

	public void closeDialog() {
		m_dlg.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Confirm calls back without dismissing; the dialog stays up until closeDialog runs or the
		// close button is tapped.
		if (v.getId() == R.id.inquire_btn) {
			m_onApply.onInquireApply();
		} else {
			closeDialog();
		}
	}
}
