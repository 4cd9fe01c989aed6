/*
 * A popup whose wheel holds the days 1 to 31, where the wheel index is always the day minus one.
 * The constructor puts the wheel on the given day, and a tap on a row moves the wheel there.
 * Submit reports the current row plus one to the IBillingDaySelect, and both buttons dismiss the
 * popup.
 */
package com.cyrero.cpe.ui.datepicker;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrero.cpe.R;

/**
 * A popup with a wheel of the days 1 to 31, set on the current billing day; OK hands the chosen
 * day on.
 */
public class BillingDatePicker extends PopupWindow implements View.OnClickListener, OnWheelClickedListener {

	public interface IBillingDaySelect {
		void onBillingDaySelect(int nBillingDay);
	}

	private static final int DAYS = 31;

	private WheelView m_dayWheel;
	private IBillingDaySelect m_select;

	public BillingDatePicker(Context context, int nDay, IBillingDaySelect select) {
		// The true argument makes the popup focusable, so it takes focus while shown.
		super(LayoutInflater.from(context).inflate(R.layout.date_picker, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		m_select = select;
		View view = getContentView();
		view.findViewById(R.id.submit).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);

		m_dayWheel = (WheelView) view.findViewById(R.id.day);
		m_dayWheel.setViewAdapter(new DayAdapter(context));
		// Day 15 becomes row 14. WheelView clamps out-of-range values, so day 0 shows day 1 and
		// day 40 shows day 31.
		m_dayWheel.setCurrentItem(nDay - 1);
		m_dayWheel.addClickingListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit) {
			// Row 14 reports day 15; cancel reaches only the dismiss below.
			m_select.onBillingDaySelect(m_dayWheel.getCurrentItem() + 1);
		}
		dismiss();
	}

	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {
		// A tapped row becomes current; nothing is reported until submit.
		wheel.setCurrentItem(itemIndex);
	}

	/** The days 1 to 31 as text rows. */
	private static class DayAdapter implements WheelViewAdapter {
		private Context m_context;
		private DataSetObservable m_observable = new DataSetObservable();

		DayAdapter(Context context) {
			m_context = context;
		}

		@Override
		public int getItemsCount() {
			return DAYS;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// Built on getEmptyItem, so filled rows and padding rows share one style and differ
			// only in text.
			TextView item = (TextView) getEmptyItem(convertView, parent);
			item.setText(String.valueOf(index + 1));
			return item;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			TextView item = (convertView != null) ? (TextView) convertView : new TextView(m_context);
			item.setGravity(Gravity.CENTER);
			item.setTextColor(Color.BLACK);
			// Blank rows pad the wheel above day 1 and below day 31.
			item.setText("");
			return item;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			m_observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			m_observable.unregisterObserver(observer);
		}
	}
}
