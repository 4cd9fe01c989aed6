/*
 * Settings menu that opens the Wi-Fi list or the device info screen and shows a banner naming the
 * remote access point the device is connected to. The banner is drawn from the cached
 * MM100RemoteAPModel on every resume and again when a remote-AP response reports success. The
 * inherited m_msgReceiver is registered for that response action in onResume, and
 * onBroadcastReceive handles it.
 */
package com.cyrero.cpe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrero.cpe.R;
import com.cyrero.cpe.business.BusinessMannager;
import com.cyrero.cpe.business.model.MM100RemoteAPModel;
import com.cyrero.cpe.common.ENUM;
import com.cyrero.cpe.common.MessageUti;

public class MM100SettingsMainActivity extends BaseActivity implements View.OnClickListener {
    private Button m_backBtn = null;
    private LinearLayout m_settingWifi = null;
    private RelativeLayout m_settingDeviceInfo = null;
    private LinearLayout m_connectedPromptLayout = null;
    private TextView m_connectedPromptTv = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m100_settings_view);
        m_bNeedBack = false;
        m_backBtn = (Button)findViewById(R.id.btn_back);
        m_backBtn.setOnClickListener(this);

        m_settingWifi = (LinearLayout)findViewById(R.id.wifi_settings);
        m_settingWifi.setOnClickListener(this);

        m_settingDeviceInfo = (RelativeLayout)findViewById(R.id.device_info);
        m_settingDeviceInfo.setOnClickListener(this);

        m_connectedPromptLayout = (LinearLayout)findViewById(R.id.connect_tip_layout);
        m_connectedPromptTv = (TextView)findViewById(R.id.connect_ssid_prompt);
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent) {
        super.onBroadcastReceive(context, intent);
        // Only the remote-AP response is handled here; super handles anything else.
        if (intent.getAction().equals(MessageUti.WLAN_GET_MM100_REMOTE_AP_REQUSET)) {
            int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
            String strErrorCode = intent.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);

            // Success needs both a result of 0 and an empty error code; otherwise the banner keeps
            // its last state.
            if (nResult == 0 && strErrorCode.length() == 0) {
                showConnectedPrompt();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Draws from cached data before any new response arrives, so the banner is right as soon
        // as the screen returns.
        showConnectedPrompt();
        registerReceiver(m_msgReceiver, new IntentFilter(MessageUti.WLAN_GET_MM100_REMOTE_AP_REQUSET));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void showConnectedPrompt() {
        MM100RemoteAPModel m100RemoteAP = BusinessMannager.getInstance().getMM100RemoteAP();
        // Only the Connected status shows the banner; any other status hides it.
        if (m100RemoteAP.m_wifiConnectedStatus == ENUM.WIFIConnectStatus.Connected) {
            m_connectedPromptLayout.setVisibility(View.VISIBLE);

            // The resource is used as a format string whose argument is the remote AP name held in
            // the model.
            String strMess = getResources().getString(R.string.m100_settings_connect_to);
            strMess = String.format(strMess, m100RemoteAP.m_strRemoteAP);
            m_connectedPromptTv.setText(strMess);
        } else {
            m_connectedPromptLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps on other views fall through without action.
        switch (view.getId()) {
            case R.id.btn_back: {
                finish();
                break;
            }
            case R.id.wifi_settings: {
                wifiSettingsClick();
                break;
            }
            case R.id.device_info: {
                deviceInfoSettingsClick();
                break;
            }
        }
    }

    private void wifiSettingsClick() {
        Intent it = new Intent(this, MM100WifiViewActivity.class);
        startActivity(it);
    }

    private void deviceInfoSettingsClick() {
        Intent it = new Intent(this, DeviceInfoActivity.class);
        startActivity(it);
    }
}
