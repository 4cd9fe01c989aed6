/*
 * Shows firmware and hardware versions, SSID, connected host count and IMEI, all read from the
 * BusinessMannager singleton. onCreate registers one receiver for three response actions, sends a
 * system-info request and at once shows the values already held. Each successful response for any
 * of those actions redraws every field. The receiver is unregistered in onDestroy.
 */
package com.cyrero.cpe.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrero.cpe.R;
import com.cyrero.cpe.business.BusinessMannager;
import com.cyrero.cpe.business.system.SystemInfo;
import com.cyrero.cpe.common.DataValue;
import com.cyrero.cpe.common.MessageUti;

public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener{
    private TextView m_fwVersion;
    private TextView m_hwVersion;
    private TextView m_SSID;
    private TextView m_hostNum;
    private TextView m_IMEI;
    DeviceInfoReceiver m_Receiver = new DeviceInfoReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        m_bNeedBack = false;
        Button bnBack = (Button)findViewById(R.id.btn_back);
        bnBack.setOnClickListener(this);

        m_fwVersion = (TextView)findViewById(R.id.sw_version_value);
        m_hwVersion = (TextView)findViewById(R.id.hw_version_value);
        m_SSID = (TextView)findViewById(R.id.ssid_value);
        m_hostNum = (TextView)findViewById(R.id.device_connect_value);
        m_IMEI = (TextView)findViewById(R.id.imei_value);

        // Registration happens before the request below is sent, so its response can reach the
        // receiver.
        registerReceiver(m_Receiver, new IntentFilter(MessageUti.SYSTEM_GET_SYSTEM_INFO_REQUSET));
        registerReceiver(m_Receiver, new IntentFilter(MessageUti.WLAN_GET_NUMBER_OF_HOST_ROLL_REQUSET));
        registerReceiver(m_Receiver, new IntentFilter(MessageUti.WLAN_GET_WLAN_SETTING_REQUSET));
        getDeviceInfo();
        // Draws the values already held right away; the response to the request redraws them when
        // it arrives.
        showDeviceInfo();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the three registrations in onCreate.
        unregisterReceiver(m_Receiver);
        super.onDestroy();
    }

    private void showDeviceInfo() {
        SystemInfo device=BusinessMannager.getInstance().getSystemInfo();
        m_fwVersion.setText(device.getSwVersion());
        m_hwVersion.setText(device.getHwVersion());
        m_SSID.setText(BusinessMannager.getInstance().getSsid());
        // Concatenating with an empty string turns the int into text; passing an int to setText
        // would make it look up a string resource by that id.
        m_hostNum.setText(""+BusinessMannager.getInstance().getHostNum());
        m_IMEI.setText(device.getIMEI());

    }

    private void getDeviceInfo()
    {
        // The system-info request carries no parameters.
        DataValue data=new DataValue();
        BusinessMannager.getInstance().sendRequestMessage(MessageUti.SYSTEM_GET_SYSTEM_INFO_REQUSET, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }

    private class DeviceInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any of the three actions triggers a full redraw, not just the field it concerns.
            if (intent.getAction().equals(MessageUti.SYSTEM_GET_SYSTEM_INFO_REQUSET)
                    ||intent.getAction().equals(MessageUti.WLAN_GET_NUMBER_OF_HOST_ROLL_REQUSET)
                    ||intent.getAction().equals(MessageUti.WLAN_GET_WLAN_SETTING_REQUSET)
                    ) {
                // A missing result extra defaults to 0 and is treated as success.
                int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
                if (nResult == 0)
                {
                    showDeviceInfo();
                }

            }
        }
    }
}
