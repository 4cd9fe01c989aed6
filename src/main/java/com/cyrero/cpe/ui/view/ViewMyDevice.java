/*
 * Shows the "my device" page: three rows that open the settings, storage and device-info screens,
 * plus the app name and version. Each onResume registers a fresh receiver and sends requests for
 * WLAN settings, for the DLNA, Samba and FTP service states, and for system info. When a
 * service-state reply succeeds, the receiver requests the settings of all three services. onPause
 * unregisters the receiver that onResume created, so the two calls must come in pairs.
 */
package com.cyrero.cpe.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrero.cpe.R;
import com.cyrero.cpe.business.BusinessMannager;
import com.cyrero.cpe.common.DataValue;
import com.cyrero.cpe.common.ENUM;
import com.cyrero.cpe.common.MessageUti;
import com.cyrero.cpe.ui.activity.DeviceInfoActivity;
import com.cyrero.cpe.ui.activity.SettingsActivity;
import com.cyrero.cpe.ui.activity.StorageMainActivity;

public class ViewMyDevice extends BaseViewImpl implements View.OnClickListener
{
	private RelativeLayout m_layoutSettings = null;
	private RelativeLayout m_layoutAuxiliary = null;
	private RelativeLayout m_layoutDeviceInfo = null;
	private TextView m_tvVersion = null;
	
	/**
	 * Created anew on each onResume, and it is the one onPause unregisters.
	 */
	private SettingsReceiver m_settingsReceiver;
	
	public ViewMyDevice(Context context)
	{
		super(context);
		init();
	}
	
	private void registerReceiver()
	{
		m_settingsReceiver = new SettingsReceiver();
		m_context.registerReceiver(m_settingsReceiver, new IntentFilter(MessageUti.SERVICE_GET_SERVICE_STATE_REQUSET));
	}

	@Override
	protected void init() 
	{
		this.m_view = LayoutInflater.from(m_context).inflate(R.layout.view_my_device, null);
		
		m_layoutSettings = (RelativeLayout) this.m_view.findViewById(R.id.layout_settings);
		m_layoutSettings.setOnClickListener(this);
		
		m_layoutAuxiliary = (RelativeLayout) this.m_view.findViewById(R.id.layout_auxiliary);
		m_layoutAuxiliary.setOnClickListener(this);
		
		m_layoutDeviceInfo = (RelativeLayout) this.m_view.findViewById(R.id.layout_device_info);
		m_layoutDeviceInfo.setOnClickListener(this);
		
		String packageName = m_context.getPackageName();
		// Used as the shown version only if the package lookup throws NameNotFoundException.
		String appVer = "1.0.0";
		try {
			appVer = m_context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		m_tvVersion = (TextView)m_view.findViewById(R.id.tv_version);
		// R.string.version is a format string that takes the app name and then the version.
		m_tvVersion.setText(String.format(m_context.getResources().getString(R.string.version), 
				m_context.getResources().getString(R.string.app_name), appVer));
		
	}

	@Override
	public void onResume() 
	{
		registerReceiver();
		
		/* Get current WLAN settings every time MyDevice resumes */
		getWlanSettings();
		getServiceState();
		getDeviceInfo();
	}

	/**
	 * Assumes onResume ran first. Otherwise m_settingsReceiver is null or already unregistered.
	 */
	@Override
	public void onPause()
	{
		m_context.unregisterReceiver(m_settingsReceiver);
	}

	@Override
	public void onDestroy() 
	{
		
	}

	@Override
	public void onClick(View v) 
	{
		Intent intent = null;
		// Ids other than the three layouts leave intent null, so nothing starts.
		switch(v.getId())
		{
			case R.id.layout_settings:
				intent = new Intent(m_context, SettingsActivity.class);
				break;
			case R.id.layout_auxiliary:
				intent = new Intent(m_context, StorageMainActivity.class);
				break;
			case R.id.layout_device_info:
				intent = new Intent(m_context, DeviceInfoActivity.class);
				break;
			default:
				break;
		}
		if(intent != null)
		{
			m_context.startActivity(intent);
		}
	}

	/**
	 * Sends one state request per service, each with the enum ordinal of its service under the
	 * ServiceType parameter.
	 */
	private void getServiceState()
	{
		DataValue dlna = new DataValue();
		dlna.addParam("ServiceType", ENUM.ServiceType.DLNA.ordinal());
		BusinessMannager.getInstance().sendRequestMessage(MessageUti.SERVICE_GET_SERVICE_STATE_REQUSET, dlna);
		
		DataValue samba = new DataValue();
		samba.addParam("ServiceType", ENUM.ServiceType.Samba.ordinal());
		BusinessMannager.getInstance().sendRequestMessage(MessageUti.SERVICE_GET_SERVICE_STATE_REQUSET, samba);
		
		DataValue ftp = new DataValue();
		ftp.addParam("ServiceType", ENUM.ServiceType.FTP.ordinal());
		BusinessMannager.getInstance().sendRequestMessage(MessageUti.SERVICE_GET_SERVICE_STATE_REQUSET, ftp);
	}
	
	/**
	 * Requests the DLNA, Samba and FTP settings together, without any parameters.
	 */
	private void getServiceSettings()
	{
		BusinessMannager.getInstance().sendRequestMessage(MessageUti.SERVICE_GET_DLNA_SETTING_REQUSET, null);
		
		BusinessMannager.getInstance().sendRequestMessage(MessageUti.SERVICE_GET_SAMBA_SETTING_REQUSET, null);
		
		BusinessMannager.getInstance().sendRequestMessage(MessageUti.SERVICE_GET_FTP_SETTING_REQUSET, null);
	}
	
	private void getWlanSettings()
	{
		DataValue data = new DataValue();
		BusinessMannager.getInstance().sendRequestMessage(MessageUti.WLAN_GET_WLAN_SETTING_REQUSET, data);
	}
	
	private void getDeviceInfo()
	{
		DataValue data = new DataValue();
		BusinessMannager.getInstance().sendRequestMessage(MessageUti.SYSTEM_GET_SYSTEM_INFO_REQUSET, data);
	}
	
	private class SettingsReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (intent.getAction().equals(MessageUti.SERVICE_GET_SERVICE_STATE_REQUSET))
			{
				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);
				// Each successful service-state reply triggers all three settings requests. A
				// failed reply triggers none.
				if ((nResult == 0) && (strErrorCode.length() == 0))
				{
					getServiceSettings();
				}
			}
		}	
	}
}
