/*
 * Shows each storage device the business layer holds as one text row with its name, free size and
 * total size, or the no-storage row when there are none. Each resume draws the held list at once,
 * asks the device for a fresh one, and redraws when that reply is broadcast. BaseActivity.onPause
 * unregisters the receiver again.
 */
package com.cyrero.cpe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyrero.cpe.R;
import com.cyrero.cpe.business.BusinessMannager;
import com.cyrero.cpe.business.system.StorageItem;
import com.cyrero.cpe.common.CommonUtil;
import com.cyrero.cpe.common.MessageUti;

import java.util.ArrayList;

/**
 * Shows the external storage plugged into the device, or that there is none.
 */
public class StorageMainActivity extends BaseActivity implements View.OnClickListener {
	private ListView m_storageListView;
	private View m_noStorageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m100_storage_main_view);
		m_bNeedBack = false;
		findViewById(R.id.btn_back).setOnClickListener(this);
		m_storageListView = (ListView) findViewById(R.id.list_view);
		m_noStorageView = findViewById(R.id.item_no_ext_storage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered before the request goes out, so the reply cannot arrive unheard.
		registerReceiver(m_msgReceiver, new IntentFilter(MessageUti.SYSTEM_GET_EXTERNAL_STORAGE_DEVICE_REQUSET));
		showStorage();
		BusinessMannager.getInstance().sendRequestMessage(MessageUti.SYSTEM_GET_EXTERNAL_STORAGE_DEVICE_REQUSET, null);
	}

	@Override
	protected void onBroadcastReceive(Context context, Intent intent) {
		super.onBroadcastReceive(context, intent);
		if (intent.getAction().equals(MessageUti.SYSTEM_GET_EXTERNAL_STORAGE_DEVICE_REQUSET)) {
			// Redraws from getStorageList, not from the intent's extras.
			showStorage();
		}
	}

	private void showStorage() {
		ArrayList<String> devices = new ArrayList<String>();
		for (StorageItem item : BusinessMannager.getInstance().getStorageList().DeviceList) {
			// Byte counts become readable text through CommonUtil; the three values fill the
			// string's placeholders in this order.
			devices.add(getString(R.string.m100_storage_main_hard_disc, item.DeviceName,
					CommonUtil.ConvertTrafficToStringFromBytes(this, item.FreeSize),
					CommonUtil.ConvertTrafficToStringFromBytes(this, item.TotalSize)));
		}
		m_storageListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, devices));
		// An empty list shows the no-storage row instead of a blank screen.
		m_noStorageView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
