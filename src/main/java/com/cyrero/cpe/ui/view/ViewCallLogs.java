/*
 * Shows the device's call log as one list, grouped by day with a header row above each day's
 * calls, or a text with an icon when the list is empty. onResume registers a broadcast receiver
 * and starts the call-log task, then builds rows from whatever call logs are already cached. Each
 * successful call-log broadcast rebuilds the rows. A successful SIM-status broadcast either
 * restarts the task, if the SIM is accessible, or marks the log as not fetched. The flat row list
 * m_lstCallLog is shared between getListData, which fills it, and the inner adapter, which renders
 * and clicks it.
 */
package com.cyrero.cpe.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrero.cpe.R;
import com.cyrero.cpe.business.BusinessMannager;
import com.cyrero.cpe.business.model.CallLogModel;
import com.cyrero.cpe.business.model.SimStatusModel;
import com.cyrero.cpe.common.Const;
import com.cyrero.cpe.common.ENUM;
import com.cyrero.cpe.common.MessageUti;
import com.cyrero.cpe.ui.activity.CallLogDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ViewCallLogs extends BaseViewImpl 
{
	/**
	 * Flat rows for the list view. A date row has isDateItem true and a date string. A call row
	 * has isDateItem false plus id, number, name, type and a formatted time.
	 */
	private ArrayList<Map<String, Object>> m_lstCallLog = new ArrayList<Map<String, Object>>();
	private ListView m_lstCallLogView;

	private ViewCallLogsBroadcastReceiver m_viewCallLogsMsgReceiver;
	 
	private TextView m_noCallLogsTv = null;
	
	/**
	 * Set true only after a successful call-log reply, and reset by onDestroy or when the SIM is
	 * not accessible. An empty list then reads "empty" if true and "unavailable" if false.
	 */
	private boolean m_bAlreadyGet = false;
	
	public ViewCallLogs(Context context) 
	{
		super(context);
        init();
	}

	/**
	 * The adapter keeps no data of its own and reads m_lstCallLog directly, so getListData only
	 * needs to refill that list and notify.
	 */
	protected void init() 
	{
		this.m_view = LayoutInflater.from(m_context).inflate(R.layout.view_call_logs, null);

		m_lstCallLogView = (ListView) this.m_view.findViewById(R.id.call_log_list_view);
		
		CallLogListAdapter callLogAdapter = new CallLogListAdapter(this.m_context);
		
		this.m_lstCallLogView.setAdapter(callLogAdapter);
		
		m_noCallLogsTv = (TextView) m_view.findViewById(R.id.no_calllog);
	}

	/**
	 * Both filters go to the same receiver, which tells the two actions apart by the intent's
	 * action.
	 */
	public void onResume() 
	{
		m_viewCallLogsMsgReceiver = new ViewCallLogsBroadcastReceiver();
		m_context.registerReceiver(m_viewCallLogsMsgReceiver, new IntentFilter(MessageUti.CALLLOG_GET_CALLLOG_LIST_ROLL_REQUSET));
		m_context.registerReceiver(m_viewCallLogsMsgReceiver, new IntentFilter(MessageUti.SIM_GET_SIM_STATUS_ROLL_REQUSET));
		
		BusinessMannager.getInstance().startGetCallLogTask();
		
		// Renders the cached list at once, before any fresh broadcast arrives.
		getListData();
	}

	/**
	 * Unregistering a receiver that was never registered throws, so any exception here is
	 * swallowed.
	 */
	public void onPause() 
	{
		try
		{
			m_context.unregisterReceiver(m_viewCallLogsMsgReceiver);
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * Clearing the flag makes an empty list show the "unavailable" text until a new successful
	 * fetch.
	 */
	public void onDestroy() 
	{
		BusinessMannager.getInstance().stopGetCallLogTask();
		
		m_bAlreadyGet = false;
	}
	
	public void onEntryPage()
	{
		BusinessMannager.getInstance().refreshCallLogListAtOnce();
	}
	
	/**
	 * Appends one header row for the day of callLog. It compares year, month and day with today
	 * and with the moment 24 hours ago, using the local-time Date getters, and falls back to the
	 * formatted date.
	 */
	private void addDateItem(CallLogModel callLog)
	{
		Map<String, Object> dateRow = new HashMap<String, Object>();
		dateRow.put("isDateItem", true);
		
		Date now = new Date();
		// 1000*60*60*24 = 86,400,000 ms. For example, a call at 23:50 on the previous day matches
		// this date and is labelled as yesterday.
		Date yestoday = new Date(now.getTime() - 1000 * 60 * 60 * 24);
		
		if ((now.getYear() == callLog.m_Time.getYear())
			&& (now.getMonth() == callLog.m_Time.getMonth())
			&& (now.getDate() == callLog.m_Time.getDate()))
		{
			dateRow.put("date", m_context.getResources().getString(R.string.call_log_today));
		}
		else if ((yestoday.getYear() == callLog.m_Time.getYear())
			&& (yestoday.getMonth() == callLog.m_Time.getMonth())
			&& (yestoday.getDate() == callLog.m_Time.getDate()))
		{
			dateRow.put("date", m_context.getResources().getString(R.string.call_log_yestoday));
		}
		else
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat(Const.DATE_CALL_LOG_FORMATE);
			String strDate = dateFormat.format(callLog.m_Time);
			dateRow.put("date", strDate);
		}
		
		m_lstCallLog.add(dateRow);
	}
	
	/**
	 * Rebuilds m_lstCallLog from the cached call logs, newest first, with a date header before the
	 * first call of each calendar day. For example, two calls today and one the day before give
	 * five rows: header, call, call, header, call.
	 */
	private void getListData()
	{
	
		m_lstCallLog.clear();
		
		ArrayList<CallLogModel> callogList = BusinessMannager.getInstance().getCallLogList();
		// Sorting newest-first is what lets a single comparison with the previous entry detect a
		// day change.
		Collections.sort(callogList, new SortByTime());
		
		for (int i=0;i<callogList.size();i++)
		{
			CallLogModel callLog = callogList.get(i);

			
			if (i == 0)
			{
				addDateItem(callLog);
			}
			else
			{
				Date date1 = callLog.m_Time;
				Date date2 = callogList.get(i-1).m_Time;
				
				// A header is added only when this call's year, month or day differs from the
				// previous call's.
				if (!((date2.getYear() == date1.getYear())
					&& (date2.getMonth() == date1.getMonth())
					&& (date2.getDate() == date1.getDate())))
				{
					addDateItem(callLog);
				}
			}
			
			Map<String, Object> callRow = new HashMap<String, Object>();
			callRow.put("isDateItem", false);
			callRow.put("id", callLog.m_Id);
			callRow.put("number", callLog.m_TelNumber);
			callRow.put("name",callLog.m_TelName);
			callRow.put("type", callLog.m_Type);
			
			SimpleDateFormat timeFormat = new SimpleDateFormat(Const.DATE_CALL_LOG_TIME_FORMATE);
			String strTime = timeFormat.format(callLog.m_Time);
			callRow.put("time", strTime);
			
			
			m_lstCallLog.add(callRow);
		}
		
		// Every call adds at least one row, so the list is empty only when there are no call logs
		// at all.
		if (m_lstCallLog.size() == 0)
		{
			m_noCallLogsTv.setVisibility(View.VISIBLE);
			m_lstCallLogView.setVisibility(View.GONE);
			
			Drawable d;
			if (m_bAlreadyGet)
			{
				m_noCallLogsTv.setText(R.string.call_log_empty);
				d = m_context.getResources().getDrawable(R.drawable.call_log_empty);
			}
			else
			{
				m_noCallLogsTv.setText(R.string.call_log_unavailable);
				d = m_context.getResources().getDrawable(R.drawable.call_log_unavailable);
			}
			// setCompoundDrawables draws using the drawable's existing bounds, so they are set to
			// its minimum size first, with the icon placed above the text.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			m_noCallLogsTv.setCompoundDrawables(null, d, null, null);
		}
		else
		{
			m_noCallLogsTv.setVisibility(View.GONE);
			m_lstCallLogView.setVisibility(View.VISIBLE);
			
			((CallLogListAdapter)m_lstCallLogView.getAdapter()).notifyDataSetChanged();
		}

	}
	
	/**
	 * Orders call logs by time in descending order, comparing milliseconds, so later calls come
	 * first and equal times tie.
	 */
	private class SortByTime implements Comparator
	{
		@Override
		public int compare(Object o1, Object o2) 
		{
			CallLogModel c1 = (CallLogModel) o1;
			CallLogModel c2 = (CallLogModel) o2;

			if (c1.m_Time.getTime() > c2.m_Time.getTime())
			{
				return -1;
			}
			else if (c1.m_Time.getTime() == c2.m_Time.getTime())
			{
				return 0;
			}
			else
			{
				return 1;
			}
		}
	}
	
	/**
	 * Renders m_lstCallLog by position. Each row layout holds both a date section and a call
	 * section, and one of them is hidden per row.
	 */
	private class CallLogListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		
		public CallLogListAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}
		  
		public int getCount() 
		{
			return m_lstCallLog.size();
		}

		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position) 
		{
			return 0;
		}
		
		/**
		 * Caches the child views of an inflated row in its tag, so a recycled row needs no new
		 * findViewById lookups.
		 */
		public final class ViewHolder
		{
			public LinearLayout dateLayot;
			public TextView date;
			
			public RelativeLayout callLogContentLayout;
			public TextView number;
			public ImageView type;
			public TextView time;
		}

		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.call_log_list_adapter, null);
				
				holder.dateLayot = (LinearLayout) convertView.findViewById(R.id.call_log_date_layout);
				holder.date = (TextView) convertView.findViewById(R.id.date_textview);
				
				holder.callLogContentLayout = (RelativeLayout)convertView.findViewById(R.id.call_log_content_layout);
				holder.number = (TextView) convertView.findViewById(R.id.call_log_number);
				holder.type = (ImageView) convertView.findViewById(R.id.call_log_type);
				holder.time = (TextView) convertView.findViewById(R.id.call_log_time);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// One recycled view can switch between date and call rows, so both sections have their
			// visibility set on every bind.
			boolean bIsDateItem = (Boolean)m_lstCallLog.get(position).get("isDateItem");
			if (bIsDateItem)
			{
				holder.callLogContentLayout.setVisibility(View.GONE);
				holder.dateLayot.setVisibility(View.VISIBLE);
				holder.date.setText((String)m_lstCallLog.get(position).get("date"));
			}
			else
			{
				holder.callLogContentLayout.setVisibility(View.VISIBLE);
				holder.dateLayot.setVisibility(View.GONE);
				
				String strName = (String)m_lstCallLog.get(position).get("name");
				// A call with a null or empty name shows the number instead.
				if((strName==null)||(strName.length()==0))
				{
				holder.number.setText((String)m_lstCallLog.get(position).get("number"));
				}
				else
				{
					holder.number.setText(strName);
				}
				
				int nType = (Integer)m_lstCallLog.get(position).get("type");
				// Type 1 gets the received icon, type 2 the called icon, and any other value the
				// missed icon.
				if (nType == 1)
				{
					holder.type.setBackgroundResource(R.drawable.call_log_recieved);
				}
				else if (nType == 2)
				{
					holder.type.setBackgroundResource(R.drawable.call_log_called);
				}
				else
				{
					holder.type.setBackgroundResource(R.drawable.call_log_missed);
				}
				
				holder.time.setText((String)m_lstCallLog.get(position).get("time"));
			}
			
			// The id is read at click time from the row at this position. On date rows the content
			// layout is hidden, so it cannot be tapped.
			holder.callLogContentLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					Intent it = new Intent(m_context, CallLogDetailActivity.class);
					it.putExtra("call_log_id", (Integer)m_lstCallLog.get(position).get("id"));
					m_context.startActivity(it);
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Success means a result of 0 and an empty error code. Replies that fail are ignored and leave
	 * the current rows as they are.
	 */
	private class ViewCallLogsBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{	
			if (intent.getAction().equals(MessageUti.CALLLOG_GET_CALLLOG_LIST_ROLL_REQUSET))
			{
				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);
				if ((nResult == 0) && (strErrorCode.length() == 0))
				{
					m_bAlreadyGet = true;
					getListData();
				}
			}
			
			if (intent.getAction().equals(MessageUti.SIM_GET_SIM_STATUS_ROLL_REQUSET))
			{
				int nResult = intent.getIntExtra(MessageUti.RESPONSE_RESULT, 0);
				String strErrorCode = intent.getStringExtra(MessageUti.RESPONSE_ERROR_CODE);
				if ((nResult == 0) && (strErrorCode.length() == 0))
				{
					SimStatusModel simStatus = BusinessMannager.getInstance().getSimStatus();
					// An accessible SIM restarts the call-log task. Any other state makes an empty
					// list show the "unavailable" text.
					if (simStatus.m_SIMState == ENUM.SIMState.Accessable)
					{
						// sim card is present and ready
						BusinessMannager.getInstance().startGetCallLogTask();
					}
					else
					{
						m_bAlreadyGet = false;
					}
				}
			}
		}
	}
}
