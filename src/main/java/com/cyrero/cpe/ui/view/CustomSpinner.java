/*
 * A TextView that picks from a list. setAdapter supplies the dialog's rows and the matching
 * strings, and setSelection shows one of the strings. Each tap opens a new list dialog.
 */
package com.cyrero.cpe.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A box showing the selected option; a tap lists the options in a dialog. Only the user's pick
 * reaches the OnSpinnerItemSelectedListener, not setSelection.
 */
public class CustomSpinner extends TextView implements View.OnClickListener {

	public interface OnSpinnerItemSelectedListener {
		void onSpinnerItemSelected(CustomSpinner view, int position);
	}

	private ListAdapter m_adapter = null;
	private List<String> m_items = null;
	private int m_nSelected = 0;
	private OnSpinnerItemSelectedListener m_listener = null;

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * Adapter rows and items must be in the same order, since a picked row's index is read from
	 * m_items.
	 */
	public void setAdapter(ListAdapter adapter, List<String> items) {
		m_adapter = adapter;
		m_items = items;
	}

	/**
	 * Needs setAdapter first and an index inside m_items.
	 */
	public void setSelection(int nPosition) {
		m_nSelected = nPosition;
		setText(m_items.get(nPosition));
	}

	public Object getSelectedItem() {
		return m_items.get(m_nSelected);
	}

	public void SetOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
		m_listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Picking a row closes the dialog, shows that row's string, and then notifies the
		// listener.
		new AlertDialog.Builder(getContext()).setAdapter(m_adapter, (dialog, which) -> {
			setSelection(which);
			if (m_listener != null) {
				m_listener.onSpinnerItemSelected(this, which);
			}
		}).show();
	}
}
