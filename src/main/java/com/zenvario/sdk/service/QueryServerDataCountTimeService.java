/*
 * Polls ZenvaRioCore every 500 ms until it reports that the user-info sync is no longer running,
 * then hides the waiting dialog and, when the server side is initialized but no current user
 * exists, sets one from the device ID before shutting itself down. All state is static and shared:
 * one Timer, the current TimerTask and a started flag. onStart schedules only when the flag is
 * clear; onStop cancels the task and discards the Timer, so the next start builds a new one.
 */
package com.zenvario.sdk.service;

import android.content.Context;

import com.zenvario.sdk.ZenvaRioCore;
import com.zenvario.sdk.ZenvaRioPlatform;
import com.zenvario.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 查询服务端数据是否返回服务
 */

public class QueryServerDataCountTimeService {

    private static final String TAG = "QueryDataCountTime";
    private static boolean timerHasStarted = false; // 是否已启动计时
    private static Timer timer = null;
    private static TimerTask timerTask = null;
    /**
     * Despite the name this is milliseconds, passed straight to Timer.schedule as the period.
     */
    private static long TIMER_TASK_PERIOD_SECOND = 500; //500毫秒触发

    // =========================== 内部函数 =================================

    private static void initTimeTask() {

        // A cancelled TimerTask cannot be scheduled again, so every start needs a fresh instance
        // here.
        timerTask = null;
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // Exceptions are caught and logged so they do not end the Timer thread, which
                // would stop all later polls.
                try {

                    //轮询查询服务端有没有返回数据
                    logInfo("TimerTask call isSyncAndCheckingUserInfo ");
                    // While the sync is still running nothing happens and the task fires again 500
                    // ms later.
                    if (!ZenvaRioCore.isSyncAndCheckingUserInfo()) { //从服务端返回数据完成
                        logInfo("TimerTask  从服务端获得玩家数据完成 ！！");
                        //关闭返回提示
                        ZenvaRioCore.hideSyncAndCheckingUserInfoDialog();
                        //处理服务没有返回处理
                        if (ZenvaRioCore.isInitedServer()) { //服务端防沉迷已经初始化
                            if (ZenvaRioCore.getCurrentUser() == null) { //需要登录
                                logInfo("TimerTask AntiCallBack  还没登录初始化完成，继续登录流程");
                                // Passes the device ID, 0 and the device-ID type, continuing setup
                                // only when no user has been set yet.
                                ZenvaRioCore.setCurrentUser(ZenvaRioCore.getDeviceId(),
                                        0,ZenvaRioCore.getDeviceIdType());

                            }
                        }

                        // Called on the Timer's own thread; cancelling the Timer inside a task
                        // makes this run its last, so the completion branch runs at most once per
                        // start.
                        onStop();
                    }

                } catch (Exception e) {
                    logInfo("timerTask get error = " + e);
                    e.printStackTrace();
                }


            }
        };
    }

    // =========================== public =============================

    public static synchronized void onStop() {

        logInfo(" onStop");
        try {
            if (timerHasStarted) {
                stopTimer();
            }

            if (timer != null) {
                // A cancelled Timer cannot schedule again, so the field is cleared and startTimer
                // creates a new one.
                timer.cancel();
            }

            timer = null;

        } catch (Exception e) {
            logInfo(" onStop has exception = " + e.getMessage());
        }

    }


    /**
     * Does not check timerHasStarted itself; onStart is the entry that holds the class lock and
     * skips when already running.
     */
    public static void startTimer() {
        logInfo(" start timer");
        // 开始计时
        if (timer == null) {
            timer = new Timer();
        }

        initTimeTask();

        try {
            timerHasStarted = true;
            // Delay 0 makes the first check run at once, then again 500 ms after each run ends.
            timer.schedule(timerTask, 0,TIMER_TASK_PERIOD_SECOND);
        } catch (Exception e) {
            logInfo(" startTimer error = " + e.getMessage());
        }
    }

    private static Context getContext() {
        return ZenvaRioPlatform.getActivity().getApplicationContext();
    }


    public static synchronized void onStart() {
        logInfo(" onStart");
        if (!timerHasStarted) {
            startTimer();
        }
    }


    /**
     * Cancels only the task and keeps the Timer, so a later startTimer reuses it.
     */
    public static void stopTimer() {
        logInfo(" stop timer");
        try {

            timerHasStarted = false;

            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }

            if (timer != null) {
                // Removes cancelled tasks from the Timer's queue.
                timer.purge();
            }

        } catch (Exception e) {
            logInfo(" stop timer error = " + e);
        }
    }


    // =========================== other  =======================

    /** 输出调试日志 */
    private static void logInfo(String info) {

        LogUtil.logd(TAG + " " + info);
    }
}
