/*
 * Builds the three pages into one ViewFlipper and ties each to a tab TextView whose tag holds its
 * ViewIndex, so a tab tap maps straight back to its page. showPage flips to the page, paints its
 * tab white and the others grey, and tells the call log page each time it is entered. Activity
 * lifecycle calls are forwarded to every page in insertion order: Home, Call log, My device.
 */
package com.cyrero.cpe.ui.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyrero.cpe.R;
import com.cyrero.cpe.ui.view.BaseViewImpl;
import com.cyrero.cpe.ui.view.ViewCallLogs;
import com.cyrero.cpe.ui.view.ViewHome;
import com.cyrero.cpe.ui.view.ViewIndex;
import com.cyrero.cpe.ui.view.ViewMyDevice;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start: the Home, Call log and My device pages under the tabs of layout_bottom.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/** Read by StatisticsMonthView; filled before any page is built. */
	public static DisplayMetrics m_displayMetrics = null;

	private ViewFlipper m_viewFlipper = null;
	/** Pages and their tabs by ViewIndex. */
	private Map<Integer, BaseViewImpl> m_pages = new LinkedHashMap<Integer, BaseViewImpl>();
	private Map<Integer, TextView> m_tabs = new LinkedHashMap<Integer, TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		m_bNeedBack = false;
		m_displayMetrics = getResources().getDisplayMetrics();

		m_viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		addPage(ViewIndex.VIEW_HOME, new ViewHome(this), R.id.main_home);
		addPage(ViewIndex.VIEW_CALL_LOG, new ViewCallLogs(this), R.id.main_call_log);
		addPage(ViewIndex.VIEW_MY_DEVICE, new ViewMyDevice(this), R.id.main_my_device);
		showPage(ViewIndex.VIEW_HOME);
	}

	private void addPage(int nIndex, BaseViewImpl page, int nTabId) {
		m_pages.put(nIndex, page);
		m_viewFlipper.addView(page.getView());
		TextView tab = (TextView) findViewById(nTabId);
		tab.setTag(nIndex);
		tab.setOnClickListener(this);
		m_tabs.put(nIndex, tab);
	}

	private void showPage(int nIndex) {
		// Finds the page's view by identity, so flipper positions need not match ViewIndex values.
		m_viewFlipper.setDisplayedChild(m_viewFlipper.indexOfChild(m_pages.get(nIndex).getView()));
		for (Map.Entry<Integer, TextView> tab : m_tabs.entrySet()) {
			int nColor = (tab.getKey() == nIndex) ? R.color.color_white : R.color.color_grey;
			tab.getValue().setTextColor(getResources().getColor(nColor));
		}
		// Only the call log page gets an entry call, and it gets one on every show, even a repeat
		// tap of its own tab.
		if (nIndex == ViewIndex.VIEW_CALL_LOG) {
			((ViewCallLogs) m_pages.get(nIndex)).onEntryPage();
		}
	}

	@Override
	public void onClick(View v) {
		// Tabs are the only views with this listener, and addPage gives each an Integer tag, so
		// the cast holds.
		showPage((Integer) v.getTag());
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (BaseViewImpl page : m_pages.values()) {
			page.onResume();
		}
	}

	@Override
	protected void onPause() {
		// Pages pause before super.onPause unregisters m_msgReceiver.
		for (BaseViewImpl page : m_pages.values()) {
			page.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pages are torn down before super.onDestroy stops the business layer.
		for (BaseViewImpl page : m_pages.values()) {
			page.onDestroy();
		}
		super.onDestroy();
	}
}
