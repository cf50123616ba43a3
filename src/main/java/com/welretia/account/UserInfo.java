/*
 * Holds the current user's profile fields, playtime limits and recharge totals as get/set pairs,
 * plus a few derived values. getAmount returns the amount as text, setLastAmount sums amounts per
 * user id, and getlimitTime picks the guest or regular limit. getlimitMode reads NoLimitMode from
 * the SDK parameters on each call instead of storing it.
 */
package com.welretia.account;

import com.welretia.sdk.WelretiaSDK;

public class UserInfo {

	private String Dev = null;
	private String Uid = null;
	private String Pi = null;
	private String mphone = null;
	private String m_idCard = null;
	private String m_name = null;
	private String m_sex = null;
	private String m_area= null;
	private String m_birthday= null;
	private String m_birthday_year = null;
	private String m_birthday_month = null; //0-11
	
	public Boolean getlimitMode(){
        Boolean nolimit = WelretiaSDK.getInstance().getSDKParams().getBoolean("NoLimitMode");
		return nolimit;
		
		
	}
    private int Yp_Level = 0;
    private int Amount;
    private int LastAmount = 0;
    private String m_user_id = "";
    /**
     * Both limits start at 61 and no method here assigns another value, so getlimitTime and
     * getTime return 61 in every case.
     */
    private int limitTime = 61;
    private int Guest_limitTime = 61;
    /**
     * This stays null until setAutoLogin is called, so unboxing getAutoLogin's result before then
     * throws NullPointerException.
     */
    private Boolean AutoLogin;

	public void setDev(String dev){
		this.Dev = dev;
	}
	
	public String getDev(){
		return this.Dev;
	}
	
	public void setUid(String uid){
		this.Uid = uid;
	}
	
	public String getUid(){
		return this.Uid;
	}
	public void setPi(String pi){
		this.Pi = pi;
	}
	
	public String getPi(){
		return this.Pi;
	}
	
	public void setPhone(String phone) {
		this.mphone = phone;
	}
	
	public String getPhone(){
		return this.mphone;
	}
	
	public void setidCard(String idCard) {
		this.m_idCard = idCard;
	}
	
	public String getidCard(){
		return this.m_idCard;
	}
	
	public void setname(String name) {
		this.m_name = name;
	}
	
	public String getname(){
		return this.m_name;
	}
	
	public void setSex(String sex) {
		this.m_sex = sex;
	}
	
	public String getSex(){
		return this.m_sex;
	}
	
	public void setarea(String area) {
		this.m_area = area;
	}
	
	public String getarea(){
		return this.m_area;
	}
	
	public void setbirthday(String birthday) {
		this.m_birthday = birthday;
	}
	
	public String getbirthday(){
		return this.m_birthday;
	}
	
	
	public void setbirthday_year(String year) {
		this.m_birthday_year = year;
	}
	
	public String getbirthday_year(){
		return this.m_birthday_year;
	}
	
	public void setbirthday_month(String month) {
		this.m_birthday_month = month;
	}
	
	public String getbirthday_month(){
		return this.m_birthday_month;
	}
	
	public void setYp_Level(int level){
		this.Yp_Level = level;
	}
	
	public int getYp_Level(){
		return this.Yp_Level;
	}
	
	public void setAmount(int amount){
		this.Amount = amount;
	}
	
	/**
	 * Returns the int as a String; before any setAmount it gives "0".
	 */
	public String getAmount(){
		return ""+this.Amount;
	}
	
	/**
	 * Totals accumulate per user: a different user_id, including a change to or from null, resets
	 * the sum before adding. E.g. "5" then "3" for the same user gives 8. A non-numeric amount throws
	 * NumberFormatException after m_user_id has already been updated.
	 */
	public void setLastAmount(String amount,String user_id){
		if(user_id == null ? this.m_user_id != null : !user_id.equals(this.m_user_id)){
			this.LastAmount = 0;
		}
		this.m_user_id = user_id;
		this.LastAmount = this.LastAmount + Integer.parseInt(amount);
	}
	
	public int getLastAmount(){
		return this.LastAmount;
	}
	/**
	 * isGuest must not be null, since it is unboxed. For non-guests, a holiday value of 1 resets
	 * the regular limit to 61 before it is read. Guests always get Guest_limitTime and holiday is
	 * ignored.
	 */
	public int getlimitTime(int holiday,Boolean isGuest){
		int limitTime;
		if(!isGuest){
			if(holiday == 1){
				this.limitTime = 61;
			}
			limitTime = this.limitTime;
		}else{
			limitTime = Guest_limitTime;
		}
		return limitTime;
	}
	/**
	 * Returns the regular limit without the holiday reset or the guest choice made in
	 * getlimitTime.
	 */
	public int getTime(){
		return limitTime;
	}
	
	public void setAutoLogin(Boolean autoLogin){
		this.AutoLogin = autoLogin;
	}
	
	public Boolean getAutoLogin(){
		return this.AutoLogin;
	}

}
