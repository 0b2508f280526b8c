/*
 * Static Java entry points into the native antiaddi library, which is loaded once when the class
 * initializes. registerTimerCallBack hands the native side the single AntiCallBack held here,
 * whose static messageCallBack then applies server results. The native methods cover setup with
 * limit values, starting and stopping play-time counting, logout, identity checks, pay-amount
 * updates, and queries that take a LimitArgment or IdentifyInfo and return one.
 */
package com.zenvario.sdk.SerAntiAdd;

public class SerAntiAddjni {

    /**
     * Created once at class load and passed again on every registerTimerCallBack call.
     */
    private static AntiCallBack antiCallBack = new AntiCallBack();

    public static void registerTimerCallBack() {
        registerCallBack(antiCallBack);
    }

    public native static void registerCallBack(AntiCallBack callBack);

    static {
        // Runs before any native method here can be used; if the library cannot be found, class
        // initialization fails with UnsatisfiedLinkError and none of these methods are callable.
        System.loadLibrary("antiaddi");
    }

    /**
     * 初始化SerAntiAdd
     */
    public native static void initanti(String gameId, String appKey,
                                       String channel, String version,
                                       int sdkType, String deviceId,
                                       int limitOpen,
                                       int limitCross,
                                       int allowModify,
                                       int limitLessArg8,
                                       int healthTimeLimit,
                                       int holidayHealthTimeLimit,
                                       int limitTimeStart,
                                       int limitTimeEnd,
                                       int limitValueArg8To16,
                                       int mothLimitValueArg8To16,
                                       int limitValueArg16To18
    );

    /**
     * 开始计时
     */
    public native static void startTimeCount();

    /**
     * 结束计时
     */
    public native static void stopTimeCount();

    /**
     * 登出
     */
    public native static void logout();

    /**
     * 实名认证
     */
    public native static int checkIdentify(String deviceId,
                                           String uniqueId,
                                           int fromGame,
                                           String timestamp,
                                           String sign);

    /**
     * 更新充值金额
     */
    public native static int updatePayAmount(String uid, String username, int amount,
                                             String time, int payChannel);

    /**
     * 获取游戏限制参数
     */
    public native static LimitArgment getGameLimitArgment(LimitArgment limitArgment, String gameId);

    /**
     * 查询身份信息
     */
    public native static IdentifyInfo getIdentifyInfo(IdentifyInfo identifyInfo,
                                                      String gameId, String uid, int index);


    public native static int isServerDataReturn(String serId, String clientSid, int code);

}
