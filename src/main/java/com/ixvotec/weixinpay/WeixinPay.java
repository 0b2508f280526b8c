/*
 * Drives an in-app purchase through the WeChat SDK against a payment server. requestPay asks the
 * server for an order on a background HandlerThread, and httpGetRequest posts the outcome to
 * ResponseHandler, which hands the order fields to requestWeixinPay to launch the WeChat client.
 * When onResp gets a successful pay result, payOrderServerVerify asks the server to confirm the
 * order, and verifyResult turns the reply into a status callback. The single instance shares the
 * callback, user, product and a busy flag, which blocks a second purchase until sendPayCallBack or
 * the handler clears it. The pending order id is kept in SharedPreferences between launch and
 * verification, and init must run first because it creates the threads, handlers and SDK object
 * that most other methods use.
 */
package com.ixvotec.weixinpay;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinPay {

    private static final String TAG = "zzb_weixin";

    /**
     * Result codes sent to IPayCallBack.onPayCallback; sendPayCallBack treats 100 to 199 as
     * success and passes their message unwrapped, while any other code gets its message wrapped in
     * a JSON object with msg and status.
     */
    public static final int PAY_SUCESSED = 100;
    public static final int PAY_SUCESSED_RECOVERY = 101;
    public static final int PAY_SUCESSED_NOCONSUME = 102;

    /**
     * Failure codes; PAY_FAILED_ONEPAYING is the only code after which sendPayCallBack leaves the
     * busy flag set, because it answers a second request while the first is still in flight.
     */
    public static final int PAY_FAILED = 200;
    public static final int PAY_FAILED_NETERROR = 201;
    public static final int PAY_FAILED_SEVERERROR = 202;
    public static final int PAY_FAILED_DATAERROR = 203;
    public static final int PAY_FAILED_CANCEL = 204;
    public static final int PAY_FAILED_ONEPAYING = 205;
    public static final int PAY_FAILED_OTHER = 404;

    public static final int PAY_INIT_FAILED_NOGP = 400;
    public static final int PAY_INIT_FAILED_EXCEPTION = 401;
    public static final int PAY_INIT_GETPRODUCT_FAILED = 402;
    public static final int PAY_NOT_INITED = 403;

    public static final int PAY_SERVICE_ORDEREXISTED = 303;

    public static final int PAY_FAILED_REPEAT = 292;
    public static final int PAY_FAILED_GPEXCIPTION = 290;

    private WeixinPay() {
    }

    /**
     * Lazily creates the single instance on first call; all state lives in instance fields, so
     * every caller shares the same user, product and busy flag.
     */
    public static WeixinPay getInstance() {
        if (mInstance == null) {
            mInstance = new WeixinPay();
        }

        return mInstance;
    }

    private static WeixinPay mInstance = null;

    /**
     * Must run before requestPay, payOrderServerVerify or the SDK queries, which dereference the
     * handlers, SDK object and preferences set here. The ResponseHandler is built with the
     * no-argument Handler constructor, so it binds to the Looper of the calling thread, and all
     * response processing and callbacks run there.
     */
    public void init(Context context, String protocolVer, String appId, String uuid,
            ArrayList<String> productIds, IPayCallBack payCallBack) {
        mPayCallBack = payCallBack;
        mProtocolVer = protocolVer;
        mUUID = uuid;
        mAppID = appId;

        mContext = context;
        mWxApi = WXAPIFactory.createWXAPI(mContext, null);
        mWxApi.registerApp(mAppID);

        mDeviceId = getAndroidID(mContext);

        mProductTable = productIds;
        mSp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        // Network requests run one at a time on this thread's queue, so an order request and a
        // verification never overlap.
        mThread = new HandlerThread("midas_thread");
        mThread.start();
        mBackgroundHandler = new Handler(mThread.getLooper());
        mResponseHandler = new ResponseHandler();

        mVersionCode = getVersionCode();

        mIsInited = true;
    }

    public boolean isIsInited() {
        return mIsInited;
    }

    /**
     * @return whole-hour offset of the default time zone, e.g. "+8"
     */
    private String getZone() {
        // ZONE_OFFSET is the raw offset without daylight saving, and integer division drops
        // minutes: +5:30 (19800000 ms) gives 5 and "+5", -3:30 gives -3, and zero yields "0" with
        // no sign.
        int ms = Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET);
        int hour = ms / 1000 / 60 / 60;
        String strGMT;
        if (hour > 0) {
            strGMT = "+" + String.valueOf(hour);
        } else {
            strGMT = String.valueOf(hour);
        }

        return strGMT;
    }

    /**
     * Records the user and product, then queues the order request. The first report (action 3)
     * logs the attempt before the busy check, and a request arriving while another purchase is in
     * flight is rejected with PAY_FAILED_ONEPAYING without touching the running one.
     */
    public void requestPay(String user, final String proId) {
        mUUID = user;
        mProId = proId;
        reportCallBack(3, 3, "", proId, "");
        if (mIsProcessAsynInApp) {
            reportCallBack(2, 3, "", proId, "1");
            sendPayCallBack(PAY_FAILED_ONEPAYING, "existed paying");
            return;
        }
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty user id fails before the busy flag is set, so the failure callback
                // leaves nothing blocked.
                if (TextUtils.isEmpty(mUUID)) {
                    reportCallBack(2, 3, "", proId, "2");
                    sendPayCallBack(PAY_FAILED, "获取用户ID失败");
                    return;
                }
                // If a put throws, param stays empty and the request goes to the bare base URL.
                String param = "";
                try {
                    JSONObject content = new JSONObject();
                    content.put("product_id", proId);
                    content.put("userId", mUUID);
                    content.put("idType", "0");
                    content.put("deviceId", mDeviceId);
                    content.put("appVersion", mVersionCode);
                    content.put("versionNum", mProtocolVer);
                    content.put("zone", getZone());
                    // The JSON text is appended to the query string as is, followed by fixed key,
                    // protocol and user parameters.
                    String orgparam = content.toString();

                    String key = "&key=42";
                    String middle = "&checkout=1&user=";
                    param = "?content=" + orgparam + key + "&protocolVer=" + mProtocolVer + middle
                            + mUUID;
                } catch (JSONException e) {

                }

                // Set just before the network call so that sendPayCallBack, or the handler's
                // recovery branches, release it once the purchase ends.
                mIsProcessAsynInApp = true;
                String getorderurl = GET_ORDER_URL + param;

                // Runs synchronously on this background thread; its outcome comes back as a
                // message to ResponseHandler.
                httpGetRequest(getorderurl, HTTP_GET_ORDER);
            }
        });
    }
    
    /**
     * Returns the installed versionCode as text, or "0" when the package lookup fails.
     */
    public String getVersionCode() {
        PackageManager pm = mContext.getPackageManager();
        String retstr = "0";
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            retstr = String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return retstr;
    }

    /**
     * reqcode 1 verifies the order id stored by requestWeixinPay under HTTP_CHECK_ORDER. reqcode 2
     * sends an empty order id under HTTP_RECOVERY_ORDER, which makes httpGetRequest tag the reply
     * as a recovery so its errors are not reported to the callback. Any other value sends an empty
     * id as a normal check.
     */
    public void payOrderServerVerify(final int reqcode) {
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                int httpcodeflag = HTTP_CHECK_ORDER;
                String orderid = "";
                if (reqcode == 1) {
                    orderid = getOrderId();
                    httpcodeflag = HTTP_CHECK_ORDER;
                } else if (reqcode == 2) {
                    httpcodeflag = HTTP_RECOVERY_ORDER;
                }

                String param = "";
                try {
                    JSONObject content = new JSONObject();
                    content.put("userId", mUUID);
                    content.put("idType", "0");
                    content.put("deviceId", mDeviceId);
                    // Same envelope as the order request, but with fixed platform and channel
                    // fields and the order id in place of the product.
                    content.put("payPlatform", 21);
                    content.put("channelId", "100003");
                    content.put("orderId", orderid);
                    content.put("zone", getZone());
                    String orgparam = content.toString();

                    String key = "&key=45";
                    String middle = "&checkout=1&user=";
                    param = "?content=" + orgparam + key + "&protocolVer=" + mProtocolVer + middle
                            + mUUID;

                } catch (JSONException e) {

                }

                String queryurl = GET_ORDER_URL + param;
                httpGetRequest(queryurl, httpcodeflag);
            }
        });
    }

    /**
     * Passes the product list in ArrayList.toString form, e.g. "[a, b]"; relies on init having set
     * the list.
     */
    public void getProduceInfos() {
        if (mPayCallBack != null) {
            mPayCallBack.onPayProductInfos(mProductTable.toString());
        }
    }

    /**
     * Interprets the verification data object: code 0 clears the stored order id and reports
     * success with the diamond count, and code 1 is reported as a network error. Reason "3" marks
     * a normal verification failure and "4" a recovery one.
     */
    public void verifyResult(String data, boolean isRecovery) {
        Log.d(TAG, "verifyResult " + data);
        if (TextUtils.isEmpty(data)) {
            if (isRecovery) {
                reportCallBack(2, 3, "", "", "4");
            } else {
                reportCallBack(2, 3, "", "", "3");
            }
            sendPayCallBack(PAY_FAILED_NETERROR, "服务器返回数据异常");
            return;
        } else {
            try {

                JSONObject jsonObject = new JSONObject(data);
                int code = jsonObject.optInt("code");
                int count = jsonObject.optInt("diamond");
                String orderId = jsonObject.optString("orderId");

                if (code == 0) {
                    // Passing true empties the whole stored value rather than removing just this
                    // id.
                    removePayFinishedOrderId(orderId, true);
                    int backCode = (isRecovery ? PAY_SUCESSED_RECOVERY : PAY_SUCESSED);
                    JSONObject serverInfos = new JSONObject();
                    serverInfos.put("count", count);
                    serverInfos.put("status", backCode);
                    serverInfos.put("orderId", orderId);
                    // mProId is the product of the last requestPay call, so a recovery reports
                    // whichever product was requested most recently.
                    serverInfos.put("productId", mProId);

                    if (isRecovery) {
                        reportCallBack(1, 3, orderId, mProId, "2");
                        sendPayCallBack(PAY_SUCESSED_RECOVERY, serverInfos.toString());
                    } else {
                        reportCallBack(1, 3, orderId, mProId, "1");
                        sendPayCallBack(PAY_SUCESSED, serverInfos.toString());
                    }
                } else if (code == 1) {

                    if (isRecovery) {
                        reportCallBack(2, 3, orderId, mProId, "4");
                    } else {
                        reportCallBack(2, 3, orderId, mProId, "3");
                    }

                    sendPayCallBack(PAY_FAILED_NETERROR, "服务器返回数据异常");
                }

            } catch (JSONException e) {
                if (isRecovery) {
                    reportCallBack(2, 3, "", "", "4");
                } else {
                    reportCallBack(2, 3, "", "", "3");
                }
                Log.d(TAG, "JSONException " + e.getMessage());
                // Malformed JSON reports plain PAY_FAILED with an empty message, which
                // sendPayCallBack still wraps into a JSON object with an empty msg and status 200.
                sendPayCallBack(PAY_FAILED, "");
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the server's order data. A failed order request also arrives here with a null
     * object, which TextUtils.isEmpty treats as empty, so each such failure is reported with
     * reason "6".
     */
    public void requestWeixinPay(String data) {
        Log.d(TAG, "requestWeixinPay json = " + data);
        try {
            if (TextUtils.isEmpty(data)) {
                reportCallBack(2, 3, "", "", "6");
                sendPayCallBack(PAY_FAILED, "服务器下单失败!");
                return;
            }
            JSONObject json = new JSONObject(data);
            String oid = json.optString("oid");
            if (TextUtils.isEmpty(oid)) {
                reportCallBack(2, 3, "", "", "6");
                sendPayCallBack(PAY_FAILED, "服务器下单失败!");
                return;
            }

            // Stored before launching WeChat so onResp and payOrderServerVerify can read it back
            // via getOrderId; the literal equals WX_OID, trailing space included.
            saveString("save_wx_oid ", oid);

            // Each field is copied by name from the server reply; optString yields an empty string
            // for a missing one.
            PayReq request = new PayReq();
            request.appId = json.optString("appid");
            request.partnerId = json.optString("partnerid");
            request.prepayId = json.optString("prepayid");
            request.nonceStr = json.optString("noncestr");
            request.timeStamp = json.optString("timestamp");
            request.packageValue = json.optString("package");
            request.sign = json.optString("sign");

            // Hands the request to the WeChat client; the outcome comes back through onResp, and
            // the busy flag stays set until then.
            mWxApi.sendReq(request);

        } catch (JSONException e) {
            reportCallBack(2, 3, "", "", "6");
            sendPayCallBack(PAY_FAILED, "服务器下单失败!");
            e.printStackTrace();
        }
    }

    /**
     * Maps the WeChat pay result. 0 starts server verification rather than reporting success
     * directly, -1 and -4 report failure and reopen the WeChat app, and -2 reports a cancel. Any
     * other code, or a non-pay response, reports PAY_FAILED_OTHER with reason "10".
     */
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int errcode = resp.errCode;
            if (errcode == 0) {
                payOrderServerVerify(1);

            } else if (errcode == -1) {
                reportCallBack(2, 3, getOrderId(), mProId, "7");
                sendPayCallBack(PAY_FAILED, "支付异常,请检查微信或重试!");
                mWxApi.openWXApp();
            } else if (errcode == -2) {
                reportCallBack(2, 3, getOrderId(), mProId, "8");
                sendPayCallBack(PAY_FAILED_CANCEL, "用户取消");
            } else if (errcode == -4) {
                reportCallBack(2, 3, getOrderId(), mProId, "9");
                sendPayCallBack(PAY_FAILED, "微信登陆过期");
                mWxApi.openWXApp();
            } else {
                reportCallBack(2, 3, getOrderId(), mProId, "10");
                sendPayCallBack(PAY_FAILED_OTHER, "支付失败");
            }
        }else{
            reportCallBack(2, 3, getOrderId(), mProId, "10");
            sendPayCallBack(PAY_FAILED_OTHER, "支付失败");
        }
    }

    /**
     * Each terminal outcome passes through here; with a null callback the busy flag is still
     * cleared.
     */
    public void sendPayCallBack(int code, String msg) {
        if (mPayCallBack != null) {
            // code / 100 == 1 selects 100 to 199: 101 passes its JSON success payload unchanged,
            // while 204 with "用户取消" becomes a JSON object carrying that msg and status 204.
            if (code / 100 == 1) {
                mPayCallBack.onPayCallback(code, msg);
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("msg", msg);
                    json.put("status", code);
                    msg = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mPayCallBack.onPayCallback(code, msg);
            }
        }

        if (code != PAY_FAILED_ONEPAYING) {
            mIsProcessAsynInApp = false;
        }
    }
    
    /**
     * Performs a blocking GET on the current thread and always ends by sending exactly one message
     * to ResponseHandler. Its what value tells success data, server error code 2, or any other
     * failure apart.
     */
    public void httpGetRequest(String strUrl, final int flag) {
    
        Message msg = mResponseHandler.obtainMessage();
        HttpURLConnection urlConnection = null;
        try {
            Log.d(TAG, "httpGetRequest url = " + strUrl);
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(20 * 1000);
            urlConnection.setReadTimeout(20 * 1000);
            urlConnection.setRequestMethod("GET");
            // Automatic redirects are off for this connection and, through the static setter, for
            // connections created later in the process, so a 302 is handled below.
            urlConnection.setInstanceFollowRedirects(false);
            HttpURLConnection.setFollowRedirects(false);
            urlConnection.connect();
    
            int code = urlConnection.getResponseCode();

            // Follow a single redirect by hand
            if (code == 302) {
                // Only one hop is taken: if the target answers 302 again, the 2xx check below
                // throws and the request ends as a network error.
                strUrl = urlConnection.getHeaderField("Location");
                Log.d(TAG, "302 跳转地址  = " + strUrl);
                urlConnection = (HttpURLConnection) new URL(strUrl).openConnection();
                urlConnection.setUseCaches(false);
                urlConnection.setConnectTimeout(20 * 1000);
                urlConnection.setReadTimeout(20 * 1000);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
            }

            code = urlConnection.getResponseCode();
            Log.d(TAG, "httpGetRequest res code  = " + code);
            // Any code outside 200 to 299 throws and lands in the catch as WXPAY_VERIFY_NETERROR;
            // a 2xx other than 200, such as 204, takes the else branch with the same result.
            if (code == -1 || (code < 200 || code > 299)) {
                throw new IOException("http responseCode Exception :" + code);
            } else if (code == HttpURLConnection.HTTP_OK) { // 200
            
                String line = "";
                StringBuffer res = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        urlConnection.getInputStream(), "UTF-8"), 8 * 1024);
                // Reading stops at the first empty line or at end of stream, and lines are joined
                // without separators.
                while (!TextUtils.isEmpty(line = reader.readLine())) {
                    res.append(line);
                }
                reader.close();
                urlConnection.disconnect();
                String strResponse = res.toString();
                Log.d(TAG, "服务器返回 data  = " + strResponse);
                if (!TextUtils.isEmpty(strResponse)) {
                    // In the reply envelope, code 0 carries a data object that is forwarded as
                    // text, code 2 maps to WXPAY_VERIFY_404 and any other code to
                    // WXPAY_VERIFY_NETERROR; a missing data object throws into the catch.
                    JSONObject jsonObject = new JSONObject(strResponse);
                    int data = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (data == 0) {
                        JSONObject respData = jsonObject.getJSONObject("data");
                        if (flag == HTTP_GET_ORDER) {
                            msg.what = WXPAY_REQUEST_REQ;
                            msg.obj = respData.toString();
                        } else if (flag == HTTP_CHECK_ORDER || flag == HTTP_RECOVERY_ORDER) {
                            if (mResponseHandler != null) {
                                msg.what = WXPAY_VERIFY_RESULT;
                                msg.obj = respData.toString();
                            }
                        }
                    } else if (data == 2) {
                        msg.what = WXPAY_VERIFY_404;
                        Log.d("Pay", "code  = " + data);
                    } else {
                        msg.what = WXPAY_VERIFY_NETERROR;
                    }
    
                } else {
                    Log.d("Pay", "data  = " + strResponse);
                    msg.what = WXPAY_VERIFY_404;
                }
    
            } else {
                Log.d("Pay", "responseCode  = " + code);
                msg.what = WXPAY_VERIFY_NETERROR;
            }

        } catch (Exception e) {
            msg.what = WXPAY_VERIFY_NETERROR;
            Log.d("Pay", "httpGetRequest exception = " + e.toString());
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    
        // Applied after every path. Recovery replies get arg1 1 so the handler can stay silent on
        // their errors, and order requests are forced to WXPAY_REQUEST_REQ so that even failures
        // reach requestWeixinPay, whose empty-data check reports them.
        if (flag == HTTP_RECOVERY_ORDER) {
            msg.arg1 = 1;
        } else if (flag == HTTP_GET_ORDER) {
            msg.what = WXPAY_REQUEST_REQ;
        } 
    
        mResponseHandler.sendMessage(msg);
    }

    /**
     * Compares the API level reported for the installed WeChat app with a fixed minimum.
     */
    public boolean isPaySupported() {
        return mWxApi.getWXAppSupportAPI() >= 0x22000001;
    }

    public boolean isWXAppInstalled() {
        return mWxApi.isWXAppInstalled();
    }

    /**
     * Reads Settings.Secure.ANDROID_ID, which is sent as deviceId in every request.
     */
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Runs on the Looper of the thread that called init and turns httpGetRequest messages into pay
     * steps or callbacks.
     */
    private class ResponseHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WXPAY_VERIFY_RESULT) {
                Log.d(TAG, "handleMessage data  = " + msg.obj);
                final String data = (String) msg.obj;
                boolean isRecovery = (msg.arg1 == 1 ? true : false);
                verifyResult(data, isRecovery);
            } else if (msg.what == WXPAY_VERIFY_404) {
                // Recovery failures only release the busy flag, with no callback or report, since
                // no purchase is waiting on them.
                if (msg.arg1 != 1) {
                    reportCallBack(2, 3, "", "", "3");
                    sendPayCallBack(PAY_FAILED_DATAERROR, "");
                } else {
                    mIsProcessAsynInApp = false;
                    Log.d(TAG, "补单数据异常，不通知");
                }
            } else if (msg.what == WXPAY_VERIFY_NETERROR) {
                if (msg.arg1 != 1) {
                    reportCallBack(2, 3, "", "", "5");
                    sendPayCallBack(PAY_FAILED_NETERROR, "");
                } else {
                    mIsProcessAsynInApp = false;
                    Log.d(TAG, "补单网络问题，不通知");
                }
            } else if (msg.what == WXPAY_REQUEST_REQ) {
                requestWeixinPay((String) msg.obj);
            }
        }
    }

    /**
     * Writes asynchronously with apply; does nothing before init sets mSp.
     */
    private void saveString(String key, String value) {
        if (mSp != null) {
            SharedPreferences.Editor editor = mSp.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    private String getString(String key, String defvalue) {
        if (mSp != null) {
            return mSp.getString(key, defvalue);
        }
        return defvalue;
    }

    /**
     * Returns the stored order id or an empty string: empty until requestWeixinPay saves one, and
     * again after a successful verification.
     */
    public String getOrderId() {
        String ids = getString(WX_OID, "");
        String id = "";
        if (!TextUtils.isEmpty(ids)) {
            return ids;
        }
        return id;
    }

    /**
     * With isPayFinished true the stored value is emptied; otherwise the id and the "||" after it
     * are removed from a list stored under the same key.
     */
    private void removePayFinishedOrderId(String orderid, boolean isPayFinished) {

        if (isPayFinished) {
            saveString(WX_OID, "");
        } else {
            try {
                String ids = getString(WX_OID, "");
                Log.d(TAG, "原有ids记录 = " + ids);
                if (ids.contains(orderid)) {
                    String deltastr = orderid + "||";
                    ids = ids.replace(deltastr, "");
                    Log.d(TAG, "包含记录移除后 = " + ids);
                    saveString(WX_OID, ids);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends an analytics line to the callback, e.g.
     * uptime=<seconds>&action=2&source=3&orderid=&productid=p1&remark=5. Action 1 marks success, 2
     * failure and 3 a new attempt, source is 3 in every call here, and the byte casts leave these
     * small values unchanged.
     */
    public void reportCallBack(int result, int from, String oid, String pid, String reason) {
        if (mPayCallBack != null) {
            long tempuptime = System.currentTimeMillis() / 1000;
            mPayCallBack.reportInfoc("uptime=" + String.valueOf(tempuptime) + "&action="
                    + (byte) result + "&source=" + (byte) from + "&orderid=" + oid + "&productid="
                    + pid + "&remark=" + reason, true);
        }

    }

    /**
     * Base URL for all three request kinds; they differ only in the query and in the flag passed
     * to httpGetRequest.
     */
    public final String GET_ORDER_URL = "https://payment.example/pay/operation";

    private Context mContext;

    private IWXAPI mWxApi;

    private ArrayList<String> mProductTable = new ArrayList<String>();

    /**
     * Passed to httpGetRequest to select how its reply is routed; HTTP_RECOVERY_ORDER also marks
     * the message with arg1 1.
     */
    public final int HTTP_GET_ORDER = 1;
    public final int HTTP_CHECK_ORDER = 2;
    public final int HTTP_RECOVERY_ORDER = 3;

    /**
     * Message what values for ResponseHandler; WXPAY_VERIFY_RESULT also carries recovery replies,
     * which arg1 tells apart.
     */
    private static final int WXPAY_REQUEST_REQ = 11;
    private static final int WXPAY_VERIFY_RESULT = 1;
    private static final int WXPAY_VERIFY_404 = 2;
    private static final int WXPAY_VERIFY_NETERROR = 3;

    /**
     * Preference key for the pending order id; the trailing space is part of the key and must
     * match the literal used in requestWeixinPay.
     */
    public static final String WX_OID = "save_wx_oid ";

    private HandlerThread mThread;
    private Handler mBackgroundHandler;
    private Handler mResponseHandler;
    private SharedPreferences mSp;

    private boolean isFirstNet = true;

    public String mUUID = "";
    public String mAppID = "";
    public String mProtocolVer = "0";

    private IPayCallBack mPayCallBack;
    /**
     * Busy flag: set in requestPay's background task, and cleared by sendPayCallBack for any code
     * but PAY_FAILED_ONEPAYING and by ResponseHandler's recovery error branches.
     */
    private boolean mIsProcessAsynInApp = false;
    private boolean mIsInited = false;
    public String mDeviceId = "0";

    private String mVersionCode;

    /**
     * Product of the latest requestPay call, used in success payloads and reports.
     */
    private String mProId;

    public static final String SP_NAME = "save_wx ";

    public static final int ACTIVITY_REQUEST_CODE = 1001;
}
