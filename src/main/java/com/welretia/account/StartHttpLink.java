/*
 * Logs a player into a host game and applies play-time and spending limits for minors using
 * account data returned by the server. Each login method records the login mode in shared static
 * fields and passes this object as the listener to LoginHttp. Response or Failure then runs, and
 * the outcome is posted as a message to AccountManager's handler. Response saves a login record
 * through DataManager, and CheckLoginMessage reads it back so that AutoLogin can repeat the same
 * kind of login. InitDataManager must run first, because nearly every other method reads
 * DataManager, m_Activity or m_userinfo.
 */
package com.welretia.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welretia.accountHttp.AccountDataManager;
import com.welretia.accountHttp.AccountListener;
import com.welretia.accountHttp.ForgetPwListener;
import com.welretia.accountHttp.LoginHttp;
import com.welretia.accountHttp.MTimer;
import com.welretia.accountHttp.MTimerListener;
import com.welretia.accountHttp.SmrzHttp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the account, timer and forgot-password listener interfaces so that one object can be
 * handed to LoginHttp and MTimer as the target of their callbacks. All of its state is static, so
 * every instance shares the same session.
 */
public class StartHttpLink implements  AccountListener ,MTimerListener,ForgetPwListener
{
    static String TAG="HttpLink";
    /**
     * Used for every toast, request and local save. It is set only by InitDataManager.
     */
    static Activity m_Activity;
    static String mAPPID ; //游戏ID
    static ATLoginListener mListener; //回调接口
    static AccountDataManager DataManager;
    /**
     * Chooses which branch of Failure runs. CheckLoginMessage sets it, and the interactive login
     * methods never reset it.
     */
    static  Boolean AutoLogin=true;//是否自动登陆
    /**
     * Set by each login method before its request is sent. Failure, Response and LoginSuceess read
     * it afterwards to tell which flow finished.
     */
    static int Login_Mode;//登陆模式
    static UserInfo m_userinfo; //用户信息类
    static String user_id;
    static String token;
    /**
     * Minutes already played as the server reports them, kept as text. A literal "null" is
     * replaced with "0" so that Integer.parseInt works.
     */
    static String login_time;//账号累计时间
    static String phone,pi;//绑定手机号 pi
    static String account;//账号
    /**
     * This month's top-up total from the server. mCheckRealName adds it to the new amount when
     * checking the monthly caps.
     */
    static String Cumulative_Amount;//目前金额
    static String login_time_15;//游客累计时间
    /**
     * Holiday flag from the server. It is passed to getlimitTime, and CheckYP lets minors in only
     * when it equals 1.
     */
    private static int Holiday; //节假日
    /**
     * Filled by GetTime(String) from the server's last_login time. TD_day holds the Calendar day
     * of the week, not the day of the month.
     */
    private static int TD_year,TD_month,TD_day,TD_hour;//当前时间
    static  String AutoLogin_phone;
    static  String AutoLogin_account;
    /**
     * commonLoginHttp and registerAndLoginHttp also set this, so Response can save the password
     * for a later automatic login.
     */
    static  String AutoLogin_password;
    /**
     * The saved login record with the password removed. TitleScreen hands it to the game.
     */
    static  String CallBackMessage;//自动登陆后返回给游戏的信息
    static Boolean NoLimitMode; //无限制模式

     @SuppressLint("NewApi")
     protected void InitDataManager(Activity activity, String APPID){
        mAPPID=APPID;
        m_Activity=activity;
         DataManager=new AccountDataManager();
         m_userinfo=AccountManager.getInstance().getUserinfo();
         NoLimitMode=m_userinfo.getlimitMode();
     }

