/*
 * A lazily created singleton that passes environment-specific operations on to an IPublicMethod
 * implementation and keeps listener hooks and the current payment platform code. Setters register
 * the implementations. Getters such as getUserData, getOrderId and getYYBInfo pass the call on to
 * them and return an empty string when none is set. onGameExit has no such fallback, so
 * setiPublicMethod must have run before it. The platform code starts at 0, which matches no
 * PLATFORM constant, until setCurrentPlatform stores one.
 */
package com.ixvotec;

import android.content.Context;

public class PublicMethodUtil {

    private static final String SHARE_PREF_NAME = "com.ixvotec.loginsdk.pay_info";
    public static final String ORDER_ID = "order_id";
    /**
     * Codes meant for setCurrentPlatform; they run from 4 to 22, and 3 belongs only to the
     * deprecated constant below.
     */
    public static final int PLATFORM_XIAOMI = 4;
    public static final int PLATFORM_BAIDU = 5;
    public static final int PLATFORM_MIDAS = 6;
    public static final int PLATFORM_YYB = 7;
    public static final int PLATFORM_TENCENT = 8;
    public static final int PLATFORM_CMBILLING = 9;
    public static final int PLATFORM_UNICOM = 10;
    public static final int PLATFORM_DIAN_XIN = 11;
    public static final int PLATFORM_OPPO = 12;
    public static final int PLATFORM_LENOVO = 13;
    public static final int PLATFORM_UC = 14;
    public static final int PLATFORM_COOLPAD = 15;
    public static final int PLATFORM_JINLI = 16;
    public static final int PLATFORM_MEIZU = 17;
    public static final int PLATFORM_VIVO = 18;
    public static final int PLATFORM_4399 = 19;
    public static final int PLATFORM_ANZHI = 20;
    public static final int PLATFORM_ALIPLAY_MOBILE = 21;
    public static final int PLATFORM_HUAWEI_NEW = 22;

    @Deprecated
    public static final int PLATFORM_HUAWEI = 3;

    private static PublicMethodUtil mInstance;
    private IPublicMethod mPublicMethod;
    /**
     * These exit and expiry listeners are public fields, so callers can read and invoke them
     * directly; their setters do nothing more than assign.
     */
    public ISWTGameExit mSWTListener;
    public IYDGameExit mYDListener;
    public ITencentExipre mExipreListener;

    private IListener mListener;

    /**
     * Public as well as reachable through getCurrentPlatform and setCurrentPlatform, so a direct
     * write has the same effect as the setter.
     */
    public int mCurrentPlatform = 0;

    private PublicMethodUtil() {
    }

    public static PublicMethodUtil getInst() {
        if (null == mInstance) {
            synchronized (PublicMethodUtil.class) {
                if (null == mInstance) {
                    mInstance = new PublicMethodUtil();
                }
            }
        }
        return mInstance;
    }

    public void setListener(IListener listener) {
        this.mListener = listener;
    }

    public String getYYBInfo() {
        if (mListener != null) {
            return mListener.getYYBInfo();
        } else {
            // Returns an empty string rather than null, so callers can use the result without a
            // null check; the same fallback is used by getUserData and getOrderId.
            return "";
        }
    }

    public String getUserData() {
        if (null != mPublicMethod) {
            return mPublicMethod.getUserData();
        } else {
            return "";
        }
    }

    public void cleanOrderId() {
        if (null != mPublicMethod) {
            // Clears the order id by storing an empty string through saveOrderId; with no
            // implementation registered, the call does nothing.
            mPublicMethod.saveOrderId("");
        }
    }

    public String getOrderId() {
        if (null != mPublicMethod) {
            return mPublicMethod.getOrderId();
        } else {
            return "";
        }
    }

    public void setSWTExitListener(ISWTGameExit listener) {
        mSWTListener = listener;
    }

    public void setYDExitListener(IYDGameExit listener) {
        mYDListener = listener;
    }

    public void setTencentExpireListener(ITencentExipre listener) {
        mExipreListener = listener;
    }

    public void setCurrentPlatform(int current) {
        mCurrentPlatform = current;
    }

    public int getCurrentPlatform() {
        return mCurrentPlatform;
    }

    public void onGameExit() {
        mPublicMethod.onGameExit();
    }

    public void setiPublicMethod(IPublicMethod iPublicMethod) {
        mPublicMethod = iPublicMethod;
    }

    public IPublicMethod getiPublicMethod() {
        return mPublicMethod;
    }

    /**
     * Source of the string returned by getYYBInfo; it is kept separate from IPublicMethod and
     * registered through setListener.
     */
    public interface IListener {
        public String getYYBInfo();
    }

    public interface ISWTGameExit {
        public void onSWTExit();
    }

    public interface IYDGameExit {
        public void onYDExit();
    }

    public interface ITencentExipre {
        public void onTencentExipre();
    }

    /***
     * 需要各个环境分别实现的公共函数
     *
     */
    public interface IPublicMethod {
        /**
         * 检测和QQ或微信同帐号登录与否
         */
        public void checkDiffAccount();

        /**
         * 获取游戏渠道号
         */
        public String getChannelId();

        /**
         * 获取UUID
         */
        public String getUUID();

        /**
         * 获取fbid
         */
        public String getFbId();

        /**
         * 检测网络状态
         */
        public boolean isNoWifiState(Context context);

        /**
         * 检测QQ态
         */
        public void checkTencentUrlLogin();

        /**
         * 获取用于统计的userData
         */
        public String getUserData();

        /**
         * 获取当前订单号
         */
        public String getOrderId();

        /**
         * 保存订单号
         *
         * @param id
         */
        public void saveOrderId(String id);

        /**
         * 4399支付成功后的统计，需要发送的数据
         */
        public void sendOrderInfo4399(String orderId, String userId, int price);

        /**
         * 判断Picks广告的点击是否有效
         */
        public boolean getPicksAdOverClickEnable();

        /**
         * 广告的上报
         */
        public void reportAdClick(int action, int type, int level, int source);

        /**
         * 如果4399支付失败，需要回调处理
         */
        public void payfail4399(int status);

        /**
         * Takes the price as a string, unlike sendOrderInfo4399 and payfail4399, which take ints.
         */
        public void setPriceCallback(String sPrice);

        /**
         * 根据支付参数判断 用户能够购买的钻石个数
         *
         * @param isFromStore
         */
        public int getDiamondNum(boolean isFromStore);

        /**
         * 游戏退出时的收尾操作
         */
        public void onGameExit();

    }
}
