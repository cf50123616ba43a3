/*
 * Runs a real-name check on a name and ID number, then records the result for the current user.
 * CheckmessageHttp stores the activity, app id, name and ID card in static fields and sends the
 * verification request. SmrzHttp then calls back into Response, Checksuccess and the other
 * listener methods on this object. A pass submits the user data with the saved token, posts
 * closeRNScreen to the AccountManager handler, shows a toast and runs an age-based login check on
 * the birth date in the ID number. SubAmount separately uploads a recharge amount, answered
 * through SubAmountResponse.
 */
package com.welretia.account;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import com.welretia.accountHttp.AccountDataManager;
import com.welretia.accountHttp.SmrzHttp;
import com.welretia.accountHttp.SmrzListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StartSmrzHttp  implements SmrzListener{

	/**
	 * These are static, so every instance shares the last values given to CheckmessageHttp. The
	 * callbacks read them, so that call must come first.
	 */
	static Activity m_Activity;
	static String m_APPID;
    static UserInfo mUserInfo;
    static String m_Name;
    static String m_Idcard;
    static AccountDataManager DataManager;
	/**
	 * Caches the user object from AccountManager once per instance; SmrzHttp and Response read it.
	 */
	public StartSmrzHttp(){
		mUserInfo = AccountManager.getInstance().getUserinfo();
	}
	
	protected void SubAmount(Activity activity, String APPID,String Token,String Amount){
		
		SmrzHttp.getInstance().SubRechargeAmount(activity, APPID, Token, Amount, this);
	}
	
	/**
	 * The ID card goes onto the user object before the request so that Response can read it back
	 * for getDetails.
	 */
	protected void CheckmessageHttp(Activity activity,String APPID,String Name,String Idcard){
		
		m_Activity = activity;
		m_APPID = APPID;
		m_Name = Name;
		m_Idcard = Idcard;
		mUserInfo.setidCard(Idcard);
		SmrzHttp(m_Activity,m_Name,m_Idcard);
	}
	

	@Override
	public void CheckFailed(String reason) {
		ATLog.d("查询出错" + reason);
	}

	@Override
	public void Checksuccess(JSONObject message) {
		 try {
			// A user field holding the text "null" means no stored record, so the verification
			// request is sent again through SmrzHttp with the saved name and ID.
			if(message.getString("user").equals("null")){
				 ATLog.d("查询不到用户信息 调用付费接口" + message.toString());
				 SmrzHttp(m_Activity,m_Name,m_Idcard);
			 }else{
					DataManager = new AccountDataManager();
					// Needs a saved account JSON with a "token" key; if it is missing, the
					// JSONException is caught below, which shows the failure toast instead of the
					// success message and age check.
					String OldData = DataManager.load(m_Activity);
		    		JSONObject m_json = new JSONObject(OldData);
		    		String Token=m_json.getString("token");
		    		SmrzHttp.getInstance().SubUsermessage(m_Activity,m_APPID,Token, m_Name,m_Idcard, this);
		    		ATLog.d("查询到用户信息 实名认证通过");
					Message msg = new Message();
					// closeRNScreen is sent to the AccountManager handler on both success paths.
					msg.what = MTag.closeRNScreen;
					AccountManager.getInstance().handler.sendMessage(msg);
					Toast.makeText(m_Activity, "实名认证通过！", Toast.LENGTH_SHORT).show();
					checkRN(m_Idcard);
			 }
		} catch (JSONException e) {
			ATLog.d("出错" + e.toString());
			Toast.makeText(m_Activity, "认证失败 请重试！", Toast.LENGTH_SHORT).show();
		}

	}
	
	
	protected void SmrzHttp(Activity activity,String Name,String Idcard){
		
		// Takes the uid from the cached user object and the app id from the static field, not from
		// a parameter.
		String Userid = mUserInfo.getUid();
		SmrzHttp.getInstance().StartSmrzHttp(activity,m_APPID,Userid, Name,Idcard, this);
	}

	@Override
	public void Failure(String reason) {
		ATLog.d("认证失败：" + reason);
	}

	@Override
	public void Response(String body) {
		JSONObject m_Json;
		try {
			m_Json = new JSONObject(body);
			String IDcard = mUserInfo.getidCard();
			// Birth year and month are stored before the result code is checked, so they are set
			// even when verification fails.
			getDetails(IDcard);
			// Only a cert value of 2 counts as a pass. Any other value shows the failure toast,
			// and a missing key reaches the JSONException catch.
			if(m_Json.getInt("cert") == 2){
				ATLog.d("认证成功,提交至数据库：" + body);
				String Pi = m_Json.getString("pi");
				mUserInfo.setPi(Pi);
				DataManager = new AccountDataManager();
				String OldData = DataManager.load(m_Activity);
	    		JSONObject m_json = new JSONObject(OldData);
	    		String Token=m_json.getString("token");
	    		SmrzHttp.getInstance().SubUsermessage(m_Activity,m_APPID,Token, m_Name,m_Idcard, this);
	    		Message message = new Message();
	    		message.what = MTag.closeRNScreen;
		    	AccountManager.getInstance().handler.sendMessage(message);
		    	checkRN(m_Idcard);
		    	
		    	Toast.makeText(m_Activity, "实名认证通过！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(m_Activity, "认证失败 请重试！", Toast.LENGTH_SHORT).show();
				ATLog.d("付费接口认证失败,请重试");
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(m_Activity, "认证失败 请重试！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void SubFailed(String reason) {
		ATLog.d("提交用户信息错误");
	}

	@Override
	public void Subsuccess(JSONObject body) {
		ATLog.d("提交用户信息成功" + body.toString());
	}

	@Override
	public void SubAmountFailed(String reason) {
		ATLog.d("上传金额错误");
	}

	@Override
	public void SubAmountResponse(JSONObject body) {
    	try {
			// The result is compared as text, so only the string "true" counts as success.
			if(body.getString("result").equals("true")){
				ATLog.d("上传金额成功");
			}else {
				ATLog.d("上传金额失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs an ID string of at least 14 characters; a shorter one throws
	 * StringIndexOutOfBoundsException, which is not caught. Example: characters 6 to 14 "19900315"
	 * give "1990-03-15", stored as year "1990" and month "2", since Calendar months start at 0. An
	 * unparsable date leaves both fields unchanged.
	 */
	private void getDetails(String IDcard){
		try {
	    	//截取出生年月日
	    	String myear = IDcard.substring(6, 10);
	    	String mmonth = IDcard.substring(10, 12);
	    	String mday = IDcard.substring(12, 14);
	    	//转义成xxxx-xx-xx样式
	    	String birthday = myear.concat( "-").concat(mmonth).concat("-").concat( mday );
	    	
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sdf.parse(birthday);
			Calendar calendar = Calendar.getInstance();  
			calendar.setTime(date);  
			int Year = calendar.get(Calendar.YEAR);
			int Month = calendar.get(Calendar.MONTH);
			mUserInfo.setbirthday_year(""+Year);
			mUserInfo.setbirthday_month(""+Month);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
    
	}
	/**
	 * Rebuilds the same yyyy-MM-dd birthday as getDetails and passes it to StartHttpLink.CheckYP
	 * with false. The Boolean it returns is handed to LoginCheck.
	 */
	private void checkRN(String IDcard) {
		//截取年月日
    	String year = IDcard.substring(6, 10);
    	String month = IDcard.substring(10, 12);
    	String day = IDcard.substring(12, 14);
    	String birthday = year.concat( "-").concat(month).concat("-").concat( day );
    	
    	ATLog.d("获取的出生年月为" + birthday);
    	
    	//按出生日期检查年龄并做登录检查
    	StartHttpLink httpLink = new StartHttpLink();
		Boolean Y = httpLink.CheckYP(birthday,false);
		httpLink.LoginCheck(Y);
	}
}