    /**
     * Returns true only if a saved record exists and is recent enough. On true it also loads the
     * mode and credentials that AutoLogin will replay.
     */
    protected Boolean CheckLoginMessage(){
        String OldData=DataManager.load(m_Activity);
        int Time=GetTime();
        try {
        JSONObject m_json=new JSONObject(OldData);
        String Login_Time=m_json.getString("LoginTime");
           SimpleDateFormat day=new SimpleDateFormat("yyyyMMdd");
           // Both dates are parsed at midnight, so dividing the millisecond difference by 86400000
           // gives whole days. For example, 8 days is 691200000 ms, which gives 8, and 8 > 7
           // expires the record. A gap of exactly 7 days still logs in automatically.
           if((day.parse(""+Time).getTime()-day.parse(Login_Time).getTime())/86400000L>7){
               AutoLogin=false;
               Toast.makeText(m_Activity,"登陆凭证已过期，请重新登陆",Toast.LENGTH_SHORT).show();
           }else{
               String mLogin_Mode=m_json.getString("Login_Mode");
               // Response stores the mode as a number. org.json's getString turns it into text,
               // which is then parsed back into an int.
               Login_Mode=Integer.parseInt(mLogin_Mode);
               AutoLogin_account=m_json.getString("account");
               AutoLogin_password=m_json.getString("password");
               AutoLogin_phone=m_json.getString("phone");
               AutoLogin=true;
           }
        } catch (JSONException | ParseException e) {
            // Reached when the saved text is not JSON, lacks one of the keys, or holds a date that
            // cannot be parsed. Each of these turns automatic login off.
            AutoLogin=false;
            ATLog.d("没有本地数据");
        }
        return AutoLogin;
    }

    /**
     * 自动登陆
     */
    protected void AutoLogin(){
        // Sign_Mode replays as a common login because the account already exists after
        // registration. Fast_Mode needs no credentials. A mode matching no case sends no request.
        switch (Login_Mode){
            case MTag.Fast_Mode:
                FastLoginHttp(m_Activity,mAPPID);
                break;
            case MTag.Common_Mode:
                commonLoginHttp(m_Activity,mAPPID,AutoLogin_account,AutoLogin_password);
                break;
            case MTag.Sign_Mode:
                commonLoginHttp(m_Activity,mAPPID,AutoLogin_account,AutoLogin_password);
                break;
            case MTag.Phone_Mode:
                PhLoginHttp(m_Activity,mAPPID,AutoLogin_phone);
                break;
        }
    }


    protected void setListener(ATLoginListener mlistener){
        mListener=mlistener;
    }

    /**
     * 手机号登陆
     * @param activity
     * @param APPID
     * @param PhoneNum
     */
    protected void PhLoginHttp(Activity activity, String APPID,String PhoneNum){
        // The mode must be set before the request so that the callbacks can tell this flow apart.
        // Phone login stores no password.
        Login_Mode=MTag.Phone_Mode;
        LoginHttp.getInstance().PhLoginHttp(activity,APPID,PhoneNum,this);
    }
      /**
       * 注册并且登陆
       * @param activity
       * @param APPID
       * @param UserName
       * @param Pwd
       */
    protected void registerAndLoginHttp(Activity activity, String APPID, String UserName, String Pwd){
        Login_Mode=MTag.Sign_Mode;
        // The password is kept because the server reply does not return it, and Response needs it
        // for the saved record.
        AutoLogin_password=Pwd;
        LoginHttp.getInstance().registerAndLoginHttp(activity,APPID,UserName,Pwd,this);
    }
    /**
     * 快捷登陆
     * @param activity
     * @param APPID
     */
    protected void FastLoginHttp(Activity activity, String APPID){
        Login_Mode=MTag.Fast_Mode;
        LoginHttp.getInstance().FastLoginHttp(activity,APPID,this);
    }
    /**
     * 普通登陆
     * @param activity
     * @param APPID
     * @param UserName
     * @param Pwd
     */
 protected void commonLoginHttp(Activity activity, String APPID, String UserName, String Pwd){
        Login_Mode=MTag.Common_Mode;
        AutoLogin_password=Pwd;
        LoginHttp.getInstance().commonLoginHttp(activity,APPID,UserName,Pwd,this);
    }
    /**
     * 绑定手机号
     * @param activity
     * @param APPID
     * @param Phone
     */
    protected void BindPhoneHttp(Activity activity, String APPID,String Phone){
         // Uses user_id from the last successful Response. Before any login it is still null.
         LoginHttp.getInstance().BindPhoneNumber(activity,APPID,user_id,Phone,this);
    }

