/*
 * Runs the account, login and real-name dialogs of the SDK through one shared singleton. InitALSDK
 * stores the activity, creates the HTTP helpers and reads the SDK parameters, and login() then
 * starts an automatic login or shows the selection dialog. Each dialog is built by openDialog,
 * which replaces the shared m_View, and then wired by an initView method that tags each widget
 * with an MTag constant. The one onClick method then dispatches on that tag. Network results come
 * back as Messages to handler, which stops the loading spinner and opens, reshows or dismisses
 * dialogs through the static fields every method shares.
 */
package com.welretia.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welretia.accountHttp.AccountDataManager;
import com.welretia.accountHttp.LogManager;
import com.welretia.accountHttp.MTimer;
import com.welretia.accountHttp.SmrzHttp;
import com.welretia.sdk.WelretiaSDK;

import java.util.List;

/**
 * One listener instance serves every tagged widget, so a new clickable view needs both an MTag tag
 * and a matching case in onClick.
 */
public class AccountManager implements View.OnClickListener {

    /**
     * Widget fields always point at the views of the dialog most recently wired by an initView
     * method; opening the same layout again rebinds them to the new views.
     */
    static Button m_switchaccount, m_stoploginbutton, m_update, m_resetbt, m_paymentcheckbutton, m_tipbutton, m_forgetnextbt;
    static ImageView m_exitbutton, b1, setAccount_exitbutton, m_resetexitbt, m_forgetexitbt;
    /**
     * Created on demand by getUserinfo; it holds the phone number typed in the phone dialog, the
     * auto-login flag, the limit mode and the uid read by onDestroy.
     */
    static UserInfo mInfo;
    /**
     * Created in InitLoginSDK; almost every login, bind, reset and payment call goes through it,
     * so it must exist before login() or CheckPayMentAmount run.
     */
    static StartHttpLink M_Http;
    static StartSmrzHttp m_SmrzHttp;
    static Button m_register;
    static Button m_loginbtn;
    /**
     * m_smscode and m_phonenum are rebound each time initView3 runs, so Button5 and Button23 read
     * the phone dialog that was opened last.
     */
    static EditText m_smscode;
    static EditText m_phonenum;
    static EditText m_username;
    static EditText m_password;
    static Button m_nextstep;
    static Button m_sendsms;
    static ImageView m_smrzexitbutton;
    static EditText m_name;
    static EditText m_idcard;
    static RotateLoading rotateLoading;
    static TextView fast_login;
    static TextView account_login;
    static TextView phone_login;
    static TextView b2;
    /**
     * resetPw and resetPw2 are bound in initView9; mtext is bound in initView5 and mtext2 in
     * initView6 or initView7.
     */
    static TextView forgetPw, resetPw, resetPw2, mtext, mtext2;
    static Activity m_Activity;
    static TextView m_userAgreement;
    static CheckBox mCheckBox;
    static EditText m_setusername;
    static EditText m_setpassword;
    static EditText m_forgetaccount;
    /**
     * forget_Id is stored by Button20 and later sent with the new password by Button22; forget_Ph
     * comes from the BindNextStep message and is compared with the phone number typed in mode 2.
     */
    static String forget_Id, forget_Ph;
    /**
     * Stored by InitLoginSDK and passed unchanged to every HTTP call in this class; onDestroy
     * reports only when it is set.
     */
    private static String m_APPID;
    /**
     * Each openDialog call creates a new AlertDialog; these fields keep the latest one per screen
     * so other steps can dismiss it or show it again with openScreen.
     */
    static AlertDialog reminder_Screen, fastLogin_Screen, selection_Screen, accountLogin_Screen,
          phoneLogin_Screen, smrz_Screen, setAccount_Screen, stoplogin_Screen, tips_Screen, forget_Screen, resetpw_Screen;
    /**
     * Root view of the most recently inflated dialog. Every findViewById in the initView methods
     * runs against it, so an initView call must follow the openDialog for its layout with no other
     * openDialog in between.
     */
    static View m_View;
    /**
     * Time of the previous onClick, written on every click, including the ones that are rejected.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Code given to lockButton by the LockButton message; it stays 0 until then, and "0" can never
     * match a six-digit entry.
     */
    static int m_code;
    /**
     * Replaced by a new countdown on each lockButton call.
     */
    private TimeCount time;
    /**
     * Characters that DigitsKeyListener accepts in the phone and code fields.
     */
    private static String digists = "0123456789";
    /**
     * Button4 clears this before sending, so further taps send nothing until it is set true again.
     */
    static Boolean Send_Yet = true;
    /**
     * login() clears this the first time it takes the auto-login path, so later login() calls show
     * the selection dialog instead.
     */
    protected static Boolean firstAutoLogin = true;
    /**
     * Result of CheckLoginMessage, kept so the reminder button handler in test mode can use it
     * after the dialog closes.
     */
    private static Boolean mAutoLogin;
    /**
     * Read from the "TestMode" parameter; when true, login() shows the reminder dialog first and
     * initView10 may show a Cadpa icon.
     */
    static Boolean Test_Mode = false;
    /**
     * m_Yp holds arg1 of BindPhoneScreen and is handed back to TitleScreen; m_num is the phone
     * dialog mode set by initView3: 0 login, 1 bind, 2 verify before a password reset.
     */
    static int m_Yp, m_num;
    /**
     * When true, the three login entries on the selection dialog require the agreement checkbox to
     * be ticked.
     */
    static Boolean OpenuserAgreement = false;
    static ImageView m_cadpa1, m_cadpa2, m_cadpa3;
    /**
     * Cadpa_Level picks which of the three Cadpa icons initView10 shows (1 to 3); Cadpa_Url is
     * what Button24 opens.
     */
    static int Cadpa_Level;
    static String Cadpa_Url;

    /**
     * Holder idiom: the instance is created when AccountHolder is first touched, and JVM class
     * initialization makes that happen exactly once.
     */
    public static AccountManager getInstance() {
        return AccountHolder.sInstance;
    }

