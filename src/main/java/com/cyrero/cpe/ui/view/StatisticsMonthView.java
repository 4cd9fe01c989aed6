/*
 * Draws a horizontally scrollable chart of daily traffic. Each day's height is its download plus
 * upload bytes, plotted against a five-step megabyte axis as a filled area, with day numbers and
 * month names underneath. Callers fill the days with generateDateList and the usage with
 * setDataList. Each onDraw then lays everything out again from the current size, in this order:
 * scale, left edge, day spacing, then the clamped scroll offset. Drags reach the gesture listener
 * through dispatchTouchEvent and shift m_fStartDrawPos before a redraw.
 */
package com.cyrero.cpe.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.cyrero.cpe.R;
import com.cyrero.cpe.business.model.UsageHistoryItemModel;
import com.cyrero.cpe.common.DataUti;
import com.cyrero.cpe.ui.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class StatisticsMonthView  extends View
{
	/**
	 * Gap count between horizontal lines; the labels in onDraw assume five.
	 */
	private static int INTERVAL_COUNT = 5;        // Y轴刻度数
	/**
	 * Base day spacing, left edge and right margin are in pixels of an 800x480 layout; init
	 * multiplies each by m_ratio.
	 */
	private static int WIDTH_PER_DAY_INIT=40;
	private static float WIDTH_PER_DAY = WIDTH_PER_DAY_INIT;
	private static int RIGHT_PADDING = 10;        // 右侧空余

	private static int RIGHT_PADDING_INIT = 10;        // 右侧空余

	private static int LINE_START_INIT_POS=60;	//起始位置
	private static float LINE_START_POS=LINE_START_INIT_POS;	//起始位置
	private static int  PADING_LEFT_AFTER_SCALE_STRING = 10;  // 图形左侧与刻度值右端的距离
	
	Paint mLinePaint;
	Paint mPaintForData;
	Paint mDataBgPaint;
	Paint mPaintForText;
	Paint mPaintForScaleText;
	Paint mMaskPaint;
	Paint mPaintForDateText;

	private Context m_context;
	private Scroller mScroller;
	private GestureDetector mGestureDetector;
	/**
	 * Copied in by setDataList; a day with no entry whose date string matches is plotted as zero.
	 */
	private ArrayList<UsageHistoryItemModel> mlstUsageinfo=new ArrayList<UsageHistoryItemModel>();
	/**
	 * One element per consecutive calendar day from generateDateList; element i is drawn at
	 * m_fStartDrawPos + i * WIDTH_PER_DAY.
	 */
	private Vector<Date> mDateLst=new Vector<Date>();
	
    /**
     * X of the first day; drags move it freely, and onDraw clamps it through adjustDrawPos before
     * drawing.
     */
    private float m_fStartDrawPos = LINE_START_POS;
    /**
     * Screen size relative to the standard layout; every hard-coded pixel offset in onDraw is
     * multiplied by it.
     */
    private float m_ratio=1.0f;
	public StatisticsMonthView( Context context )
	{
		super( context );
		m_context = context;
		init();
	}
	
	public StatisticsMonthView( Context context, AttributeSet attrs )
	{
		super(context, attrs);
		m_context = context;
		init();
	}

	public StatisticsMonthView( Context context, AttributeSet attrs, int defStyle )
	{
		super(context, attrs, defStyle);
		m_context = context;
		init();
	}
	
	/**
	 * The smaller of the two axis ratios keeps layout sizes within both screen dimensions; a
	 * 1080x1920 portrait screen gives min(1080/480, 1920/800) = 2.25, so the left edge becomes
	 * 135, the day spacing 90 and the right margin 22.
	 */
	protected void init()
	{		
		//获取当前屏幕与标准布局（800x480）的缩放比例
		Configuration cf = getResources().getConfiguration();
		int nStandardW,nStandardH;
		if(cf.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			nStandardW = 800;
			nStandardH =480;
		}
		else
		{
			nStandardW =480;
			nStandardH =800;
		}
		int screenWidth= MainActivity.m_displayMetrics.widthPixels;
		int screenHeight= MainActivity.m_displayMetrics.heightPixels;
		float ratioWidth=screenWidth/(float)nStandardW;
		float ratioHeight=screenHeight/(float)nStandardH;
		
	    m_ratio=Math.min(ratioWidth, ratioHeight);

	    LINE_START_POS=(int) (LINE_START_INIT_POS*m_ratio);
	    m_fStartDrawPos=LINE_START_POS;
	    WIDTH_PER_DAY=(int) (WIDTH_PER_DAY_INIT*m_ratio);
	    RIGHT_PADDING=(int) (RIGHT_PADDING_INIT*m_ratio);
	    
		mLinePaint = new Paint(); 
		mLinePaint.setStyle(Style.STROKE);  
		mLinePaint.setStrokeWidth(1.0f);  
		mLinePaint.setARGB(0xff, 255, 255, 255);
		
		mDataBgPaint = new Paint();
		mDataBgPaint.setStyle(Style.FILL);
		mDataBgPaint.setAntiAlias(true);
		mPaintForText=new Paint();
		mPaintForText.setARGB(0xff, 255, 255, 255);
		mPaintForText.setTextAlign(Align.LEFT);
		mPaintForText.setStyle(Style.STROKE);
		mPaintForText.setAntiAlias(true);
		
        mPaintForScaleText=new Paint();
        mPaintForScaleText.setARGB(0xff, 255, 255, 255);
        mPaintForScaleText.setTextAlign(Align.RIGHT);
        mPaintForScaleText.setStyle(Style.STROKE);
        mPaintForScaleText.setAntiAlias(true);

        mPaintForDateText=new Paint();
        mPaintForDateText.setARGB(0xff, 255, 255, 255);
        mPaintForDateText.setTextAlign(Align.CENTER);
        mPaintForDateText.setAntiAlias(true);
        mMaskPaint = new Paint();
        mMaskPaint.setStrokeWidth(1);
        mMaskPaint.setColor(getResources().getColor(R.color.mask_color));
        mMaskPaint.setAntiAlias(true);
		mPaintForData=new Paint();
		mPaintForData.setColor(getResources().getColor(R.color.data_color));
		mPaintForData.setStyle(Style.FILL);
		mPaintForData.setAntiAlias(true);
        // Being clickable makes the view consume the initial down event, so the following move
        // events of a drag are delivered to it as well.
        setClickable( true );
        setLongClickable( true );		
        mScroller=new Scroller(getContext(), new DecelerateInterpolator(0.5f));
        mGestureDetector = new GestureDetector( getContext(), new CustomGestureListener());
	}	
	
	@Override  
	public boolean dispatchTouchEvent(MotionEvent ev)   
	{		
		// Every event reaches the gesture detector before normal dispatch, and the value of normal
		// dispatch is what gets returned.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Replaces the entries with a copy of the given list; nothing is redrawn until the view is
	 * invalidated.
	 */
	public void setDataList(ArrayList<UsageHistoryItemModel> dataLst)
	{	
		mlstUsageinfo.clear();
		mlstUsageinfo.addAll(dataLst);
	}

	/**
	 * Adds one date per day, from the start up to the end inclusive, each at the start's time of
	 * day; the callers' calendars are copied, so they are not changed. If the start lies after the
	 * end, the list ends up empty. With a start at 10:00 and an end at 09:00 two days later, only
	 * two dates are added, because the third would pass the end's millisecond value.
	 */
	public void generateDateList(Calendar caStart,Calendar caEnd)
	{
	    Calendar caStartTemp = Calendar.getInstance();
	    Calendar caEndTemp = Calendar.getInstance();
	    caStartTemp.setTime( caStart.getTime());
	    caEndTemp.setTime(caEnd.getTime());

	    mDateLst.clear();
	    long lEnd = caEndTemp.getTimeInMillis();
        while (caStartTemp.getTimeInMillis() <= lEnd)
        {
        	mDateLst.add(caStartTemp.getTime());
        	caStartTemp.add(Calendar.DATE, 1);
        }
	}
	
	/**
	 * A positive offset, as from a leftward drag, moves the chart left; limits are applied only at
	 * the next onDraw.
	 */
	public void setStartDrawPos(float fOffset)
	{
		m_fStartDrawPos -= fOffset;
		invalidate();
	}
	
	/**
	 * First keeps the first day from sitting right of the plot's left edge, then keeps the last
	 * day from sitting left of the right edge. The second check runs last, so it wins when both
	 * apply. With a single day the chart width is 0, so that day is placed at the right edge.
	 */
	private void adjustDrawPos()
	{
		if(m_fStartDrawPos > LINE_START_POS)
		{
			m_fStartDrawPos = LINE_START_POS;
		}

		float fChartViewWidth = (getDayCount() - 1) * WIDTH_PER_DAY;
		if(m_fStartDrawPos + fChartViewWidth < getLineEndX())
		{
			m_fStartDrawPos = getLineEndX() - fChartViewWidth;
		}
	}
	
	/**
	 * Resets the spacing, then grows it by half until the span from the first to the last day
	 * reaches the plot width. For example, with 7 days, a spacing of 40 and a 400 px plot: 240
	 * becomes 360, which becomes 540, and the spacing stops at 90. With zero or one day, the base
	 * spacing is kept.
	 */
	private void adjustWidtnPerDay()
	{		
		WIDTH_PER_DAY= (int) (WIDTH_PER_DAY_INIT *m_ratio); //恢复/调整每天宽度
		
		while(getDayCount() > 1)
		{
			float fChartViewWidth = (getDayCount() - 1) * WIDTH_PER_DAY;
			if(fChartViewWidth < getLineEndX() - LINE_START_POS)
			{
				WIDTH_PER_DAY *= 1.5;
			}
			else
			{
				break;
			}
		}
	}

    /**
     * Right edge of the plot area; the chart is positioned against it and the grid lines end
     * there.
     */
    private int getLineEndX()
    {
		return getWidth() - RIGHT_PADDING;
	}
	
    //计算刻度值字串的宽度（单位：像素）
	private int calScaleStringWidth(long nScale)
	{
		// Measures the top label, 5 * nScale plus the unit, at the same text size used when the
		// labels are drawn, so the plot's left edge leaves room for it.
		String strUnit=getResources().getString(R.string.home_custom_statistic_unit); 
		mPaintForScaleText.setTextSize(getResources().getDimension(R.dimen.dimen_textsize_12sp));
		String str =String.valueOf(5l*nScale)+strUnit;
		return (int)mPaintForScaleText.measureText(str);
	}	
	 @SuppressLint("DrawAllocation")
	@Override
	 protected void onDraw(Canvas canvas)
	 {
		 //计算刻度间隔
		long nScale=calculateScale(getMaxUsage());
        // nScale is megabytes per grid step and nMaxScale the megabytes at the top line.
        long nMaxScale = getMaxScale(nScale);
	    
        //根据刻度值字串的宽度设定图形显示区的左侧坐标
		int nScaleStringWidth=calScaleStringWidth(nScale);
	    // Must be set before adjustWidtnPerDay and adjustDrawPos, which both read the left edge.
	    LINE_START_POS=(int) (nScaleStringWidth+PADING_LEFT_AFTER_SCALE_STRING*m_ratio);	    
	    
        // 调整X轴
        adjustWidtnPerDay();
		adjustDrawPos();
		
		//计算Y轴单位刻度间隔
		int nDateTextHeight =(int) (50.0f*m_ratio);
		int nLineStartY=(int) (20.0f*m_ratio);
		// Plot height is the view height less 20 px at the top and 50 px for labels, all times
		// m_ratio; at ratio 1 with a 400 px view, each step is (400 - 20 - 50) / 5 = 66 and the
		// baseline sits at y 350.
		int nLineInterval=(getHeight() - nLineStartY-nDateTextHeight)/INTERVAL_COUNT;

		//确定折线图显示区域
		int nLineEndX=getLineEndX();	//右侧X坐标	
		float nLineStartX=LINE_START_POS;	//左侧X坐标	
		
		//直接画出整个折线区的效果
		canvas.save();
		// Hides the parts of the scrolled area that lie outside the plot; the extra pixel on the
		// right keeps a point exactly at the right edge visible.
		Rect clipDataRect=new Rect((int)LINE_START_POS,nLineStartY,getWidth() - RIGHT_PADDING + 1,nLineStartY+INTERVAL_COUNT*nLineInterval);
		canvas.clipRect(clipDataRect);   
		//计算每个刻度的间隔
		float nScaleInterval=WIDTH_PER_DAY;	
		Path pathMaskbtn=new Path();
		float fAxeisY;             
		// Starting on the baseline under the first day, and closing along it further down, makes
		// the path a filled area rather than a bare line.
		pathMaskbtn.moveTo(m_fStartDrawPos, nLineStartY + INTERVAL_COUNT * nLineInterval);       
		for(int i = 0; i < getDayCount(); i++)  //画出折线
		{	
		    Date date = mDateLst.elementAt(i);
		    SimpleDateFormat format=new SimpleDateFormat(DataUti.DATE_FORMATE);
			String strDate=format.format(date);
			long lUsage = getDayUsageByDate(strDate);		
			// Top of the axis in bytes; calculateScale never returns less than 10, so this divisor
			// is never zero.
			long lMaxUsage = nMaxScale *1048576l;	//1024l * 1024l
			if(lUsage >lMaxUsage)
			{
				lUsage = lMaxUsage;
			}
			if(lUsage>0)
			{	
				// The day's share of the axis measured down from the top; 75 MB against a 150 MB
				// top with a 330 px plot gives y = 350 - 165 = 185.
				fAxeisY = INTERVAL_COUNT * nLineInterval+ nLineStartY - INTERVAL_COUNT * nLineInterval *  lUsage/lMaxUsage;
			}
			else
			{
			    fAxeisY = INTERVAL_COUNT * nLineInterval+ nLineStartY ;
			}
			pathMaskbtn.lineTo(m_fStartDrawPos+i*nScaleInterval, fAxeisY);	
		}
		// Drops to the baseline under the last day; the path is then closed back to the start.
		pathMaskbtn.lineTo(m_fStartDrawPos+(getDayCount()-1)*nScaleInterval, INTERVAL_COUNT * nLineInterval + nLineStartY);        
        pathMaskbtn.lineTo(m_fStartDrawPos, INTERVAL_COUNT * nLineInterval + nLineStartY);
		//画折线路径
		canvas.drawPath(pathMaskbtn, mPaintForData);
		canvas.restore();
		
		// 画出网格
        for (int i = 0; i <= INTERVAL_COUNT; ++i)
        {
            // 水平网格
            canvas.drawLine(nLineStartX, nLineStartY + nLineInterval * i,nLineEndX, nLineStartY + nLineInterval * i, mLinePaint);
        }
	
         // 画X轴上的日期数字，并实现月间的切换效果
         int nDayPadding= (int) (18.0f*m_ratio);
         int nDayRightPadding= (int) (20.0f *m_ratio);
         canvas.save();
         // Extends past the plot on both sides so centred day numbers at the edges stay partly
         // visible while scrolling.
         Rect clipDateTextRect=new Rect((int) nLineStartX-nDayPadding,nLineStartY + INTERVAL_COUNT * nLineInterval,getWidth() - RIGHT_PADDING+nDayRightPadding,getHeight());
         canvas.clipRect(clipDateTextRect);
		 mPaintForDateText.setTextSize(getResources().getDimensionPixelSize(R.dimen.dimen_textsize_12sp));
		 for(int i = 0; i < getDayCount(); i++)
		 {
			float nX=m_fStartDrawPos+i*nScaleInterval;		    
			float nY=nLineStartY + INTERVAL_COUNT * nLineInterval;		
			
			Date date=mDateLst.elementAt(i);			
			// Days in the same month as the first date get the lighter colour, and all later
			// months get the darker one.
			if(date.getMonth()==mDateLst.elementAt(0).getMonth())
			{
				mPaintForDateText.setARGB(0xff, 0x40, 0xd2, 0xff);
			}
			else
			{
				mPaintForDateText.setARGB(0xff, 0x00, 0x7f, 0xea);	
			}
			mPaintForDateText.setTextAlign(Align.CENTER);
			SimpleDateFormat format=new SimpleDateFormat("d");
			String str=format.format(date);
			canvas.drawText(str, nX, nY+20.0f*m_ratio, mPaintForDateText); 
		 }
		 canvas.restore();
		 
		 //画X轴上的月份，并实现月间的切换效果
		 int nMonthPadding= (int) (22.0f*m_ratio);
	     int nMonthRightPadding= (int) (24.0f *m_ratio);
		 canvas.save();
         Rect clipMonthTextRect=new Rect((int) nLineStartX-nMonthPadding,nLineStartY + INTERVAL_COUNT * nLineInterval,getWidth() - RIGHT_PADDING+nMonthRightPadding,getHeight());
         canvas.clipRect(clipMonthTextRect);
		 if(mDateLst.size()>0)
		 {	 
			 SimpleDateFormat formatMonth=new SimpleDateFormat("MMM");			 		 
			 // Index of the day at or just left of the plot's left edge; with the first day 250 px
			 // left of the edge and 60 px per day this is 4.
			 // Not below 0: a single day is drawn at the right edge, right of the plot's left edge.
			 int nFirstDayIndex= Math.max(0, (int) ((nLineStartX-m_fStartDrawPos)/nScaleInterval));
			 int nRemainder= (int) ((nLineStartX-m_fStartDrawPos)%nScaleInterval);
			 Date firstDay=mDateLst.elementAt(nFirstDayIndex);
			 // Clamped so that the last day serves as its own next day.
			 Date nextDay=mDateLst.elementAt(Math.min(nFirstDayIndex+1, mDateLst.size()-1));
			 boolean bFirstMonth=false;
			 // Picks one of three month-label layouts from the month of the leftmost visible day
			 // and whether that day is the last of its month.
			 if(firstDay.getMonth()==mDateLst.elementAt(0).getMonth())
			 {
				 bFirstMonth=true;
			 }
			 boolean bIsFirstMonthLastDay=false;
			 if(firstDay.getMonth()!=nextDay.getMonth())
			 {
				 bIsFirstMonthLastDay=true;
			 }

			 //1.首月后面跟的是否为次月
			 if(bFirstMonth && bIsFirstMonthLastDay)
			 {
				 mPaintForDateText.setARGB(0xff, 0x40, 0xd2, 0xff);
				 // Both names sit under their own days, so they scroll with the boundary between
				 // the two months.
				 float nX=m_fStartDrawPos+nFirstDayIndex*nScaleInterval;		    
				 float nY=nLineStartY + INTERVAL_COUNT * nLineInterval;			
				 String strMonth=formatMonth.format(firstDay);			
				 canvas.drawText(strMonth, nX,nY+40.0f*m_ratio, mPaintForDateText);
				 mPaintForDateText.setARGB(0xff, 0x00, 0x7f, 0xea);	
				 strMonth=formatMonth.format(nextDay);	
				 nX=m_fStartDrawPos+(nFirstDayIndex+1)*nScaleInterval;		    
				 canvas.drawText(strMonth, nX,nY+40.0f*m_ratio, mPaintForDateText);
			 }
			 //2.首月后面是否为首月其它日期
			 if(bFirstMonth && !bIsFirstMonthLastDay)
			 {				 
				 mPaintForDateText.setARGB(0xff, 0x40, 0xd2, 0xff);
				 // The first month's name stays pinned at the left edge while any of its days is
				 // leftmost.
				 float nX=nLineStartX;		    
				 float nY=nLineStartY + INTERVAL_COUNT * nLineInterval;			
				 String strMonth=formatMonth.format(firstDay);			
				 canvas.drawText(strMonth, nX,nY+40.0f*m_ratio, mPaintForDateText);
				 // Returns 0 when every date shares the first date's month, because element 0 can
				 // never differ from itself.
				 int nNextMonthFirstDayIndex=getNextMonthFistDayIndex();
				 //所有日期是否同月
				 if(nNextMonthFirstDayIndex!=0)
				 {					 
					 mPaintForDateText.setARGB(0xff, 0x00, 0x7f, 0xea);	
					 strMonth=formatMonth.format(mDateLst.elementAt(nNextMonthFirstDayIndex));
					 nX=m_fStartDrawPos+nNextMonthFirstDayIndex*nScaleInterval;
					 if(nNextMonthFirstDayIndex+1==mDateLst.size())//最后一天
					 {
					     // Right-aligned when the new month starts on the final day, so the name
					     // does not run past the clip on the right.
					     mPaintForDateText.setTextAlign(Align.RIGHT);					 
					 }
					 else
					 {						    
					     mPaintForDateText.setTextAlign(Align.CENTER);						  
					 }
					 canvas.drawText(strMonth, nX,nY+40.0f*m_ratio, mPaintForDateText); 
			     }
			 }
			 //3.首月前面就是次月
			 if(!bFirstMonth)
			 {
				 mPaintForDateText.setARGB(0xff, 0x00, 0x7f, 0xea);	
	             // Once the leftmost day is in a later month, that month's name is pinned at the
	             // left edge.
	             float nX=nLineStartX;		    
				 float nY=nLineStartY + INTERVAL_COUNT * nLineInterval;			
				 String strMonth=formatMonth.format(firstDay);			
				 canvas.drawText(strMonth, nX,nY+40.0f*m_ratio, mPaintForDateText);
			 }
			 canvas.restore();
		 
			 // 画X轴上的刻度线
			 canvas.save();
			 canvas.clipRect(clipDataRect);
			 for (int i = 0; i <getDayCount(); i++)
			 {
				 float nX=m_fStartDrawPos+i*nScaleInterval;		    
				 float nY=nLineStartY + INTERVAL_COUNT * nLineInterval;				 
				 // A short upward tick at each day, clipped to the plot like the filled area.
				 canvas.drawLine(nX, nY-10.0f*m_ratio, nX, nY, mLinePaint);
			 }
			 canvas.restore();
		 }

		 // Right-aligned just left of the plot; the 4 px drop roughly centres each label on its
		 // grid line.
		 int nScaleTextX=(int) (nLineStartX-5*m_ratio);
		 int nScaleTextY=(int) (nLineStartY+4*m_ratio);
 		 String strUnit=getResources().getString(R.string.home_custom_statistic_unit); 
		 mPaintForScaleText.setTextSize(getResources().getDimension(R.dimen.dimen_textsize_12sp));
 		 // Labels go from 5 * nScale at the top line down to 0 at the baseline, matching the five
 		 // steps.
 		 canvas.drawText(String.valueOf(5l*nScale)+strUnit, nScaleTextX, nScaleTextY, mPaintForScaleText);
		 canvas.drawText(String.valueOf(4l*nScale)+strUnit, nScaleTextX, nScaleTextY + nLineInterval, mPaintForScaleText);
		 canvas.drawText(String.valueOf(3l*nScale)+strUnit, nScaleTextX, nScaleTextY + 2 * nLineInterval, mPaintForScaleText);
		 canvas.drawText(String.valueOf(2l*nScale)+strUnit, nScaleTextX, nScaleTextY + 3 * nLineInterval, mPaintForScaleText);
		 canvas.drawText(String.valueOf(1l*nScale)+strUnit, nScaleTextX, nScaleTextY + 4 * nLineInterval, mPaintForScaleText);
		 canvas.drawText(String.valueOf(0l*nScale)+strUnit, nScaleTextX, nScaleTextY + 5 * nLineInterval, mPaintForScaleText);	
	}
	 
	/**
	 * Scans for the first date whose month differs from that of element 0.
	 */
	private int getNextMonthFistDayIndex()
	{
		int nIndex=0;
		for(int i=0;i<getDayCount();i++)
		{
			Date date=mDateLst.elementAt(i);	
			if(date.getMonth()!=mDateLst.elementAt(0).getMonth())
			{
				nIndex=i;
				break;
			}
		}
			
		return nIndex;
	}
	
	public int getDayCount()
	{
		return mDateLst.size();
	}
	
	/**
	 * Uses the first entry whose date string matches, ignoring case, and returns its download plus
	 * upload bytes; it returns 0 if no entry matches.
	 */
	private long getDayUsageByDate(String strDate)
	{	    
		long lTotal=0;
		for(int i=0; i<mlstUsageinfo.size(); i++)
		{
			UsageHistoryItemModel dayUsage=mlstUsageinfo.get(i);
			if(dayUsage.m_strDate.equalsIgnoreCase(strDate))
			{
				lTotal=dayUsage.m_lDownloadBytes+dayUsage.m_lUploadBytes;
				break;
			}
		}
		
		return lTotal;
	}
	
	
	private long getMaxScale(long nScale)
	{
		// Megabytes at the top of the axis.
		return  INTERVAL_COUNT*nScale;
	}

	//nScale的单位：MB
	private int calculateScale(long lMaxUsage)
	{
        // Rounds the per-step megabytes up to the next multiple of 10 strictly above it: a 120 MB
        // peak gives 24, which becomes 30, for a 150 MB axis. No usage at all gives 10.
        long perUsage = lMaxUsage / INTERVAL_COUNT / 1048576l;
        return (int)((perUsage +10l)/10l*10l);
	}
	
	private  long getMaxUsage()
	{
		// Largest daily download-plus-upload total across all entries; 0 when there are none.
		long lMax=0;
		for(int i=0; i<mlstUsageinfo.size(); i++)
		{
			UsageHistoryItemModel dayUsage=mlstUsageinfo.get(i);
			long lTotal=dayUsage.m_lDownloadBytes+dayUsage.m_lUploadBytes;
			if(lTotal>lMax)
			{
				lMax=lTotal;
			}
		}
		return lMax;
	}
	
    @Override
    public void computeScroll()
	{ 
		// Keeps requesting redraws while the scroller reports an animation still running.
		if(mScroller.computeScrollOffset())
		{	
			postInvalidate();
		}		
		super.computeScroll();
	} 
    
    public class CustomGestureListener extends GestureDetector.SimpleOnGestureListener 
    {			
    	@Override
    	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
    	{         
    		setStartDrawPos(distanceX);			
    		// Returning false leaves the event unconsumed; the drag has already been applied
    		// through setStartDrawPos.
    		return false;	
    	}

    	@Override
    	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
    	{
    		// onScroll has already moved the chart by the whole drag, so the fling moves it no
    		// further. e1 may be null.
    		return false;	
    	} 
        
    }

}