    protected void CheckHaveBind(Activity activity, String APPID,String accountId){
        LoginHttp.getInstance().CheckHaveBind(activity,APPID,accountId,this);
    }

    protected void UpdatePw(Activity activity, String APPID,String accounitId,String Pw){
        LoginHttp.getInstance().UpdatePw(activity,APPID,accounitId,Pw,this);
    }
    @Override
    public void Failure(String message) {
        // The three branches share the same ending: Login_Failure is called and a toast is shown.
        // Only the first automatic login posts Auto_LoginFail instead of a per-mode message.
        if(AutoLogin) {
            if (AccountManager.getInstance().firstAutoLogin) {
                ATLog.d("自动登陆失败");
                Message message4 = new Message();
                message4.what = MTag.Auto_LoginFail;
                AccountManager.getInstance().handler.sendMessage(message4);
                mListener.Login_Failure("Login fail");
                String showMsg;
                // A failed register-and-login is reported as an existing account. Every other mode
                // gets a generic retry message.
                if (Login_Mode == MTag.Sign_Mode) {
                    showMsg = "此账号已存在，请重试";
                } else {
                    showMsg = "登陆失败 请重试";
                }
                Toast.makeText(m_Activity, showMsg, Toast.LENGTH_SHORT).show();
            }else{
                switch (Login_Mode) {
                    case MTag.Fast_Mode:
                        ATLog.d("快速登陆失败");
                        Message message0 = new Message();
                        // The message code is the mode constant itself, so the handler can tell
                        // which login screen failed.
                        message0.what = Login_Mode;
                        AccountManager.getInstance().handler.sendMessage(message0);
                        break;
                    case MTag.Common_Mode:
                        ATLog.d("账号登陆失败");
                        Message message1 = new Message();
                        message1.what = Login_Mode;
                        AccountManager.getInstance().handler.sendMessage(message1);
                        break;
                    case MTag.Sign_Mode:
                        ATLog.d("账号注册并登陆失败");
                        Message message2 = new Message();
                        message2.what = Login_Mode;
                        AccountManager.getInstance().handler.sendMessage(message2);
                        break;
                    case MTag.Phone_Mode:
                        ATLog.d("手机号登陆失败");
                        Message message3 = new Message();
                        message3.what = Login_Mode;
                        AccountManager.getInstance().handler.sendMessage(message3);
                        break;
                }
                mListener.Login_Failure("Login fail");
                String showMsg;
                if (Login_Mode == MTag.Sign_Mode) {
                    showMsg = "此账号已存在，请重试";
                } else {
                    showMsg = "登陆失败 请重试";
                }
                Toast.makeText(m_Activity, showMsg, Toast.LENGTH_SHORT).show();
            }
        }else {
            switch (Login_Mode) {
                case MTag.Fast_Mode:
                    ATLog.d("快速登陆失败");
                    Message message0 = new Message();
                    message0.what = Login_Mode;
                    AccountManager.getInstance().handler.sendMessage(message0);
                    break;
                case MTag.Common_Mode:
                    ATLog.d("账号登陆失败");
                    Message message1 = new Message();
                    message1.what = Login_Mode;
                    AccountManager.getInstance().handler.sendMessage(message1);
                    break;
                case MTag.Sign_Mode:
                    ATLog.d("账号注册并登陆失败");
                    Message message2 = new Message();
                    message2.what = Login_Mode;
                    AccountManager.getInstance().handler.sendMessage(message2);
                    break;
                case MTag.Phone_Mode:
                    ATLog.d("手机号登陆失败");
                    Message message3 = new Message();
                    message3.what = Login_Mode;
                    AccountManager.getInstance().handler.sendMessage(message3);
                    break;
            }
            mListener.Login_Failure("Login fail");
            String showMsg;
            if (Login_Mode == MTag.Sign_Mode) {
                showMsg = "此账号已存在，请重试";
            } else {
                showMsg = "登陆失败 请重试";
            }
            Toast.makeText(m_Activity, showMsg, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void Response(final JSONObject LoginMessage) {
        try {
            //登陆成功后的请求响应
            ATLog.d("收到的参数是:"+LoginMessage.toString());
            ATLog.d("登陆成功 模式:"+Login_Mode);
            final int Time=GetTime();//记录登陆的时间
             // Any missing key throws JSONException, which is caught at the end of the method. In
             // that case nothing is saved, no screen message is posted and the listener is not
             // called.
             token=LoginMessage.getString("token"); //拿token

            String TD=LoginMessage.getString("last_login"); //拿当前时间
            Holiday=Integer.parseInt(LoginMessage.getString("holiday"));//节假日

            JSONObject user=LoginMessage.getJSONObject("user");//获取账号的所有信息
            login_time=user.getString("login_time"); //拿游戏累计时间
                            // org.json returns the text "null" for JSON null values. This is why
                            // the code compares the values with the string "null".
                            if(login_time.equals("null")){
                                login_time="0";
                            }
             Cumulative_Amount=user.getString("monthly_accumulated_amount"); //目前金额
                                if(Cumulative_Amount.equals("null")){
                                    Cumulative_Amount="0";
                                }
                login_time_15=user.getString("login_time_15");//拿游客累计时间
                            if(login_time_15.equals("null")){
                                login_time_15="0";
                            }
            String last_login_15 =  user.getString("last_login_15");// 拿游客上一次登陆日期
                            user_id= user.getString("user_id");
                            m_userinfo.setUid(user_id);//设置UserID
                            account= user.getString("account");
                            // For phone or fast login this is whatever password an earlier common
                            // or register login left behind.
                            final String password=AutoLogin_password;
                            phone= user.getString("phone");
                            pi= user.getString("pi");//用户创角色Id
                           m_userinfo.setPi(pi);
            // Read by CheckYP as a yyyy-MM-dd birth date. Its year and month decide the minor
            // level.
            final String BD= user.getString("id_number");//用户生日
            final String id_name=user.getString("id_name");//用户真实姓名
            ATLog.d("目前时间=="+TD+"目前累计时长="+login_time+"目前累计充值金额="+Cumulative_Amount+"游客时长："+login_time_15+"最后登录日期:"+last_login_15);

            // Must run before the delayed task, because CheckYP and the guest time window read the
            // TD_ fields it fills.
            GetTime(TD); //对当前时间进行拆解

            // 记录有用的信息
            Map<String, Object> msjon = new HashMap<String, Object>();
            msjon.put("user_id", user_id);
            msjon.put("token",token);
            msjon.put("account", account);
            msjon.put("password",password);
            msjon.put("phone", phone);
            // Saved as a yyyyMMdd int so that CheckLoginMessage can compare it to today's date.
            msjon.put("LoginTime",Time);
            msjon.put("Login_Mode",Login_Mode);
            final JSONObject mdata=new JSONObject(msjon);
            int RN_time;
            // The decision step waits 3500 ms in test mode and 1500 ms otherwise.
            if(AccountManager.getInstance().Test_Mode){
                 RN_time=3500;
            }else{
                RN_time=1500;
            }
            // The record is saved with the password before the delay. The password is removed only
            // later, from the copy that goes to the game.
            DataManager.save(m_Activity,mdata.toString());
                // new Handler() binds to the calling thread's Looper, so Response must be called
                // on a thread that has one.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                       // If MTag.Interrupt is set by the time the delay ends, no decision is made
                       // and no message is posted.
                       if(!MTag.Interrupt) {

                           mdata.remove("password");
                           CallBackMessage = mdata.toString();
                           if (Login_Mode == MTag.Fast_Mode) {
                               m_userinfo.setYp_Level(MTag.Guest);
                               //游客数据处理 if 时间大于60分钟 ,游客时间走没了，或者如果此时属于8点到晚上10点以外的，都属于游客下机
                               if (Integer.parseInt(login_time_15) >= 60 && !NoLimitMode) {
                                   TimeOut(2);
                               } else if ((TD_hour >= 8 && TD_hour < 22) || NoLimitMode) {
                                   LoginSuceess(true, 2, true);
                               } else {
                                   TimeOut(3);
                               }
                           } else {
                               // 没有实名直接加入游戏界面
                               if (id_name.equals("null")) {
                                   // An empty real name means the account is not verified. It gets
                                   // the Anonymous level and goes to the real-name screen with no
                                   // timer started.
                                   m_userinfo.setYp_Level(MTag.Anonymous);
                                   ATLog.d("设置为未实名用户");
                                   RNScreen();
                               } else {
                                   //验证用户是否防沉迷，并且设置防沉迷等级给UserInfo。
                                   Boolean YPLW = CheckYP(BD, false);
                                   //如果有防沉迷权限
                                   if (YPLW) {
                                       //如果是成年人 跳过防沉迷
                                       if (m_userinfo.getYp_Level() == MTag.MAN) {
                                           LoginSuceess(false, 0, false);
                                       }
                                       //检验时间，剩余/当前，这里需要进行节假日天数判断,否则即是下机
                                       else if (Integer.parseInt(login_time) < m_userinfo.getlimitTime(Holiday, false)) {
                                           LoginSuceess(true, 1, false);
                                       } else {
                                           TimeOut(1);
                                       }
                                   } else {
                                       LimitTime();
                                   }
                               }
                           }
                       }
                    }
                }, RN_time);
    } catch (JSONException e) {
    e.printStackTrace();
    }


    }

