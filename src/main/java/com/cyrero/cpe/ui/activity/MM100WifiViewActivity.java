/*
 * Lists the access points found by the device and lets the user connect to one or disconnect from
 * the current one. onResume calls requestAPInfo, registers for the list-start, list-result and
 * disconnect actions, shows the refresh spinner and fills the list from cached data. onPause calls
 * removeAPInfo and hides both spinners. Each successful list response rebuilds m_listData from
 * getMM100AccessPoints, sorts it with the connected point first, and refreshes the adapter. A tap
 * on the connected point sends a disconnect request, a tap on an open point sends a select request
 * with an empty password, and a tap on a secured point opens a password dialog.
 */
package com.cyrero.cpe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrero.cpe.R;
import com.cyrero.cpe.business.BusinessMannager;
import com.cyrero.cpe.business.model.MM100RemoteAPModel;
import com.cyrero.cpe.business.wlan.MM100AccessPoint;
import com.cyrero.cpe.business.wlan.MM100AccessPointsList;
import com.cyrero.cpe.common.DataValue;
import com.cyrero.cpe.common.ENUM;
import com.cyrero.cpe.common.ListItem;
import com.cyrero.cpe.common.MessageUti;
import com.cyrero.cpe.ui.dialog.M100eEnterPasswordDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MM100WifiViewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button m_backBtn = null;
    private ProgressBar m_refreshProgress;
    private ProgressBar m_waitingProgress;
    private ListView m_listView = null;
    /**
     * Shared by the adapter and onItemClick. List positions index straight into it, so it must
     * change only together with notifyDataSetChanged.
     */
    private ArrayList<ListItem.MM100WifiLstItem> m_listData = new ArrayList<ListItem.MM100WifiLstItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m100_settings_wifi_view);
        m_bNeedBack = false;
        m_backBtn = (Button)findViewById(R.id.btn_back);
        m_backBtn.setOnClickListener(this);

        m_refreshProgress = (ProgressBar)findViewById(R.id.refresh_progress);
        m_waitingProgress = (ProgressBar)findViewById(R.id.waiting_progress);

        m_listView = (ListView)findViewById(R.id.listView_wifi_list);
        m_listView.setOnItemClickListener(this);
        ListAdapter listAdapter = new ListAdapter(this);
        m_listView.setAdapter(listAdapter);
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent) {
        super.onBroadcastReceive(context, intent);
        if (intent.getAction().equals(MessageUti.WLAN_GET_MM100_ACCESS_POINTS_LIST_REQUSET)) {
            int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
            String strErrorCode = intent.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);
            // Success needs a result of 0 and an empty error code. The refresh spinner is hidden
            // only on success, so a failed response leaves it spinning.
            if (nResult == 0 && strErrorCode.length() == 0) {
                getListData();
                m_refreshProgress.setVisibility(View.GONE);
            }
        } else if (intent.getAction().equals(MessageUti.CPE_GET_MM100_ACCESS_POINTS_LIST_START)) {
            // A new scan has started, so the spinner shows again even if the list already has
            // data.
            m_refreshProgress.setVisibility(View.VISIBLE);
        } else if (intent.getAction().equals(MessageUti.WLAN_DISSCONNECT_MM100_CLIENT_POINT_REQUSET)) {
            // The disconnect response hides the waiting spinner whatever its result.
            m_waitingProgress.setVisibility(View.GONE);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusinessMannager.getInstance().requestAPInfo();
        registerReceiver(m_msgReceiver, new IntentFilter(MessageUti.WLAN_GET_MM100_ACCESS_POINTS_LIST_REQUSET));
        registerReceiver(m_msgReceiver, new IntentFilter(MessageUti.CPE_GET_MM100_ACCESS_POINTS_LIST_START));
        registerReceiver(m_msgReceiver, new IntentFilter(MessageUti.WLAN_DISSCONNECT_MM100_CLIENT_POINT_REQUSET));

        // The spinner shows until a successful list response arrives, while the cached list is
        // drawn at once.
        m_refreshProgress.setVisibility(View.VISIBLE);
        getListData();
    }

    @Override
    public void onPause() {
        // Pairs with requestAPInfo in onResume.
        BusinessMannager.getInstance().removeAPInfo();
        m_waitingProgress.setVisibility(View.GONE);
        m_refreshProgress.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back: {
                finish();
                break;
            }

        }
    }

    private void getListData()
    {
        // The list is cleared and rebuilt each time, so points missing from the new scan drop out.
        m_listData.clear();

        MM100AccessPointsList allAP = BusinessMannager.getInstance().getMM100AccessPoints();
        // With no cached list, the view ends up empty.
        if (null != allAP) {
            for (int i = 0;i < allAP.AccessPointsList.size(); i ++) {
                MM100AccessPoint ap = allAP.AccessPointsList.get(i);
                ListItem.MM100WifiLstItem apItem = new ListItem.MM100WifiLstItem();
                apItem.id = ap.Id;
                // Converts the raw security value to the enum that the adapter and onItemClick
                // compare against.
                apItem.securityMode = ENUM.SecurityMode.build(ap.SecurityMode);
                apItem.signalStrength = ap.SignalStrength;
                apItem.ssid = ap.Ssid;
                apItem.channel = ap.Channel;
                apItem.tkip_aes = ap.tkip_aes;
                apItem.encrypt = ap.encrypt;
                m_listData.add(apItem);
            }
        }

        // Sorting must finish before the adapter is notified, or rows would be drawn in scan
        // order.
        Collections.sort(m_listData, new SortListData());
        ((ListAdapter)m_listView.getAdapter()).notifyDataSetChanged();
    }

    // connected access point first, then by descending signal strength
    private class SortListData implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            ListItem.MM100WifiLstItem c1 = (ListItem.MM100WifiLstItem)o1;
            ListItem.MM100WifiLstItem c2 = (ListItem.MM100WifiLstItem)o2;
            int nResult = 0;

            MM100RemoteAPModel connectedAP = BusinessMannager.getInstance().getMM100RemoteAP();
            if (connectedAP.m_wifiConnectedStatus == ENUM.WIFIConnectStatus.Connected
                    && connectedAP.m_strRemoteAP.equalsIgnoreCase(c1.ssid)) {
                nResult = -1;
            } else if (connectedAP.m_wifiConnectedStatus == ENUM.WIFIConnectStatus.Connected
                    && connectedAP.m_strRemoteAP.equalsIgnoreCase(c2.ssid)) {
                nResult = 1;
            } else {
                if (c1.signalStrength > c2.signalStrength) {
                    nResult = -1;
                } else if (c1.signalStrength < c2.signalStrength) {
                    nResult = 1;
                }
            }
            return nResult;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        MM100RemoteAPModel connectedAP = BusinessMannager.getInstance().getMM100RemoteAP();

        ListItem.MM100WifiLstItem item = m_listData.get(position);
        // Uses the same test as getView, so the row marked connected is the one whose tap
        // disconnects.
        if (connectedAP.m_strRemoteAP.equalsIgnoreCase(item.ssid)
                && connectedAP.m_wifiConnectedStatus == ENUM.WIFIConnectStatus.Connected) {
            m_waitingProgress.setVisibility(View.VISIBLE);
            // The disconnect request carries no parameters; its response hides the waiting
            // spinner.
            BusinessMannager.getInstance().sendRequestMessage(MessageUti.WLAN_DISSCONNECT_MM100_CLIENT_POINT_REQUSET, null);
        } else {
            // Open networks connect directly. The select request carries the point's id, ssid,
            // channel, encrypt and tkip_aes values with an empty password.
            if (item.securityMode == ENUM.SecurityMode.Disable) {
                DataValue data = new DataValue();
                data.addParam("id", item.id);
                data.addParam("password", "");
                data.addParam("ssid", item.ssid);
                data.addParam("encrypt", item.encrypt);
                data.addParam("tkip_aes", item.tkip_aes);
                data.addParam("channel", item.channel);
                BusinessMannager.getInstance().sendRequestMessage(MessageUti.WLAN_SELECT_MM100_ACCESS_POINT_REQUSET, data);
            } else {
                // Secured networks go through the password dialog, which receives the tapped item.
                M100eEnterPasswordDialog enterPasswordDia = new M100eEnterPasswordDialog(this);
                enterPasswordDia.setDataItem(m_listData.get(position));
                enterPasswordDia.showDialog();
            }
        }
    }

    /**
     * Rows are read from m_listData by position; getItem and getItemId are not used to find data.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return m_listData.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row already holds its ViewHolder in its tag, so findViewById runs only
            // when a row is first inflated.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.m100_wifi_item_view, null);
                holder.itemSSID = (TextView) convertView.findViewById(R.id.textview_wifi_name);
                holder.itemPrompt = (TextView) convertView.findViewById(R.id.textview_wifi_info);
                holder.itemWifiStatus = (ImageView) convertView.findViewById(R.id.imageview_wifi_status);
                holder.itemSignal = (ImageView) convertView.findViewById(R.id.imageview_signal);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MM100RemoteAPModel connectedAP = BusinessMannager.getInstance().getMM100RemoteAP();
            ListItem.MM100WifiLstItem item = m_listData.get(i);
            holder.itemSSID.setText(item.ssid);

            // Strength values outside 0 to 4 keep this default, so such a secured point also shows
            // wifi_0 rather than a lock icon.
            int nSignalImageId = R.drawable.wifi_0;

            if (item.securityMode == ENUM.SecurityMode.Disable) {
                if (item.signalStrength == 0) nSignalImageId = R.drawable.wifi_0;
                if (item.signalStrength == 1) nSignalImageId = R.drawable.wifi_1;
                if (item.signalStrength == 2) nSignalImageId = R.drawable.wifi_2;
                if (item.signalStrength == 3) nSignalImageId = R.drawable.wifi_3;
                if (item.signalStrength == 4) nSignalImageId = R.drawable.wifi_4;
            } else {
                if (item.signalStrength == 0) nSignalImageId = R.drawable.wifi_lock_0;
                if (item.signalStrength == 1) nSignalImageId = R.drawable.wifi_lock_1;
                if (item.signalStrength == 2) nSignalImageId = R.drawable.wifi_lock_2;
                if (item.signalStrength == 3) nSignalImageId = R.drawable.wifi_lock_3;
                if (item.signalStrength == 4) nSignalImageId = R.drawable.wifi_lock_4;
            }
            holder.itemSignal.setBackgroundResource(nSignalImageId);

            // Security modes not listed below keep the no-password text.
            int nWifiPromptId = R.string.m100_wifi_view_no_password;
            if (item.securityMode == ENUM.SecurityMode.Disable) nWifiPromptId = R.string.m100_wifi_view_no_password;
            if (item.securityMode == ENUM.SecurityMode.WEP) nWifiPromptId = R.string.m100_wifi_view_wep;
            if (item.securityMode == ENUM.SecurityMode.WPA) nWifiPromptId = R.string.m100_wifi_view_wpa;
            if (item.securityMode == ENUM.SecurityMode.WPA2) nWifiPromptId = R.string.m100_wifi_view_wpa2;
            if (item.securityMode == ENUM.SecurityMode.WPA_WPA2) nWifiPromptId = R.string.m100_wifi_view_wpa_wpa2;

            // The connected point's prompt replaces the security text, and only that row shows the
            // status icon.
            if (connectedAP.m_strRemoteAP.equalsIgnoreCase(item.ssid)
                    && connectedAP.m_wifiConnectedStatus == ENUM.WIFIConnectStatus.Connected) {
                nWifiPromptId = R.string.m100_wifi_view_connected;
                holder.itemWifiStatus.setVisibility(View.VISIBLE);
            } else {
                holder.itemWifiStatus.setVisibility(View.GONE);
            }
            holder.itemPrompt.setText(nWifiPromptId);

            return convertView;
        }

        /**
         * Caches the four child views of a row so recycled rows can be refilled without lookups.
         */
        public final class ViewHolder{
            public TextView itemSSID;
            public TextView itemPrompt;
            public ImageView itemWifiStatus;
            public ImageView itemSignal;
        }
    }
}
