/*
 * Counts a user's play minutes and ends play at a minute limit or once the hour is 21 or later.
 * All state is static: a java.util.Timer ticks each second on its own thread, and every 60th tick
 * posts message 0 to mHandler, which adds one minute. Each minute either reports PlayTimeOut at
 * the limit, or asks SmrzHttp for the server time and reports PlayLimitTime from hour 21. If that
 * request fails, the device clock decides instead. StartTimer must run first to set the listener,
 * activity and token. onPause and onResume stop and restart ticking without clearing the tick
 * count.
 */
package com.welretia.accountHttp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MTimer {

	private static int count = 0;
	private static int m_login_time;
	static Activity mActivity;
    private static Timer timer;
    private static TimerTask mTimerTask;
    /**
     * When this is false, initTimer schedules nothing and the clock fallback is skipped. It
     * becomes false after either limit fires, and each StartTimer call replaces it.
     */
    static Boolean TOF = true;
    private static String mAPPID;
    private static String mToken;
    private static int mlimitTime = 90;
    
    static MTimerListener m_Listener;
    /**
     * Handler() binds to the Looper of the thread that first loads this class, so listener
     * callbacks run there and not on the timer thread.
     */
    private static Handler mHandler = new Handler() {
         public void handleMessage(Message msg) {
                 if(msg.what == 0){
                   m_login_time = m_login_time + 1;
                   // Example: login_time "30" with limitTime 90 reaches 90 on the 60th minute
                   // message, then PlayTimeOut fires and ticking stops.
                   if(m_login_time >= mlimitTime){
                       m_Listener.PlayTimeOut(null);
                       stopTimer();
                       TOF = false;
                       return;
                   }
            	   SmrzHttp.getInstance().getTimestamp(mActivity, new SmrzListener.GetTimestampListener(){

					@Override
					public void Response(JSONObject message) {
						try {
							JSONObject data = message.getJSONObject("data");
							String Time = data.getString("t");
							Boolean timeout = stampToDate(Time);
							if(!timeout){
								Log.d("ATLog", "正常时间内");
							}else{
								m_Listener.PlayLimitTime("");
								stopTimer();
								TOF = false;
								Log.d("ATLog", "超过21");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
					}

					@Override
					public void Failure(String message) {
                     	 	Log.d("ATLog", "请求时间戳失败"+message);
                     	    // Uses the device clock only while TOF is still true, so a limit
                     	    // already reported is not reported again.
                     	    if(CheckSysTime() && (TOF)){
                     	    	m_Listener.PlayLimitTime("");
								stopTimer();
								TOF = false;
								Log.d("ATLog", "系统时间超过21");
							 }
                     	
					}
                 });
                  
                  }

         };
  };
    
	public static void initTimer(){
		if(TOF){
	        timer = new Timer();
	        mTimerTask = new TimerTask() {
	            @Override
	            public void run() {
	            	count = count + 1;
	            	// count survives onPause, so a resumed timer finishes the partial minute
	            	// instead of starting a new one.
	            	if (count == 60) {
						count = 0;
	            		Message message = new Message();
						message.what = 0;
						mHandler.sendMessage(message);
	            		Log.d("ATLog", "Updata Timer");
					}
	            
	         	
	            	}
	        };
	        timer.schedule(mTimerTask,0,1000);
	     }
	}
	
    public static void StartTimer(Activity activity,String APPID,String Token,String login_time,Boolean mTOF,int limitTime,MTimerListener listener){

    	m_Listener = listener;
    	mActivity = activity;
    	mAPPID = APPID;
    	// login_time must be decimal text. Anything else throws NumberFormatException before TOF,
    	// the limit or the timer change.
    	m_login_time = Integer.parseInt(login_time);
    	TOF = mTOF;
    	mlimitTime = limitTime;
    	// The same token (by text) keeps the count; another token resets it. Either way the running
    	// timer stops before initTimer starts a new one.
    	if(mToken == null || mToken.equals(Token)){
    		stopTimer();
    	}else{
    		if(timer != null){
    		    timer.cancel();
    		    timer=null;
    		}
    		if(mTimerTask != null){
    			mTimerTask.cancel();
    			mTimerTask=null;
    		}
    		count = 0;
    		
    	}
    	initTimer();
    	mToken = Token;
	}
	
	public static void onPause(){
	    if(timer != null){
	    timer.cancel();
	    timer=null;
	  }
	    if(mTimerTask != null){
		    mTimerTask.cancel();
		    mTimerTask=null;
		}
	}

	
	public static void onResume(){
		// Restarts only after StartTimer has stored a token and while no timer runs. initTimer
		// still schedules nothing if TOF is false.
		if(timer == null && mToken != null){
			initTimer();
		}
	}
	
	public static void stopTimer(){
		if(timer != null){
		    timer.cancel();
		    timer=null;
		}
		if(mTimerTask != null){
			mTimerTask.cancel();
			mTimerTask=null;
		}
	}
	
	/**
	 * Reads the hour from HH:mm:ss text: "21:05:00" gives true, "20:59:59" gives false, and
	 * unparsable text gives false.
	 */
	private static Boolean CheckTime(String TD){
		Boolean TimeOut = false;
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		try {
			Date date = format.parse(TD);
			Calendar calendar = Calendar.getInstance();  
			calendar.setTime(date);  
			int T = calendar.get(Calendar.HOUR_OF_DAY);
			if(T >= 21){
				TimeOut = true;
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return TimeOut;
	}
	
	
	/**
	 * Formats the current time as HH:mm:ss and parses it back to read the hour; at 22:10 it
	 * returns true.
	 */
	static Boolean CheckSysTime(){
		Boolean TimeOut = false;
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");     
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间     
        String T = formatter.format(curDate);
		try {
			Date date = formatter.parse(T);
			Calendar calendar = Calendar.getInstance();  
			calendar.setTime(date);  
			int h = calendar.get(Calendar.HOUR_OF_DAY);
			if(h >= 21){
				TimeOut = true;
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return TimeOut;
	}

	/**
	 * s is epoch milliseconds as decimal text. Non-numeric text throws NumberFormatException,
	 * which the handler's JSONException catch does not catch. The hour is read in the default time
	 * zone.
	 */
	static Boolean stampToDate(String s){
		Boolean TimeOut = false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        String res = simpleDateFormat.format(date);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date2 = format.parse(res);
			Calendar calendar = Calendar.getInstance();  
			calendar.setTime(date2);  
			int h = calendar.get(Calendar.HOUR_OF_DAY);
			if(h >= 21){
				TimeOut = true;
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return TimeOut;
    }
}