    /**
     * Follows the same decision as the verified-user branch of Response, using a result already
     * returned by CheckYP. It also relies on login_time and Holiday being filled by a prior
     * Response.
     */
    protected void LoginCheck(Boolean Y){
        if(Y){
            //如果是成年人 跳过防沉迷
            if (m_userinfo.getYp_Level() == MTag.MAN) {
                LoginSuceess(false, 0, false);
            }
            //检验时间，剩余/当前，这里需要进行节假日天数判断,否则即是下机
            else if (Integer.parseInt(login_time) < m_userinfo.getlimitTime(Holiday, false)) {
                LoginSuceess(true, 1, false);
            } else {
                TimeOut(1);
            }
        }
        else{
            LimitTime();
        }
    }


    //检查实名消费金额权限
    protected Boolean mCheckRealName(int Amount){
        Boolean canpay=false;
        m_userinfo.setAmount(Amount);
        int num=m_userinfo.getYp_Level();
        ATLog.d("当前认证等级"+num);
        switch (num){
            case MTag.YP1:
                //Y1:低于8岁，完全不能消费
                canpay=false;
                YPPayScreen(0);
                break;
            case MTag.YP2:
                //Y2 单笔限制50元，月累计充值不超过200元
                int LastAmount=m_userinfo.getLastAmount();
                // The cap counts the server's monthly total, the last stored amount and the new
                // amount. For example, 150 + 30 + 30 = 210 > 200, which gives screen 5. If the
                // total fits, a single payment over 50 gives screen 1.
                if((Integer.parseInt(Cumulative_Amount)+LastAmount+Amount)>200){
                    canpay=false;
                    YPPayScreen(5);
                }else {
                    if (Amount <= 50) {
                        canpay = true;
                    } else {
                        canpay = false;
                        YPPayScreen(1);
                    }
                }
                break;
            case MTag.YP3:
                //Y3 单笔限制100元，月累计充值不超过400元
                int LastAmount_t=m_userinfo.getLastAmount();
                // Same rule as YP2 but with a 400 monthly cap and a 100 limit per payment. Its
                // screens are 6 and 2.
                if((Integer.parseInt(Cumulative_Amount)+LastAmount_t+Amount)>400){
                    canpay=false;
                    YPPayScreen(6);
                }else {
                    if (Amount <= 100) {
                        canpay = true;
                    } else {
                        canpay = false;
                        YPPayScreen(2);
                    }
                }
                break;
            case MTag.MAN:
                //Y0
                canpay=true;
                break;
            case MTag.Anonymous:
                canpay=false;
                YPPayScreen(3);
                break;
            case MTag.Guest:
                //游客
                canpay=false;
                YPPayScreen(4);
                break;
        }

        return canpay;
    }

