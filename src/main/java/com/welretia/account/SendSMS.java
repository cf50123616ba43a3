/*
 * Sends a six-digit verification code by SMS through a signed HTTP form post and reports the
 * result to AccountManager. Send checks the number with judPhone and builds the request
 * parameters. It signs them with an MD5 over the sorted pairs wrapped in the key, then posts them
 * on a background thread. On success the code goes back as arg1 of a LockButton message to
 * AccountManager's handler. Send_Yet is set to true on the success, failure and rejection branches
 * alike.
 */
package com.welretia.account;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SendSMS {
    private static String TAG = "AccountManager";
    public static String smsUser = "YOUR_SMS_USER";//发送短信的user
    public static String smsKey = "YOUR_SMS_KEY";//发送短信的KEY
    public static String templateId = "36735";//短信模板编号
    public static String smsUrl = "http://www.sendcloud.net/smsapi/send";//短信接口地址
    /**
     * Holds the most recent code; the background thread reads it only when a post succeeds, so it
     * holds whatever the latest Send stored at that moment.
     */
    private static int numcode;

    /**
     * Holder idiom: the JVM creates sInstance once, on the first getInstance call, under
     * class-initialization locking.
     */
    private static class SMSHolder {
        private static final SendSMS sInstance = new SendSMS();
    }
    public static SendSMS getInstance() {
        return SMSHolder.sInstance;
    }

    /**
     * Only logs, and only when ATLog debugging is on; it sets up no state.
     */
    public void InitSMS(Activity activity){
        ATLog.d("实例化短信接口");
    }

    /**
     * Always returns null; results go out through Send_Yet, ATLog and the handler message. Toasts
     * from judPhone and the setup error path are shown from the calling thread.
     */
    public String Send(final Activity activity,final String phoneNum){
        final HttpPost httpPost;
        ATLog.d("发起短信请求");
        if (judPhone(activity, phoneNum)) {
            String url = smsUrl;//调用的接口
            // nextInt(900000) yields 0..899999, so the code spans 100000..999999 and always has
            // six digits.
            numcode = 100000 + new SecureRandom().nextInt(900000);//六位验证码
            String numcode_str = numcode + "";
            Map<String, String> params = new HashMap<String, String>();
            params.put("smsUser", smsUser);//发送短信的user
            params.put("templateId", templateId);//短信模板编号
            params.put("msgType","0");//发送短信类型
            params.put("phone", phoneNum);//接收者手机号
            // vars is a JSON object string, e.g. {"code":"123456"}.
            params.put("vars", "{\"code\":\"" + numcode_str + "\"}");//模板变量：验证码
            Log.d("ATLog",params.keySet().toString());
            // Keys sort case-insensitively, giving msgType, phone, smsUser, templateId, vars.
            Map<String, String> sortedParams = new TreeMap<String, String>(new Comparator<String>() {
                public int compare(String lhs, String rhs) {
                    return lhs.compareToIgnoreCase(rhs);
                }
            });
            sortedParams.putAll(params);
            StringBuilder basestring = new StringBuilder();
            // The signature base is key&k1=v1&...&kn=vn&key, e.g.
            // key&msgType=0&phone=…&smsUser=…&templateId=36735&vars={…}&key; each pair ends with
            // &, so the closing key follows it directly.
            basestring.append(smsKey).append("&");
            for (Iterator<String> iter = sortedParams.keySet().iterator();
                 iter.hasNext(); ) {
                String key = iter.next();
                basestring.append(String.format("%s=%s&", key, sortedParams.get(key)));
            }
            basestring.append(smsKey);
            // md5Hex yields 32 lowercase hex characters.
            String signature = DigestUtils.md5Hex(basestring.toString());// 生成签名
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            for (Iterator<String> iter = sortedParams.keySet().iterator();
                 iter.hasNext(); ) {
                String key = iter.next();
                postParams.add(new BasicNameValuePair(key, sortedParams.get(key)));
            }
            // The signature is sent alongside the same sorted pairs it was computed from; the key
            // itself is not posted.
            postParams.add(new BasicNameValuePair("signature", signature));
            httpPost = new HttpPost(url);
            try {
                // The form body is URL-encoded as UTF-8; an encoding failure here lands in the
                // outer catch.
                HttpEntity entity = new UrlEncodedFormEntity(postParams, "UTF-8");
                httpPost.setEntity(entity);
                final DefaultHttpClient httpclient = new DefaultHttpClient();

                /*设置连接超时和 Socket 超时*/
                httpclient.getParams().setIntParameter("http.connection.timeout", 3 * 1000);
                // Connection attempts give up after 3000 ms, and reads wait up to 100000 ms for
                // data.
                httpclient.getParams().setIntParameter("http.socket.timeout", 100 * 1000);
                // A one-element array lets the anonymous Runnable assign the response, since
                // captured locals must be final.
                final HttpResponse[] response = new HttpResponse[1];
                // The post runs off the calling thread, so Send returns before any outcome is
                // known.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            response[0] = httpclient.execute(httpPost);
                            HttpEntity resEntity = response[0].getEntity();
                        // Only status 200 counts as success; any other code is logged with its
                        // body as a failure.
                        if (response[0].getStatusLine().getStatusCode() == 200) {    /*read success*/
                            ATLog.d("发送结果：" + EntityUtils.toString(resEntity));
                            Message message = new Message();
                            // arg1 carries the code and what is MTag.LockButton (99), so the
                            // handler receives the code that was sent; the message goes out before
                            // Send_Yet is set.
                            message.arg1 = numcode;
                            message.what = MTag.LockButton;
                            AccountManager.getInstance().handler.sendMessage(message);
                            AccountManager.getInstance().Send_Yet = true;
                        } else {
                            AccountManager.getInstance().Send_Yet = true;

                            ATLog.e("发送失败："+EntityUtils.toString(resEntity));
                        }
                        }catch (IOException e) {
                        AccountManager.getInstance().Send_Yet = true;
                        ATLog.e("发送出错："+e.toString());
                        e.printStackTrace();
                    } finally {
                        // The connection is released and the client shut down whatever the
                        // outcome, so each Send uses a client that serves one request.
                        httpPost.releaseConnection();
                        httpclient.getConnectionManager().shutdown();
                    }
                    }
                }).start();
            } catch (Exception e) {
                AccountManager.getInstance().Send_Yet = true;
                ATLog.e("发送失败："+e.toString());
                Toast.makeText(activity, "发送出错，" + e.toString(), Toast.LENGTH_SHORT).show();
            }
        }else{
            AccountManager.getInstance().Send_Yet = true;
            ATLog.e("手机号不合法");

        }
        return null;
    }


    /**
     * Returns true only for an 11-character number matching the pattern; each rejection shows a
     * long Toast and returns false. Emptiness is judged after trim and length before it, e.g. "
     * 13812345678" is 12 characters and is rejected as the wrong length.
     */
    private boolean judPhone(Activity activity,String phonenum) {
        boolean tag = false;
        if (TextUtils.isEmpty(phonenum.trim())) {
            Toast.makeText(activity, "请输入您的手机号码", Toast.LENGTH_LONG).show();
        } else if (phonenum.length() != 11) {
            Toast.makeText(activity, "您的手机号码位数不正确", Toast.LENGTH_LONG).show();
        } else {
            String car = phonenum.trim();
            String num = "[1][35678]\\d{9}";// "[1]"代表第1位为数字1，"[35678]"代表第二位可以为3、5、6、7、8中的一个，"\\d{9}"代表后面是0～9的数字，有9位。
            // Example: 13812345678 matches; 12812345678 fails on the second digit.
            if (car.matches(num)) {
                tag = true;
            } else {
                Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
            }
        }
        return tag;
    }


}
