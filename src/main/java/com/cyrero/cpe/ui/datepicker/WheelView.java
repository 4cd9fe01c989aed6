/*
 * A wheel that rebuilds its five rows from the adapter whenever the current item changes, keeping
 * the current item in the middle. Touch handling turns drags into whole-item steps and turns taps
 * without movement into item clicks. setViewAdapter has to run before setCurrentItem or any touch,
 * since both read the adapter.
 */
package com.cyrero.cpe.ui.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cyrero.cpe.R;

import java.util.ArrayList;

/**
 * A vertical wheel of items from a WheelViewAdapter, the current one in the middle. Dragging
 * turns it one item per item height; a tap on an item tells the OnWheelClickedListeners.
 */
public class WheelView extends LinearLayout {
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter m_adapter = null;
	private int m_nCurrentItem = 0;
	private ArrayList<OnWheelClickedListener> m_clickingListeners = new ArrayList<OnWheelClickedListener>();
	private float m_fLastY = 0;
	private boolean m_bMoved = false;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		m_adapter = adapter;
		showItems();
	}

	public int getCurrentItem() {
		return m_nCurrentItem;
	}

	public void setCurrentItem(int nIndex) {
		// Clamped to 0 through count-1; with 3 items, 7 gives 2 and -1 gives 0.
		m_nCurrentItem = Math.max(0, Math.min(nIndex, m_adapter.getItemsCount() - 1));
		showItems();
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		m_clickingListeners.add(listener);
	}

	private void showItems() {
		removeAllViews();
		// Rows run from current-2 to current+2; indexes outside the adapter get blank rows, so
		// item 0 shows two blanks above it.
		for (int i = m_nCurrentItem - VISIBLE_ITEMS / 2; i <= m_nCurrentItem + VISIBLE_ITEMS / 2; i++) {
			View item = (i >= 0 && i < m_adapter.getItemsCount()) ? m_adapter.getItem(i, null, this)
					: m_adapter.getEmptyItem(null, this);
			if (i == m_nCurrentItem) {
				item.setBackgroundResource(R.drawable.datepicker_bar);
			}
			// A height of 0 with weight 1 splits the wheel's height into five equal rows.
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float fItemHeight = (float) getHeight() / VISIBLE_ITEMS;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_fLastY = event.getY();
			m_bMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging up by an item's height shows the next item.
			int nSteps = (int) ((m_fLastY - event.getY()) / fItemHeight);
			// The step count is truncated toward zero: with rows 100 px high, a 250 px drag up
			// gives 2 steps.
			if (nSteps != 0) {
				setCurrentItem(m_nCurrentItem + nSteps);
				// Only the 200 px used is taken off, so the 50 px left over counts toward the next
				// step.
				m_fLastY -= nSteps * fItemHeight;
				m_bMoved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// The row under the finger: at 250 px in a 500 px wheel, that is row 2 from the top,
			// the current item.
			int nIndex = m_nCurrentItem + (int) (event.getY() / fItemHeight) - VISIBLE_ITEMS / 2;
			if (!m_bMoved && nIndex >= 0 && nIndex < m_adapter.getItemsCount()) {
				for (OnWheelClickedListener listener : m_clickingListeners) {
					listener.onItemClicked(this, nIndex);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
