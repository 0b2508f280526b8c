/*
 * Runs ZenvaRioKit.restrictCheck once after a delay in milliseconds given by the caller, then
 * shuts its Timer down. onStart(delay) schedules only when no run is pending; after the check the
 * task calls onStop itself, which clears the started flag and discards the Timer so a later
 * onStart can schedule again. State is held in static fields shared by all callers.
 */
package com.zenvario.sdk.service;

import android.content.Context;

import com.zenvario.sdk.ZenvaRioKit;
import com.zenvario.sdk.ZenvaRioPlatform;
import com.zenvario.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 延时执行一次防沉迷检查
 */

public class ToNightStrictCountTimeService {

    private static final String TAG = "ToNightStrictCountTime";
    private static boolean timerHasStarted = false; // 是否已启动计时
    private static Timer timer = null;
    private static TimerTask timerTask = null;

    // =========================== 内部函数 =================================

    private static void initTimeTask() {

        timerTask = null;
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // Exceptions are logged here so they do not escape onto the Timer thread.
                try {

                   logInfo("TimerTask call ZenvaRioKit.restrictCheck() ");
                   ZenvaRioKit.restrictCheck();

                    // Called on the Timer thread after the check, so this run is the Timer's last
                    // and the next start builds a new Timer.
                    onStop();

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
                timer.cancel();
            }

            timer = null;

        } catch (Exception e) {
            logInfo(" onStop has exception = " + e.getMessage());
        }

    }


    public static void startTimer(long delayTime) {
        logInfo(" start timer  delayTime:"+delayTime);

        // 开始计时
        if (timer == null) {
            timer = new Timer();
        }

        initTimeTask();

        try {
            timerHasStarted = true;
             // One-shot schedule with no period; a negative delay makes schedule throw
             // IllegalArgumentException, which is caught below, so no check runs.
             timer.schedule(timerTask, delayTime);
        } catch (Exception e) {
            logInfo(" startTimer error = " + e.getMessage());
        }
    }

    private static Context getContext() {
        return ZenvaRioPlatform.getActivity().getApplicationContext();
    }


    /**
     * Shares the class lock with onStop, so the task's own onStop call and a new onStart run one
     * after the other.
     */
    public static synchronized void onStart(long delayTime) {
        logInfo(" onStart");
        if (!timerHasStarted) {
            startTimer(delayTime);
        }
    }


    /**
     * Cancelling the task before its delay ends drops the pending check entirely.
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