    /**
     * Uses the amount recorded by mCheckRealName. It stores that amount as the last amount for
     * this user_id before uploading it with the session token.
     */
    protected void SubAmount(Activity activity){
        String Amount=m_userinfo.getAmount();
        if(Amount!=null){
            m_userinfo.setLastAmount(Amount,user_id);
            StartSmrzHttp m_http=new StartSmrzHttp();
            m_http.SubAmount(activity,mAPPID,token,Amount);
        }else{
            ATLog.d("上传金额为空 检查有无调用CheckPayMentAmount方法");
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" server time into the TD_ fields. If parsing fails, the fields
     * keep their earlier values, which start at 0.
     */
    private void GetTime(String TD){
        //拆解时间成年月星期日
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            Date Bd = simpleDateFormat2.parse(TD);
            Calendar c_LoginDate= Calendar.getInstance();
            c_LoginDate.setTime(Bd);
            //获取当前日期的年份
            TD_year= c_LoginDate.get(Calendar.YEAR);
            //获取当前日期的月份（西方的 +1）
            TD_month= c_LoginDate.get(Calendar.MONTH) + 1;
            TD_hour = c_LoginDate.get(Calendar.HOUR_OF_DAY);
            //获取当前日期的日期 （一个星期的第几天）
            TD_day = c_LoginDate.get(Calendar.DAY_OF_WEEK);
            ATLog.d("当前年="+TD_year+"当前小时="+TD_hour+"当前月"+TD_month+"星期"+TD_day);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the minor level from the birth year and month alone. A birthday in the current month
     * counts as already passed, and the day is ignored. If the date cannot be parsed, it returns
     * true and leaves the level unchanged.
     */
    protected Boolean CheckYP(String BD,Boolean TOF){
        Boolean Canlogin=true;
        try {
            //拆解时间成年月星期日，计算验证年龄
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date UserBd = simpleDateFormat.parse(BD);
            Calendar c_UserBd= Calendar.getInstance();
            c_UserBd.setTime(UserBd);

            //获取用户出生年份
            int BD_year=c_UserBd.get(Calendar.YEAR);
            //获取用户实名的月份
            int BD_month=c_UserBd.get(Calendar.MONTH)+1;
            //年龄时间差
            int Dis_Year=TD_year-BD_year;
            ATLog.d("Dis_Year="+Dis_Year);
            int Dis_month=TD_month-BD_month;
            ATLog.d("Dis_month="+Dis_month);
            // For example, a person born 18 years ago whose birth month is two months after the
            // current month gets Dis_month -2. Dis_Year becomes 17, so the level is YP3.
            if(Dis_month<0){
                Dis_Year=Dis_Year-1;//生日月份未到，周岁减一
            }
            if(Dis_Year>=18){
                //判断是否大于十八岁 大于 即无视保姆级防沉迷 Man
                m_userinfo.setYp_Level(MTag.MAN);
                ATLog.d("设置MAN");
                Canlogin=true;
            }else {
                //小于18岁
                if (TD_hour>=20&&TD_hour<21&&Holiday==1){
                    Canlogin=true;
                }else{
                    Canlogin=false;
                }
            }

            if(Dis_Year<18&&Dis_Year>=16){
                //16-18 YP3
                m_userinfo.setYp_Level(MTag.YP3);
                // When TOF is true, each minor level also posts a title screen with code 1.
                if(TOF) {
                    TitleScreen(1);
                }
                ATLog.d("设置YP3");
            }
            if(Dis_Year<16&&Dis_Year>=8){
                //8-16 YP2
                m_userinfo.setYp_Level(MTag.YP2);
                if(TOF){
                    TitleScreen(1);
                }
                ATLog.d("设置YP2");
            }
            if(Dis_Year<8){
                //年龄小于8岁，YP1
                m_userinfo.setYp_Level(MTag.YP1);
                if(TOF){
                    TitleScreen(1);
                }
                ATLog.d("设置YP1");
            }
            ATLog.d("生日年="+BD_year+"月"+BD_month);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Canlogin;
    }

    /**
     * Returns today's local date as a yyyyMMdd integer, the same form saved as LoginTime.
     */
    private int GetTime() {
        // 获取当前系统日期 yyyyMMdd
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String T = formatter.format(curDate);
        int Time=Integer.parseInt(T);
        return Time;
    }


    /**
     * TOF is passed to MTimer, YP is forwarded to the next screen, and isGuest chooses between
     * guest time and account time. It also chooses whether the user's pi is sent with the behavior
     * record.
     */
    private void LoginSuceess(Boolean TOF, int YP,Boolean isGuest){
        //1.上传行为记录
        if (isGuest) {
            SmrzHttp.getInstance().SubUserBehavior(m_Activity, mAPPID, 1, user_id, "");
        } else {
            SmrzHttp.getInstance().SubUserBehavior(m_Activity, mAPPID, 1, user_id, m_userinfo.getPi());
        }
        ATLog.d("自动登录模式"+m_userinfo.getAutoLogin());
        // Goes straight to the title screen for the auto-login setting, for fast or phone logins,
        // or when a phone number is bound. Only common and sign logins without a phone are sent to
        // bind one.
        if(m_userinfo.getAutoLogin()||(Login_Mode!=MTag.Common_Mode&&Login_Mode!=MTag.Sign_Mode)||!phone.equals("null")) {
            //2.回调登陆成功给游戏，切换到Title Screen
            TitleScreen(YP); //已绑定手机号或无需绑定，直接跳转
        }else{
            BindPhoneScreen(YP); //没有绑定手机号，先进入绑定手机号界面
        }
        String m_loginTime;
        if(isGuest){
            m_loginTime=login_time_15;
        }else{
            m_loginTime=login_time;
        }
        //3.然后是开始计时代码
        if(!NoLimitMode) {
            // The timer starts from the minutes already used and the limit for today. It is
            // skipped entirely in no-limit mode.
            MTimer.StartTimer(m_Activity, mAPPID, token, m_loginTime, TOF, m_userinfo.getlimitTime(Holiday, isGuest), this);
        }
        String showMessage;
        String nolimit="无限制";
        if(Login_Mode==MTag.Fast_Mode){
            //如果是游客
            int RemainingTime= m_userinfo.getlimitTime(Holiday,true)-Integer.parseInt(login_time_15);
            showMessage="欢迎你 用户:游客,目前剩余时间："+(NoLimitMode?nolimit:RemainingTime);
            Toast.makeText(m_Activity,showMessage,Toast.LENGTH_SHORT).show();
        }else{
            // Phone-mode users are greeted by their phone number and all others by their account
            // name. Adults are shown no remaining time.
            if(account!=null&&Login_Mode==MTag.Phone_Mode){
                //手机号登陆用户
               showMessage=phone;
            }else {
                //普通用户
               showMessage=account;
            }
            int RemainingTime= m_userinfo.getlimitTime(Holiday,false)-Integer.parseInt(login_time);
            if(m_userinfo.getYp_Level()!=MTag.MAN) {
                showMessage = "欢迎你 用户:" + showMessage+" ,目前剩余时长:"+(NoLimitMode?nolimit:RemainingTime);
                Toast.makeText(m_Activity, showMessage, Toast.LENGTH_SHORT).show();
            }else{
                showMessage="欢迎你 用户:" +showMessage;
                Toast.makeText(m_Activity, showMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }


    protected void TitleScreen(int YP){
        // The game is notified before the screen message is posted. The level code travels in
        // arg2.
        mListener.Login_Success(CallBackMessage);
        Message message=new Message();
        message.arg2=YP;
        message.what=MTag.Login_Success;
        AccountManager.getInstance().handler.sendMessage(message);
    }


    private void LimitTime(){
        Message message=new Message();
        message.what=MTag.Stoplogin;
        AccountManager.getInstance().handler.sendMessage(message);
    }

    /**
     * The code in arg1 comes from its callers. 0 means the timer limit was reached, 1 a minor over
     * the limit, 2 a guest past 60 minutes, and 3 a guest outside the allowed hours.
     */
    private void TimeOut(int num){
        Message message=new Message();
        message.arg1=num;
        message.what=MTag.Timeout;
        AccountManager.getInstance().handler.sendMessage(message);
    }

    private void RNScreen(){
        Message message=new Message();
        message.what=MTag.YP_Login_Success;
        AccountManager.getInstance().handler.sendMessage(message);
    }

    /**
     * The code in arg1 comes from mCheckRealName. 0 is under 8, 1 and 2 are over the per-payment
     * limit, 3 is unverified, 4 is guest, and 5 and 6 are over the monthly cap.
     */
    private void YPPayScreen(int YPLevel){
        Message message=new Message();
        message.what=MTag.Paymentcheck;
        message.arg1=YPLevel;
        AccountManager.getInstance().handler.sendMessage(message);
    }

    private void BindPhoneScreen(int YP){
        Message message=new Message();
        message.what=MTag.BindPhoneScreen;
        message.arg1=YP;
        AccountManager.getInstance().handler.sendMessage(message);
    }


    //目前暂时不用
    @Override
    public void SubTimeFailed(String message) {

    }
    //Timer 计时器相关回调
    @Override
    public void PlayTimeOut(JSONObject data) {
        //游客计时时间结束 或者是会员用户下机
        if(m_userinfo.getYp_Level()==MTag.Guest) {
            // Guests get code 2 and other minors get code 1. An adult level posts nothing.
            TimeOut(2);
        }else if(m_userinfo.getYp_Level()!=MTag.MAN){
            TimeOut(1);
        }
    }

    //目前暂时不用
    @Override
    public void CheckFiled(String message) {

    }
    //普通计时 限制时间 Timer
    @Override
    public void PlayLimitTime(String message) {
         // The timer's limit callback always uses code 0.
         TimeOut(0);
    }

    @Override
    public void BindSuccess(String message) {
        ATLog.d(message);
        Message message2 = new Message();
        message2.what = MTag.closeBingSuccessScreen;
        AccountManager.getInstance().handler.sendMessage(message2);
    }

    @Override
    public void BindFailed(String message) {
        ATLog.d(message);
        Message message2 = new Message();
        message2.what = MTag.BingFailed;
        AccountManager.getInstance().handler.sendMessage(message2);
    }

    @Override
    public void HaveBindPhone(String phone) {
        Message message1 = new Message();
        message1.what = MTag.BindNextStep;
        // The bound phone number travels in obj so the next reset step can show it.
        message1.obj=phone;
        AccountManager.getInstance().handler.sendMessage(message1);
    }

    @Override
    public void NotBindPhone(String message) {
        ATLog.d(message);
        // Only a toast is shown here, and no handler message is posted.
        Toast.makeText(m_Activity,"此账号没有绑定手机号，无法重置密码",Toast.LENGTH_SHORT).show();

    }

    @Override
    public void UpdatePwSuccess(String message) {
        ATLog.d(message);
        Message message2 = new Message();
        message2.what =MTag.ResetPwSuceess;
        AccountManager.getInstance().handler.sendMessage(message2);
    }

    @Override
    public void UpdatePwFailed(String message) {
        ATLog.d(message);
        // Only the failure toast is shown, and the current screen stays as it is.
        Toast.makeText(m_Activity,"重置密码失败，请检查网络状况",Toast.LENGTH_SHORT).show();
    }
}
