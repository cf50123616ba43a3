/*
 * Holds shared integer codes: button tags 1 to 24 plus LockButton 99, login modes 0 to 3, result
 * and screen codes from 4 to 22, and a mutable static Interrupt flag.
 */
package com.welretia.account;

public class MTag {
    /**
     * Values overlap across groups, e.g. Button3 and Phone_Mode are both 3, and Button4 and
     * Login_Success are both 4, so a code means something only in the context that reads it.
     */
    public static final int Button1 = 1;
    public static final int Button2 = 2;
    public static final int Button3 = 3;
    public static final int Button4 = 4;
    public static final int Button5 = 5;
    public static final int Button6 = 6;
    public static final int Button7 = 7;
    public static final int Button8 = 8;
    public static final int Button9 = 9;
    public static final int Button10 = 10;
    public static final int Button11 = 11;
    public static final int Button12 = 12;
    public static final int Button13 = 13;
    public static final int Button14 = 14;
    public static final int Button15 = 15;
    public static final int Button16 = 16;
    public static final int Button17 = 17;
    public static final int Button18 = 18;
    public static final int Button19 = 19;
    public static final int Button20 = 20;
    public static final int Button21 = 21;
    public static final int Button22 = 22;
    public static final int Button23 = 23;
    public static final int Button24 = 24;
    /**
     * SendSMS posts this as Message.what, with the verification code in arg1.
     */
    public static final int LockButton = 99;



    public static final int Fast_Mode = 0;
    public static final int Common_Mode = 1;
    public static final int Sign_Mode = 2;
    public static final int Phone_Mode = 3;

    /**
     * Result and screen codes continue at 4, after the modes, and stop at 15; no constant holds
     * 16, and the next group starts at 17.
     */
    public static final int Login_Success = 4;
    public static final int Auto_LoginFail = 5;
    public static final int YP_Login_Success = 6;
    public static final int Stoplogin = 7;
    public static final int Timeout = 8;
    public static final int Paymentcheck = 9;
    public static final int closeRNScreen = 10;
    public static final int BindPhoneScreen = 11;
    public static final int closeBingSuccessScreen = 12;
    public static final int BingFailed = 13;
    public static final int BindNextStep = 14;
    public static final int ResetPwSuceess = 15;


    public static final int YP1 = 17;
    public static final int YP2 = 18;
    public static final int YP3 = 19;


    public static final int MAN = 20;

    public static final int Anonymous = 21;
    public static final int Guest = 22;

    /**
     * The only mutable member; being public and static, any code can change it, and it starts as
     * false.
     */
    public static Boolean Interrupt = false;


}
