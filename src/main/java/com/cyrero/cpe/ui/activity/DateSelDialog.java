/*
 * Shows a dialog holding a date picker with its first two fields hidden, so the user picks only a
 * day of the month, and reports that day through the IBillingDaySelect callback. The constructor
 * builds the dialog at once. showDialog reuses that dialog, or rebuilds it after closeDialog has
 * cleared it. The apply button passes the day to the callback and then closes the dialog; the
 * close button and the back key close it without reporting.
 */
package com.cyrero.cpe.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrero.cpe.R;

public class DateSelDialog implements View.OnClickListener, DialogInterface.OnKeyListener {
    public static boolean m_bIsShow = false;

    private Context m_context;
    /**
     * Null after closeDialog; showDialog uses null to decide whether to inflate a new dialog.
     */
    private Dialog m_dlg = null;
    private View m_view = null;
    private Button m_btnApply;
    private DatePicker m_dpDate;

    /**
     * Receives the day-of-month value read from the picker when the user applies.
     */
    public interface IBillingDaySelect
    {
        public void onBillingDaySelect(int day);
    }
    private IBillingDaySelect m_invokeBillingDaySelect = null;

    /**
     * The dialog is built here, so the context must be able to inflate views. interfaceObj may be
     * null, in which case apply only closes the dialog.
     */
    public DateSelDialog(Context context, IBillingDaySelect interfaceObj) {
        m_context = context;
        m_invokeBillingDaySelect = interfaceObj;
        createDialog();
    }

    /**
     * If the dialog is already showing, nothing happens; after closeDialog, a new view and dialog
     * are built, so the picker starts fresh.
     */
    public void showDialog() {
        if (m_dlg != null) {
            if (!m_dlg.isShowing()) {
                m_dlg.show();
            }
        } else {
            createDialog();
            if (null != m_dlg)
                m_dlg.show();
        }
    }

    /**
     * Clearing the reference makes a second call do nothing and makes the next showDialog rebuild.
     */
    public void closeDialog() {
        if (null != m_dlg) {
            m_dlg.dismiss();
            m_dlg = null;
        }
    }

    private void createDialog() {
        LayoutInflater inflater = LayoutInflater.from(m_context);
        m_view = inflater.inflate(R.layout.date_sel_view, null);
        m_dlg = new Dialog(m_context, R.style.dialog);
        Window window = m_dlg.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        window.setLayout(lp.width, lp.height);
        // Android requires window features to be requested before setContentView, so this must
        // stay above it.
        m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dlg.setContentView(m_view);
        m_dlg.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        m_dlg.setOnKeyListener(this);

        m_btnApply = (Button) m_view.findViewById(R.id.login_apply_btn);
        m_btnApply.setOnClickListener(this);

        ImageView closeBtn = (ImageView) m_view.findViewById(R.id.login_close_btn);
        closeBtn.setOnClickListener(this);
        // The dialog is not cancelable, so the back key does not dismiss it by default; onKey
        // closes it instead.
        m_dlg.setCancelable(false);

        m_dpDate = (DatePicker)m_view.findViewById(R.id.datePicker);
        // hide the first two picker fields so only the day can be chosen
        ((LinearLayout)((ViewGroup)m_dpDate.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
        ((LinearLayout)((ViewGroup)m_dpDate.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
    }

    private void apply() {
        // Clearing focus commits a value still being edited in a picker field before getDayOfMonth
        // reads it.
        m_dpDate.clearFocus();

        if(null != m_invokeBillingDaySelect)
        {
            int nDay = m_dpDate.getDayOfMonth();
            m_invokeBillingDaySelect.onBillingDaySelect(nDay);
        }

        closeDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_close_btn:
                closeDialog();
                break;
            case R.id.login_apply_btn:
                apply();
                break;
        }
    }

    /**
     * Closes on the back key's down event only. Returning false lets the event continue to default
     * handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                closeDialog();
            }
        }
        return false;
    }
}
