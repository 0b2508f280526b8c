/*
 * Counts play time by adding 1000 ms to the public m_countTime on each tick of a one-second Timer,
 * and on each tick calls ZenvaRioKit.restrictCheck while the doCheckWork flag is set. It uses the
 * same static Timer, TimerTask and started-flag lifecycle as the other timer services, but onStart
 * and onStop are not synchronized and onStop also resets the counter.
 */
package com.zenvario.sdk.service;

import android.content.Context;

import com.zenvario.sdk.ZenvaRioKit;
import com.zenvario.sdk.ZenvaRioPlatform;
import com.zenvario.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时服务：每秒累加计时（毫秒），需要时执行防沉迷检查
 */
public class RecordCountTimeService {

    private static final String TAG = "RecordCountTime";
    /**
     * Counts ticks, not wall time: since the first run fires at once it reads 1000 right after
     * start and 5000 after the fifth tick, about four seconds later.
     */
    public static long m_countTime = 0;
    private static boolean timerHasStarted = false; // 是否已启动计时
    private static Timer timer = null;
    private static TimerTask timerTask = null;
    /**
     * Read on every tick, so toggling it with doCheckWork(boolean) takes effect from the next tick
     * without restarting the timer.
     */
    private static boolean doCheckWork = false;
    private static long TIMER_TASK_PERIOD_SECOND = 1000; //1000毫秒触发

    // =========================== 内部函数 =================================
    public static void doCheckWork(boolean init) {
        doCheckWork = init;
    }

    private static void initTimeTask() {

        timerTask = null;
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // Caught exceptions keep the Timer thread alive so counting continues on the next
                // tick.
                try {

                    m_countTime += TIMER_TASK_PERIOD_SECOND;
                    logInfo("TimerTask 计时累加  m_countTime(毫秒):" + m_countTime);

                    if (doCheckWork) {
                        logInfo("TimerTask call ZenvaRioKit.restrictCheck() ");
                        // Runs on the Timer thread, once per second for as long as the flag stays
                        // true.
                        ZenvaRioKit.restrictCheck();
                    }


                } catch (Exception e) {
                    logInfo("timerTask get error = " + e);
                    e.printStackTrace();
                }

            }

        };
    }

    // =========================== public =============================

    public static void onStop() {

        logInfo(" onStop");
        try {
            if (timerHasStarted) {
                stopTimer();
            }

            if (timer != null) {
                timer.cancel();
            }

            timer = null;
            // Only a full stop clears the count; stopTimer keeps it, so a stop followed by onStart
            // goes on counting from the stored value.
            m_countTime = 0;

        } catch (Exception e) {
            logInfo(" onStop has exception = " + e.getMessage());
        }

    }


    public static void startTimer() {
        logInfo(" start timer");
        // 开始计时
        if (timer == null) {
            timer = new Timer();
        }

        initTimeTask();

        try {
            timerHasStarted = true;
            // Fixed-delay scheduling: each run starts 1000 ms after the previous one ends, and the
            // first starts immediately.
            timer.schedule(timerTask, 0, TIMER_TASK_PERIOD_SECOND);
            //每隔1秒执行1次run方法
        } catch (Exception e) {
            logInfo(" startTimer error = " + e.getMessage());
        }
    }

    private static Context getContext() {
        return ZenvaRioPlatform.getActivity().getApplicationContext();
    }


    public static void onStart() {
        logInfo(" onStart");
        if (!timerHasStarted) {
            startTimer();
        }
    }


    /**
     * Cancels the task but keeps the Timer and the count for the next start.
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

    /**
     * 输出调试日志
     */
    private static void logInfo(String info) {

        LogUtil.logd(TAG + " " + info);
    }
}
