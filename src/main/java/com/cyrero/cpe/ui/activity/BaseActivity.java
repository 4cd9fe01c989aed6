package com.cyrero.cpe.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyrero.cpe.business.BusinessMannager;
import com.cyrero.cpe.common.CPEConfig;

/**
 * Base of the app's screens; the business layer polls the device while any of them lives. Subclasses
 * register m_msgReceiver for the actions they need in onResume; it hands each broadcast to
 * onBroadcastReceive and is unregistered in onPause.
 */
public class BaseActivity extends Activity {
	protected boolean m_bNeedBack = true;

	protected BroadcastReceiver m_msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onBroadcastReceive(context, intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CPEConfig.init(this);
		BusinessMannager.init(this);
		BusinessMannager.getInstance().start();
	}

	@Override
	protected void onDestroy() {
		BusinessMannager.getInstance().stop();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			unregisterReceiver(m_msgReceiver);
		} catch (IllegalArgumentException e) {
			// nothing was registered
		}
	}

	protected void onBroadcastReceive(Context context, Intent intent) {
	}
}