    private static class AccountHolder {
        private static final AccountManager sInstance = new AccountManager();
    }

    /**
     * All the work is posted to the UI thread, so when called from another thread, M_Http and
     * mInfo exist only after the runnable runs; login() must not run before that.
     */
    public void InitALSDK(Activity activity, String APPID) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is stored first because InitLoginSDK and every later dialog look up
                // resources through m_Activity.
                m_Activity = activity;
                // Starts true, so if reading the parameters fails before "OpenLog" is read,
                // logging stays switched on.
                Boolean Open_Log = true;
                mInfo = getUserinfo();
                InitSms(activity);
                InitLoginSDK(activity, APPID);
                // The parameters are read in order in one try block; the first failure skips the
                // rest and they keep their defaults. For example, a non-numeric "Cadpa_Level"
                // leaves Cadpa_Url null, so Button24 only logs an error.
                try {
                    Test_Mode = WelretiaSDK.getInstance().getSDKParams().getBoolean("TestMode");
                    Open_Log = WelretiaSDK.getInstance().getSDKParams().getBoolean("OpenLog");

                    OpenuserAgreement = WelretiaSDK.getInstance().getSDKParams().getBoolean("UserAgreement");

                    Cadpa_Level = Integer.parseInt(WelretiaSDK.getInstance().getSDKParams().getString("Cadpa_Level"));
                    Cadpa_Url = WelretiaSDK.getInstance().getSDKParams().getString("Cadpa_Url");
                } catch (Exception e) {
                    ATLog.d("没有获取到测试参数");
                }
                // Runs after the try block, so the log switch is applied whether or not the
                // parameters could be read.
                OpenATLog(Open_Log);
                ATLog.d("初始化ATLoginSDK,获取生命周期");
            }
        });
    }

    /**
     * Lazily creates the shared UserInfo; later calls return the same object.
     */
    public UserInfo getUserinfo() {
        if (null == mInfo) {
            mInfo = new UserInfo();
        }
        return mInfo;
    }

    /**
     * With limit mode on, any amount is allowed without a server call; otherwise the answer comes
     * from M_Http.mCheckRealName for that amount.
     */
    public Boolean CheckPayMentAmount(int Amount) {
        Boolean canpay;
        Boolean nolimit = mInfo.getlimitMode();
        if (nolimit) {
            canpay = true;
        } else {
            canpay = M_Http.mCheckRealName(Amount);
            ATLog.d("充值返回" + canpay);
        }
        return canpay;
    }

    /**
     * Forwards the activity to the HTTP helper; M_Http must already be created by InitALSDK.
     */
    public void SubAmount(Activity activity) {
        M_Http.SubAmount(activity);
    }

    /**
     * Switches both loggers together so their output matches.
     */
    public void OpenATLog(Boolean Switch) {
        ATLog.OpenLog(Switch);
        LogManager.OpenLog(Switch);
    }

    private void InitSms(Activity activity) {
        //初始化短信接口
        SendSMS.getInstance().InitSMS(activity);
        ATLog.d("实例化短信接口");
    }

    /**
     * Creates new helper objects on every call, so a second InitALSDK discards the listener that
     * an earlier login() set on the old M_Http.
     */
    private void InitLoginSDK(Activity activity, String APPID) {
        m_APPID = APPID;
        M_Http = new StartHttpLink();
        m_SmrzHttp = new StartSmrzHttp();
        M_Http.InitDataManager(activity, APPID);
    }

    /**
     * The listener is set before CheckLoginMessage and AutoLogin so that results reach it. Outside
     * test mode, a saved login on the first call shows the spinner and logs in automatically, and
     * any other case shows the selection dialog. In test mode the reminder dialog comes first, and
     * its button makes the same decision.
     */
    public void login(final Activity activity, ATLoginListener mlistener) {
        // Dismisses an earlier selection dialog so that repeated login() calls do not stack
        // dialogs.
        if (selection_Screen != null) {
            selection_Screen.dismiss();
        }
        ATLog.d("登陆");
        M_Http.setListener(mlistener);
        mAutoLogin = M_Http.CheckLoginMessage();
        if (!Test_Mode) {
            if (mAutoLogin && firstAutoLogin) {
                firstAutoLogin = false;
                mInfo.setAutoLogin(true);
                // The spinner is opened before AutoLogin so that the handler finds rotateLoading
                // running when the result arrives.
                circularLoop(activity, true);
                M_Http.AutoLogin();
            } else {
                selection_Screen = openDialog("dialog_openlogin");
                mInfo.setAutoLogin(false);
                initView0();
            }
        } else {
            reminder_Screen = openDialog("dialog_tips");
            // The button is looked up right after openDialog, while m_View still holds the
            // reminder layout.
            int exitbt = getResources("tips_bt");
            Button b = (Button) m_View.findViewById(exitbt);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (reminder_Screen != null) {
                        reminder_Screen.dismiss();
                    }
                    if (mAutoLogin && firstAutoLogin) {
                        firstAutoLogin = false;
                        mInfo.setAutoLogin(true);
                        circularLoop(activity, true);
                        M_Http.AutoLogin();
                    } else {
                        selection_Screen = openDialog("dialog_openlogin");
                        mInfo.setAutoLogin(false);
                        initView0();
                    }
                }
            });
        }


    }

    /**
     * isFastClick returns true only after a pause of 500 ms or more, so a second tap within that
     * time is dropped. The cast then needs every view wired to this listener to carry an Integer
     * tag, which each initView method sets before adding the listener.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        if (isFastClick()) {
            int tag = (int) view.getTag();
            switch (tag) {
                // Returns from account login to the selection dialog, which Button10 only
                // dismissed and openScreen can show again.
                case MTag.Button1:
                    accountLogin_Screen.dismiss();
                    openScreen(selection_Screen);
                    break;

                case MTag.Button2:
                    accountLogin_Screen.dismiss();
                    setAccount_Screen = openDialog("dialog_setaccount");
                    initView2();
                    break;

                // In bind mode (m_num 1) closing the phone dialog hands m_Yp back to TitleScreen
                // instead of reopening the selection dialog.
                case MTag.Button3:
                    if (phoneLogin_Screen != null) {
                        phoneLogin_Screen.dismiss();
                    }
                    if (m_num != 1) {
                        openScreen(selection_Screen);
                    } else {
                        M_Http.TitleScreen(m_Yp);
                    }
                    break;

                // The number is stored in mInfo before sending so that bind mode can later check
                // that the same phone is submitted; no length check is made here.
                case MTag.Button4:
                    if (Send_Yet) {
                        Send_Yet = false;
                        String phonenum = m_phonenum.getText().toString();
                        mInfo.setPhone(phonenum);
                        ATLog.d("电话号码是" + phonenum);
                        SendSMS.getInstance().Send(m_Activity, phonenum);
                    }
                    break;

                // Both fields must be non-empty, and the code must equal m_code as text and be six
                // characters long. For example, with m_code 482913, typing "482913" passes, while
                // "48291" is rejected for its length.
                case MTag.Button5:
                    if (isNullOrEmpty(m_smscode.getText().toString()) || isNullOrEmpty(m_phonenum.getText().toString())) {
                        Toast.makeText(m_Activity, "验证码或手机号为空，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        if (m_smscode.getText().toString().equals(m_code + "") && m_smscode.length() == 6) {
                            // Only modes 0 and 1 reach here, because initView3 tags the button
                            // Button23 in mode 2.
                            switch (m_num) {
                                case 0:
                                    phoneLogin_Screen.dismiss();
                                    circularLoop(m_Activity, true);
                                    M_Http.PhLoginHttp(m_Activity, m_APPID, m_phonenum.getText().toString());
                                    // Each login start clears MTag.Interrupt, which Button12 sets
                                    // when the user switches account during loading.
                                    MTag.Interrupt = false;
                                    break;
                                case 1:
                                    // The phone entered must be the one the code was sent to, as
                                    // recorded by Button4.
                                    if (mInfo.getPhone().equals(m_phonenum.getText().toString())) {
                                        M_Http.BindPhoneHttp(m_Activity, m_APPID, m_phonenum.getText().toString());
                                        // The submit button stays disabled until
                                        // closeBingSuccessScreen or BingFailed turns it back on,
                                        // which stops duplicate bind requests.
                                        m_register.setClickable(false);
                                    } else {
                                        Toast.makeText(m_Activity, "输入的手机号和发送验证码的手机不一致，请重新输入", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                default:
                                    break;
                            }


                        } else {
                            Toast.makeText(m_Activity, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                // The checks use "> 7", so with the 16-character input filters, accounts and
                // passwords of 8 to 16 characters pass; a 7-character account gets the "at least
                // 8" toast.
                case MTag.Button6:
                    if (isNullOrEmpty(m_setusername.getText().toString()) || isNullOrEmpty(m_setpassword.getText().toString())) {
                        Toast.makeText(m_Activity, "账号或密码为空，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        if (m_setusername.getText().length() > 7) {
                            if (m_setpassword.getText().length() > 7) {
                                setAccount_Screen.dismiss();
                                circularLoop(m_Activity, true);
                                M_Http.registerAndLoginHttp(m_Activity, m_APPID, m_setusername.getText().toString(),
                                        m_setpassword.getText().toString());
                                MTag.Interrupt = false;
                            } else {
                                Toast.makeText(m_Activity, "密码至少8位，请重新输入", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(m_Activity, "账号至少8位，请重新输入", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                // Leaves registration and reshows the account login dialog that Button2 dismissed.
                case MTag.Button7:
                    setAccount_Screen.dismiss();
                    openScreen(accountLogin_Screen);
                    break;

                // Same empty and length rules as Button6, but it calls commonLoginHttp after
                // closing the dialog and starting the spinner.
                case MTag.Button8:
                    if (isNullOrEmpty(m_username.getText().toString()) || isNullOrEmpty(m_password.getText().toString())) {
                        Toast.makeText(m_Activity, "账号或密码为空，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        if (m_username.getText().length() > 7) {
                            if (m_password.getText().length() > 7) {
                                accountLogin_Screen.dismiss();
                                circularLoop(m_Activity, true);
                                M_Http.commonLoginHttp(m_Activity, m_APPID, m_username.getText().toString(),
                                        m_password.getText().toString());
                                MTag.Interrupt = false;
                            } else {
                                Toast.makeText(m_Activity, "密码至少8位，请重新输入", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(m_Activity, "账号至少8位，请重新输入", Toast.LENGTH_SHORT).show();
                        }

                    }

                    break;

                // initView0 sets this entry to GONE, so it only takes clicks if it is made visible
                // again.
                case MTag.Button9:
                    ATLog.d("点击了快速登陆");
                    // The agreement checkbox is enforced only when OpenuserAgreement is on;
                    // otherwise it is hidden and ignored.
                    if (OpenuserAgreement && !mCheckBox.isChecked()) {
                        Toast.makeText(m_Activity, "请先同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                    } else {
                        MTag.Interrupt = false;
                        selection_Screen.dismiss();
                        circularLoop(m_Activity, true);
                        M_Http.FastLoginHttp(m_Activity, m_APPID);
                    }
                    break;

                case MTag.Button10:
                    ATLog.d("点击了账号登陆");
                    if (OpenuserAgreement && !mCheckBox.isChecked()) {
                        Toast.makeText(m_Activity, "请先同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                    } else {
                        // The new dialog is opened before the selection dialog is dismissed; the
                        // selection dialog stays in its field for the back buttons.
                        accountLogin_Screen = openDialog("dialog_login");
                        selection_Screen.dismiss();
                        initView1();
                    }
                    break;

                case MTag.Button11:
                    ATLog.d("点击了手机登陆");
                    if (OpenuserAgreement && !mCheckBox.isChecked()) {
                        Toast.makeText(m_Activity, "请先同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                    } else {
                        // Opens the phone dialog in mode 0, phone login.
                        phoneLogin_Screen = openDialog("dialog_register");
                        if (selection_Screen != null) {
                            selection_Screen.dismiss();
                        }
                        initView3(0);
                    }
                    break;
                // Pressed on the spinner dialog: it marks the login as interrupted, stops the
                // spinner and replaces the selection dialog with a fresh one.
                case MTag.Button12:
                    MTag.Interrupt = true;
                    mInfo.setAutoLogin(false);
                    circularLoop(m_Activity, false);
                    if (selection_Screen != null) {
                        selection_Screen.dismiss();
                    }
                    selection_Screen = openDialog("dialog_openlogin");
                    initView0();
                    break;

                // Closing the real-name dialog without submitting still shows the minors'
                // play-time notice through initView7(0).
                case MTag.Button13:
                    ATLog.d("点击实名认证关闭窗口");
                    if (smrz_Screen != null) {
                        smrz_Screen.dismiss();
                    }
                    tips_Screen = openDialog("dialog_ypeoplepay");
                    initView7(0);
                    break;

                // The ID number must be exactly 18 characters, and any characters are allowed
                // because the field has no filter. The submit log runs whether or not the length
                // check passes.
                case MTag.Button14:
                    if (isNullOrEmpty(m_name.getText().toString()) || isNullOrEmpty(m_idcard.getText().toString())) {
                        Toast.makeText(m_Activity, "姓名或身份证号为空，请重新输入", Toast.LENGTH_SHORT).show();
                        ATLog.d("姓名或身份证号为空");
                    } else {
                        if (m_idcard.getText().length() != 18) {
                            Toast.makeText(m_Activity, "身份证位数不正确，请重新输入", Toast.LENGTH_SHORT).show();
                        } else {
                            m_SmrzHttp.CheckmessageHttp(m_Activity, m_APPID, m_name.getText().toString(),
                                    m_idcard.getText().toString());
                        }
                        ATLog.d("点击实名认证提交窗口");
                    }
                    break;

                // Closes the app only if the dialog exists, by finishing every task of the app
                // through exitGame.
                case MTag.Button15:
                    ATLog.d("禁用时间段内不能使用或已达累计时长");
                    if (stoplogin_Screen != null) {
                        stoplogin_Screen.dismiss();
                        exitGame(m_Activity);
                    }
                    break;

                // Button16 and Button17 both close tips_Screen, which always holds whichever
                // notice dialog was opened last.
                case MTag.Button16:
                    ATLog.d("充值限制");
                    if (tips_Screen != null) {
                        tips_Screen.dismiss();
                    }
                    break;

                case MTag.Button17:
                    ATLog.d("未成年登录提示");
                    if (tips_Screen != null) {
                        tips_Screen.dismiss();
                    }
                    break;

                // Replaces account login with the forgot-password dialog; Button19 and Button21
                // later reshow account login.
                case MTag.Button18:
                    if (accountLogin_Screen != null) {
                        accountLogin_Screen.dismiss();
                    }
                    forget_Screen = openDialog("dialog_forgetpw");
                    initView8();
                    break;

                case MTag.Button19:
                    if (forget_Screen != null) {
                        forget_Screen.dismiss();
                    }
                    openScreen(accountLogin_Screen);
                    break;

                // The account is kept in forget_Id before CheckHaveBind so that the final UpdatePw
                // uses the same account.
                case MTag.Button20:
                    if (!isNullOrEmpty(m_forgetaccount.getText().toString())) {
                        forget_Id = m_forgetaccount.getText().toString();
                        M_Http.CheckHaveBind(m_Activity, m_APPID, forget_Id);
                    } else {
                        Toast.makeText(m_Activity, "账号为空，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case MTag.Button21:
                    if (resetpw_Screen != null) {
                        resetpw_Screen.dismiss();
                    }
                    openScreen(accountLogin_Screen);
                    break;

                // Both fields must be non-empty, equal and at least 8 characters long; the second
                // field is sent because the two are equal at that point.
                case MTag.Button22:
                    if (!isNullOrEmpty(resetPw.getText().toString()) && !isNullOrEmpty(resetPw2.getText().toString())) {
                        if (resetPw.getText().toString().equals(resetPw2.getText().toString())) {
                            if (resetPw2.getText().length() > 7) {
                                M_Http.UpdatePw(m_Activity, m_APPID, forget_Id, resetPw2.getText().toString());
                            } else {
                                Toast.makeText(m_Activity, "密码至少8位，请重新输入", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(m_Activity, "密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(m_Activity, "密码不可为空，请输入", Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Same code check as Button5, and the number must also equal forget_Ph, the phone
                // bound to the account, before the reset dialog opens.
                case MTag.Button23:
                    if (isNullOrEmpty(m_smscode.getText().toString()) || isNullOrEmpty(m_phonenum.getText().toString())) {
                        Toast.makeText(m_Activity, "验证码或手机号为空，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        if (m_smscode.getText().toString().equals(m_code + "") && m_smscode.length() == 6) {
                            if (m_phonenum.getText().toString().equals(forget_Ph)) {
                                if (phoneLogin_Screen != null) {
                                    phoneLogin_Screen.dismiss();
                                }
                                resetpw_Screen = openDialog("dialog_resetpw");
                                initView9();
                            } else {
                                Toast.makeText(m_Activity, "与绑定的手机号不一致，请重新输入", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(m_Activity, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                // Opens Cadpa_Url with an ACTION_VIEW intent; when the URL was never read, it only
                // logs and leaves the switch.
                case MTag.Button24:
                    if (Cadpa_Url == null) {
                        ATLog.e("适龄提示url为空");
                        break;
                    }
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(Cadpa_Url);
                    intent.setData(content_url);
                    m_Activity.startActivity(intent);
                    ATLog.d("点击适龄提示");
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Posted to the UI thread. true opens a new spinner dialog, stores it in fastLogin_Screen and
     * starts it. false stops rotateLoading and dismisses fastLogin_Screen, so it needs an earlier
     * true call, and it only closes the latest spinner.
     */
    protected void circularLoop(Activity activity, final Boolean StartOrStop) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StartOrStop) {
                    fastLogin_Screen = openDialog("activity_rotate");
                    // Wires the switch-account button and the Cadpa icons in the spinner layout.
                    initView();
                    int loading = getResources("rotateloading");
                    rotateLoading = (RotateLoading) m_View.findViewById(loading);
                    rotateLoading.start();
                } else {
                    rotateLoading.stop();
                    fastLogin_Screen.dismiss();
                }
            }
        });
    }

    /**
     * Keeps the code for Button5 and Button23, then starts a 60000 ms countdown that ticks every
     * 1000 ms and locks the send button until it ends.
     */
    public void lockButton(int code) {
        m_code = code;
        time = new TimeCount(60000, 1000);//60s因为是1000为1s所以时间间隔为1s
        time.start();
    }

    /**
     * A no-argument Handler uses the Looper of the thread that builds the instance, which is the
     * thread that first calls getInstance; all dialog work here assumes that this is the UI
     * thread.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Stops the spinner and reshows the account login dialog that Button8 dismissed.
                case MTag.Common_Mode:
                    circularLoop(m_Activity, false);
                    openScreen(accountLogin_Screen);
                    break;

                // Opens the phone dialog in bind mode and keeps arg1 so that closing or succeeding
                // can pass it to TitleScreen.
                case MTag.BindPhoneScreen:
                    phoneLogin_Screen = openDialog("dialog_register");
                    initView3(1);
                    m_Yp = msg.arg1;
                    break;

                // arg1 from 0 to 6 selects the payment notice text in initView6.
                case MTag.Paymentcheck:
                    tips_Screen = openDialog("dialog_ypeoplepay");
                    ATLog.d("msg参数是" + msg.arg1);
                    initView6(msg.arg1);
                    break;

                // The spinner is stopped only if it is running, because this message can arrive
                // after the user is already in the game.
                case MTag.Timeout:
                    if (rotateLoading.isStart()) {
                        circularLoop(m_Activity, false);
                    }
                    stoplogin_Screen = openDialog("dialog_notplay");
                    initView5(msg.arg1);
                    break;

                // arg2 1 shows the minors' notice and 2 the guest notice; any other value only
                // stops the spinner.
                case MTag.Login_Success:
                    if (rotateLoading.isStart()) {
                        circularLoop(m_Activity, false);
                    }
                    if (msg.arg2 == 1) {
                        tips_Screen = openDialog("dialog_ypeoplepay");
                        initView7(0);
                    } else if (msg.arg2 == 2) {
                        tips_Screen = openDialog("dialog_ypeoplepay");
                        initView7(1);
                    }
                    break;

                // Shows the forced-logout dialog with text 0, the banned time period.
                case MTag.Stoplogin:
                    circularLoop(m_Activity, false);
                    stoplogin_Screen = openDialog("dialog_notplay");
                    initView5(0);
                    break;

                // Stops the spinner and asks for name and ID number.
                case MTag.YP_Login_Success:
                    circularLoop(m_Activity, false);
                    smrz_Screen = openDialog("dialog_realnameauthentication");
                    initView4();
                    break;

                // Phone_Mode, Sign_Mode and Fast_Mode each stop the spinner and reshow the dialog
                // the login started from.
                case MTag.Phone_Mode:
                    circularLoop(m_Activity, false);
                    openScreen(phoneLogin_Screen);
                    break;

                case MTag.Sign_Mode:
                    circularLoop(m_Activity, false);
                    openScreen(setAccount_Screen);
                    break;

                // arg1 carries the code that the SMS step expects; the toast confirms the send.
                case MTag.LockButton:
                    lockButton(msg.arg1);
                    Toast.makeText(m_Activity, "验证码已发送", Toast.LENGTH_SHORT).show();
                    break;

                case MTag.Fast_Mode:
                    circularLoop(m_Activity, false);
                    openScreen(selection_Screen);
                    break;

                // Deletes the stored data, stops the spinner and falls back to the manual
                // selection dialog.
                case MTag.Auto_LoginFail:
                    AccountDataManager DataManager = new AccountDataManager();
                    DataManager.DeleteData(m_Activity);
                    circularLoop(m_Activity, false);
                    selection_Screen = openDialog("dialog_openlogin");
                    initView0();
                    break;

                // Closes the real-name dialog without opening another one.
                case MTag.closeRNScreen:
                    if (smrz_Screen != null) {
                        smrz_Screen.dismiss();
                    }
                    break;

                // Re-enables the submit button that Button5 disabled, closes the phone dialog and
                // continues with TitleScreen(m_Yp).
                case MTag.closeBingSuccessScreen:
                    m_register.setClickable(true);
                    if (phoneLogin_Screen != null) {
                        phoneLogin_Screen.dismiss();
                    }
                    M_Http.TitleScreen(m_Yp);
                    Toast.makeText(m_Activity, "绑定成功！", Toast.LENGTH_SHORT).show();
                    break;

                // Re-enables the submit button so the user can try another number.
                case MTag.BingFailed:
                    m_register.setClickable(true);
                    Toast.makeText(m_Activity, "绑定失败,此手机号已被使用过", Toast.LENGTH_SHORT).show();
                    break;

                // msg.obj is stored as the phone that Button23 must match, then the phone dialog
                // opens in verify mode 2.
                case MTag.BindNextStep:
                    forget_Ph = msg.obj.toString();
                    if (forget_Screen != null) {
                        forget_Screen.dismiss();
                    }
                    phoneLogin_Screen = openDialog("dialog_register");
                    initView3(2);
                    break;

                // Closes the reset dialog and returns to the selection dialog so the user logs in
                // with the new password.
                case MTag.ResetPwSuceess:
                    if (resetpw_Screen != null) {
                        resetpw_Screen.dismiss();
                    }
                    openScreen(selection_Screen);
                    Toast.makeText(m_Activity, "重置成功，请重新登录", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Wires the spinner layout: the Cadpa icons first, then the switch-account button as Button12.
     */
    private void initView() {
        initView10();
        int s_a = getResources("swaccount");
        m_switchaccount = (Button) m_View.findViewById(s_a);
        m_switchaccount.setTag(MTag.Button12);
        m_switchaccount.setOnClickListener(this);
    }

    /**
     * Wires the selection dialog. The agreement line is built from plain text and two
     * ClickableSpan links, which open web pages through ACTION_VIEW intents. LinkMovementMethod is
     * set so that the spans receive taps. When OpenuserAgreement is off, the checkbox and the text
     * are hidden.
     */
    @SuppressLint("NewApi")
    private void initView0() {
        initView10();
        int l_q = getResources("login_quick");
        fast_login = (TextView) m_View.findViewById(l_q);
        fast_login.setTag(MTag.Button9);
        fast_login.setOnClickListener(this);
        fast_login.setVisibility(View.GONE);
        int l_a = getResources("login_account");
        account_login = (TextView) m_View.findViewById(l_a);
        account_login.setTag(MTag.Button10);
        account_login.setOnClickListener(this);
        int l_p = getResources("login_phone");
        phone_login = (TextView) m_View.findViewById(l_p);
        phone_login.setTag(MTag.Button11);
        phone_login.setOnClickListener(this);
        int UserAgreement = getResources("userAgreement");
        m_userAgreement = (TextView) m_View.findViewById(UserAgreement);
        int mcheckbox = getResources("checkBox");
        mCheckBox = (CheckBox) m_View.findViewById(mcheckbox);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("进入游戏即同意");
        String message = "《用户协议》";
        SpannableString userAgreementSpannable = new SpannableString(message);
        // The span covers the whole bracketed title, so a tap anywhere on it opens the page.
        userAgreementSpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://www.sdk-vendor.example/document/agreement.html");
                intent.setData(content_url);
                m_Activity.startActivity(intent);

                ATLog.d("你点击了用户协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Blue text without an underline replaces the default link look.
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        }, 0, message.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        builder.append(userAgreementSpannable);
        builder.append("和");

        String privacyPolicy = "《隐私政策》";
        SpannableString privacyPolicySpannable = new SpannableString(privacyPolicy);
        privacyPolicySpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://www.sdk-vendor.example/document/privacy.html");
                intent.setData(content_url);
                m_Activity.startActivity(intent);
                ATLog.d("你点击了隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        }, 0, message.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(privacyPolicySpannable);
        m_userAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        m_userAgreement.setText(builder);

        if (!OpenuserAgreement) {
            mCheckBox.setVisibility(View.GONE);
            m_userAgreement.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the account login dialog; both inputs are capped at 16 characters, which sets the top
     * of the 8 to 16 range that Button8 accepts.
     */
    private void initView1() {
        int id1 = getResources("login_exitbutton");
        b1 = (ImageView) m_View.findViewById(id1);
        b1.setTag(MTag.Button1);
        b1.setOnClickListener(this);

        int id2 = getResources("login_register");
        b2 = (TextView) m_View.findViewById(id2);
        b2.setTag(MTag.Button2);
        b2.setOnClickListener(this);

        int account = getResources("login_username");
        m_username = (EditText) m_View.findViewById(account);
        m_username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        int password = getResources("login_password");
        m_password = (EditText) m_View.findViewById(password);
        m_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        int loginbtn = getResources("login_btn");
        m_loginbtn = (Button) m_View.findViewById(loginbtn);
        m_loginbtn.setTag(MTag.Button8);
        m_loginbtn.setOnClickListener(this);

        int forgetpw = getResources("forget_password");
        forgetPw = (TextView) m_View.findViewById(forgetpw);
        forgetPw.setTag(MTag.Button18);
        forgetPw.setOnClickListener(this);
    }

    /**
     * Wires the registration dialog with the same 16-character caps that Button6 relies on.
     */
    private void initView2() {
        int setusername = getResources("setAccount_username");
        m_setusername = (EditText) m_View.findViewById(setusername);
        m_setusername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        int setpassword = getResources("setAccount_password");
        m_setpassword = (EditText) m_View.findViewById(setpassword);
        m_setpassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        int nextstep = getResources("setAccount_btn");
        m_nextstep = (Button) m_View.findViewById(nextstep);
        m_nextstep.setTag(MTag.Button6);
        m_nextstep.setOnClickListener(this);

        int exitbutton2 = getResources("setAccount_exitbutton");
        setAccount_exitbutton = (ImageView) m_View.findViewById(exitbutton2);
        setAccount_exitbutton.setTag(MTag.Button7);
        setAccount_exitbutton.setOnClickListener(this);
    }

    /**
     * Stores the mode in m_num, then wires the phone dialog: the phone field takes up to 11 digits
     * and the code field up to 6. The mode sets the title, the button text and the tag that
     * onClick acts on.
     */
    private void initView3(int num) {
        m_num = num;

        int mtext = getResources("phone_titile");
        TextView mTextView = (TextView) m_View.findViewById(mtext);

        int exitbutton = getResources("register_exitbutton");
        m_exitbutton = (ImageView) m_View.findViewById(exitbutton);
        m_exitbutton.setTag(MTag.Button3);
        m_exitbutton.setOnClickListener(this);

        int sendsms = getResources("register_sendsms");
        m_sendsms = (Button) m_View.findViewById(sendsms);
        m_sendsms.setTag(MTag.Button4);
        m_sendsms.setOnClickListener(this);

        int phonenum = getResources("register_phone");
        m_phonenum = (EditText) m_View.findViewById(phonenum);
        m_phonenum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        m_phonenum.setKeyListener(DigitsKeyListener.getInstance(digists));

        int smscode = getResources("register_smscode");
        m_smscode = (EditText) m_View.findViewById(smscode);
        m_smscode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        m_smscode.setKeyListener(DigitsKeyListener.getInstance(digists));

        int register = getResources("register_bt");
        m_register = (Button) m_View.findViewById(register);

        // Modes 0 and 1 share Button5, which then branches on m_num; mode 2 uses Button23 for the
        // password reset check. Any other value leaves the button without a listener.
        switch (num) {
            case 0:
                mTextView.setText("用户登录");
                m_register.setText("登录");
                m_register.setTag(MTag.Button5);
                m_register.setOnClickListener(this);
                break;
            case 1:
                mTextView.setText("绑定手机");
                m_register.setText("提交");
                m_register.setTag(MTag.Button5);
                m_register.setOnClickListener(this);
                break;
            case 2:
                mTextView.setText("验证手机号");
                m_register.setText("下一步");
                m_register.setTag(MTag.Button23);
                m_register.setOnClickListener(this);
                break;
            default:
                break;
        }

    }

    /**
     * Wires the real-name dialog: Button14 submits the name and ID number, and Button13 closes it.
     */
    private void initView4() {
        int name = getResources("smrz_name");
        m_name = (EditText) m_View.findViewById(name);

        int idcard = getResources("smrz_idcard");
        m_idcard = (EditText) m_View.findViewById(idcard);

        int upbutton = getResources("smrz_update");
        m_update = (Button) m_View.findViewById(upbutton);
        m_update.setTag(MTag.Button14);
        m_update.setOnClickListener(this);

        int exitbutton = getResources("smrz_exitbutton");
        m_smrzexitbutton = (ImageView) m_View.findViewById(exitbutton);
        m_smrzexitbutton.setTag(MTag.Button13);
        m_smrzexitbutton.setOnClickListener(this);

    }

    /**
     * num 0 to 3 sets the forced-logout text; other values keep the layout's own text. The button
     * always closes the app through Button15.
     */
    @SuppressLint("NewApi")
    private void initView5(int num) {
        int text = getResources("m_TextView");
        mtext = (TextView) m_View.findViewById(text);

        switch (num) {
            case 0:
                mtext.setText("您处于禁用时间段登陆，系统将强制下线休息，请合理安排游戏时间，注意休息。");
                break;
            case 1:
                if (mInfo.getTime() == 61) {
                    mtext.setText("当日累计游戏时长已达1小时，将强制下线休息，请合理安排游戏时间，做适当身体活动。");
                }
                mtext.setText("当日累计游戏时长已达1小时，将强制下线休息，请合理安排游戏时间，做适当身体活动。");
                break;
            case 2:
                mtext.setText("您处于游客体验模式下，体验时长已超过1小时，将强制下线休息，15日内无法重复体验。");
                break;
            case 3:
                mtext.setText("您处于游客体验模式下，每日22时至次日8时处于禁用时间段，系统将强制下线休息，请合理安排游戏时间，注意休息。");
                break;
            default:
                break;
        }
        int exitbutton = getResources("notplay_out");
        m_stoploginbutton = (Button) m_View.findViewById(exitbutton);
        m_stoploginbutton.setTag(MTag.Button15);
        m_stoploginbutton.setOnClickListener(this);
    }

    /**
     * num 0 to 6 picks a payment limit text, and the button only closes the dialog through
     * Button16.
     */
    @SuppressLint("NewApi")
    private void initView6(int num) {
        int text = getResources("m_TextView2");
        mtext2 = (TextView) m_View.findViewById(text);

        switch (num) {
            case 0:
                mtext2.setText("未满8岁的用户或未实名的用户不能充值。");
                break;
            case 1:
                mtext2.setText("8岁以上未满16岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。");
                break;
            case 2:
                mtext2.setText("16岁以上未满18岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。");
                break;
            case 3:
                mtext2.setText("未实名用户不能充值，请先进行实名认证。");
                break;
            case 4:
                mtext2.setText("您处于游客体验模式下，不能充值和付费消费。");
                break;
            case 5:
                mtext2.setText("8岁以上未满16岁的用户，每月充值金额累计不得超过200元人民币，您已超额，请合理消费。");
                break;
            case 6:
                mtext2.setText("16岁以上未满18岁的用户，每月充值金额累计不得超过400元人民币，您已超额，请合理消费。");
                break;
            default:
                break;
        }
        int exitbutton = getResources("yp_paycheck");
        m_paymentcheckbutton = (Button) m_View.findViewById(exitbutton);
        m_paymentcheckbutton.setTag(MTag.Button16);
        m_paymentcheckbutton.setOnClickListener(this);
    }

    /**
     * Uses the same layout and ids as initView6 but tags the button Button17; num 0 is the minors'
     * notice and 1 the guest notice.
     */
    private void initView7(int num) {
        int text = getResources("m_TextView2");
        mtext2 = (TextView) m_View.findViewById(text);

        switch (num) {
            case 0:
                mtext2.setText("未成年人用户仅可周五、周六、周日和法定节假日每日20时至21时体验游戏，且体验时长不得超过1小时，其他时间段禁用，请合理安排游戏时间，做适当身体活动。");
                break;
            case 1:
                mtext2.setText("您处于游客体验模式下。游戏累计时间超过1小时将强制下线休息，15日内无法重复体验。");
                break;
            default:
                break;
        }
        int exitbutton = getResources("yp_paycheck");
        m_tipbutton = (Button) m_View.findViewById(exitbutton);
        m_tipbutton.setTag(MTag.Button17);
        m_tipbutton.setOnClickListener(this);
    }

    /**
     * Wires the forgot-password dialog: Button19 goes back and Button20 checks the account
     * entered.
     */
    private void initView8() {
        int exitbt = getResources("forget_exitbt");
        m_forgetexitbt = (ImageView) m_View.findViewById(exitbt);
        m_forgetexitbt.setTag(MTag.Button19);
        m_forgetexitbt.setOnClickListener(this);

        int forgetac = getResources("forget_id");
        m_forgetaccount = (EditText) m_View.findViewById(forgetac);

        int forgetbt = getResources("forget_nextbt");
        m_forgetnextbt = (Button) m_View.findViewById(forgetbt);
        m_forgetnextbt.setTag(MTag.Button20);
        m_forgetnextbt.setOnClickListener(this);
    }

    /**
     * Wires the reset-password dialog: Button21 goes back and Button22 submits the two password
     * entries.
     */
    private void initView9() {
        int exitbt = getResources("reset_exitbt");
        m_resetexitbt = (ImageView) m_View.findViewById(exitbt);
        m_resetexitbt.setTag(MTag.Button21);
        m_resetexitbt.setOnClickListener(this);

        int resetpw = getResources("reset_pw");
        resetPw = (TextView) m_View.findViewById(resetpw);

        int resetpw2 = getResources("reset_pw2");
        resetPw2 = (TextView) m_View.findViewById(resetpw2);

        int resetbt = getResources("reset_bt");
        m_resetbt = (Button) m_View.findViewById(resetbt);
        m_resetbt.setTag(MTag.Button22);
        m_resetbt.setOnClickListener(this);
    }

    /**
     * All three icons are hidden first. Only in test mode is the one matching Cadpa_Level shown
     * and made clickable; for example, level 2 shows only cadpa2, and level 0 or 4 shows none. The
     * spinner and selection layouts both need these ids.
     */
    private void initView10() {
        int l_c_1 = getResources("cadpa1");
        m_cadpa1 = (ImageView) m_View.findViewById(l_c_1);
        m_cadpa1.setVisibility(View.GONE);

        int l_c_2 = getResources("cadpa2");
        m_cadpa2 = (ImageView) m_View.findViewById(l_c_2);
        m_cadpa2.setVisibility(View.GONE);

        int l_c_3 = getResources("cadpa3");
        m_cadpa3 = (ImageView) m_View.findViewById(l_c_3);
        m_cadpa3.setVisibility(View.GONE);

        if (Test_Mode) {
            switch (Cadpa_Level) {
                case 1:
                    m_cadpa1.setVisibility(View.VISIBLE);
                    m_cadpa1.setTag(MTag.Button24);
                    m_cadpa1.setOnClickListener(this);
                    break;
                case 2:
                    m_cadpa2.setVisibility(View.VISIBLE);
                    m_cadpa2.setTag(MTag.Button24);
                    m_cadpa2.setOnClickListener(this);
                    break;
                case 3:
                    m_cadpa3.setVisibility(View.VISIBLE);
                    m_cadpa3.setTag(MTag.Button24);
                    m_cadpa3.setOnClickListener(this);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Resolves a view id by name at runtime; getIdentifier returns 0 when no such id exists in the
     * app package.
     */
    private int getResources(String idname) {
        int num = m_Activity.getResources().getIdentifier(idname, "id", m_Activity.getPackageName());
        return num;
    }

    /**
     * Same lookup for a style resource; openDialog uses it for "MyTheme".
     */
    private int getStyle(String idname) {
        int num = m_Activity.getResources().getIdentifier(idname, "style", m_Activity.getPackageName());
        return num;
    }

    /**
     * Inflates the named layout, sets it as m_View and shows the dialog at once, so the caller's
     * initView must run before the next openDialog.
     */
    @SuppressLint("NewApi")
    private AlertDialog openDialog(String layoutname) {
        int m_style = getStyle("MyTheme");
        AlertDialog.Builder mDialogbuilder = new AlertDialog.Builder(m_Activity, m_style);
        m_View = LayoutInflater.from(m_Activity).inflate(
                m_Activity.getResources().getIdentifier(layoutname, "layout", m_Activity.getPackageName()), null);
        // Back and outside taps cannot close these dialogs; only the tagged buttons do.
        mDialogbuilder.setCancelable(false);
        mDialogbuilder.setView(m_View);
        AlertDialog mDialog = mDialogbuilder.show();
        return mDialog;
    }

    /**
     * Finishes and removes every task the app owns, which closes the game after a forced logout.
     */
    @SuppressLint("NewApi")
    private void exitGame(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getApplicationContext()
                .getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
        for (ActivityManager.AppTask appTask : appTaskList) {
            appTask.finishAndRemoveTask();
        }
    }

    /**
     * Passes the activity lifecycle on to MTimer.
     */
    public void onResume(Activity activity) {
        MTimer.onResume();
        ATLog.d("onResume");
    }

    /**
     * Pauses MTimer together with the host activity.
     */
    public void onPause(Activity activity) {
        MTimer.onPause();
        ATLog.d("onPause");
    }

    /**
     * Reports the user leaving, with behavior value 0, only when an app id and a uid are known.
     */
    public void onDestroy() {
        ATLog.d("用户下线!");
        if (m_APPID != null && mInfo.getUid() != null) {
            SmrzHttp.getInstance().SubUserBehavior(m_Activity, m_APPID, 0, mInfo.getUid(), mInfo.getPi());
        }
    }

    /**
     * Reuses an existing dialog: null is ignored and a dialog that is already showing is left
     * alone.
     */
    private void openScreen(AlertDialog mscreen) {
        if (mscreen != null) {
            if (!mscreen.isShowing()) {
                mscreen.show();
            }
        }
    }

    /**
     * Returns true when 500 ms or more have passed since the previous call. lastClickTime is
     * updated every time, so taps at 1000, 1300 and 1700 ms give true, false, false, because each
     * gap is measured from the tap just before it.
     */
    private boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * Only null or "" count as empty; a string of spaces passes.
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.equals("");
    }

    /**
     * Counts down while the send-code button is locked, and shows the seconds left on the button.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label, the click state and the color once the 60 seconds end.
            m_sendsms.setText("获取验证码");
            m_sendsms.setClickable(true);
            m_sendsms.setBackgroundColor(Color.parseColor("#2196F3"));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division shows whole seconds; for example, 45300 ms left shows "(45)秒".
            m_sendsms.setBackgroundColor(Color.parseColor("#B6B6D8"));
            m_sendsms.setClickable(false);
            m_sendsms.setText("(" + millisUntilFinished / 1000 + ")秒");
        }
    }

}
