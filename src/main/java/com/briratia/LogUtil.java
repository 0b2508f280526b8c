/*
 * Static Android logging helpers. Every error overload, and the out overloads without a level, end
 * in one Log call under the default tag. That call's message comes from buildMessage, which adds
 * the thread id, the given class name and the calling class and method taken from the stack. The
 * out overloads that take a level skip buildMessage and log the message as given, through the Log
 * method that matches the level.
 */
package com.briratia;

import android.text.TextUtils;
import android.util.Log;

import com.briratia.strings.Messages;

/**
 * log工具类
 */
public class LogUtil {
	
	/**
	 * 缺省log tag
	 */
	private static final String logTag = Messages.DEFAULT_TAG;
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private LogUtil() {}
	
	/**
	 * log构造方法
	 * 
	 * @param cls	输出log的类
	 * @param content	输出log的内容
	 * @return	log信息字符串
	 */
	private static String buildMessage(String cls, String content) {
		// The stack is captured here, so frame 0 is this method; the error/out overloads that led
		// here are LogUtil frames too and are skipped, so the first other frame is the caller.
		StackTraceElement[] stack = (new Throwable()).fillInStackTrace().getStackTrace();
		// This stays as the caller info when every captured frame belongs to LogUtil.
		String callerInfo = Messages.DEFAULT_CALLER_INFO;
        for (int i = 1; i < stack.length; i++) {
           if(stack[i].getClassName().equals(LogUtil.class.getName())) continue;
            String callerClazzName = stack[i].getClassName();
            // Cuts a name such as com.example.Outer$Inner down to Inner: first at the last '.',
            // then at the last '$'. A name with neither character stays whole.
            callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf('.')+1);
            callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf('$')+1);

            // If the caller's simple name equals cls, only the method name is formatted, because
            // cls already appears in the message. A null or empty cls always takes the
            // class-and-method form.
            if(!TextUtils.isEmpty(cls) && cls.equals(callerClazzName)){
                callerInfo = String.format(Messages.METHOD_FORMAT, stack[i].getMethodName());

            }else {
                callerInfo = String.format(Messages.CLASS_METHOD_FORMAT, callerClazzName, stack[i].getMethodName());
            }
            // Only the first frame outside LogUtil is used; with none the default caller info
            // stays.
            break;
        }
       	// A null cls or content becomes an empty string, so neither is printed as null.
       	return String.format(
       			Messages.LOG_FORMAT,
       			Thread.currentThread().getId(),
       			cls == null ? "" : cls,
       			callerInfo,
       			content == null ? "" : content);
	}

	public static void error() {
		error(null, null, null);
	}
	
	public static void error(String msg) {
		error(null, msg, null);
	}

    public static void error(String className, String msg) {
		error(className, msg, null);
	}
	
	public static void error(String className, String msg, Throwable throwable) {
		Log.e(logTag, buildMessage(className, msg), throwable);
	}
	public static void error(String className, Throwable throwable) {
        error(className, null, throwable);
    }
	public static void error(Throwable throwable) {
        error(null, null, throwable);
    }
    public static void out() {
        out(null, null, null);
    }

    public static void out(String msg) {
        out(null, msg, null);
    }

    /**
     * The default tag is passed as the log tag, so msg goes out unformatted under it at the given
     * level.
     */
    public static void out(String msg, int level) {
        out(logTag, msg, null, level);
    }

    public static void out(String className, String msg) {
        out(className, msg, null);
    }
    public static void out(String className, String msg, int level) {
            out(className, msg, null, level);
    }


    public static void out(String className, String msg, Throwable throwable) {
        Log.i(logTag, buildMessage(className, msg), throwable);
    }
    /**
     * className is the Android log tag here, and msg is logged without buildMessage. A level
     * outside the six Log constants logs at info.
     */
    public static void out(String className, String msg, Throwable throwable, int level) {
        switch (level){
            case Log.DEBUG:
                Log.d(className, msg, throwable);
                break;
            case Log.INFO:
                Log.i(className, msg, throwable);
                break;
            case Log.WARN:
                Log.w(className, msg, throwable);
                break;
            case Log.ERROR:
                Log.e(className, msg, throwable);
                break;
            case Log.ASSERT:
                Log.wtf(className, msg, throwable);
                break;
            case Log.VERBOSE:
                Log.v(className, msg, throwable);
                break;
            default:
                Log.i(className, msg, throwable);
                break;
        }
    }
    public static void out(String className, Throwable throwable) {
        out(className, null, throwable);
    }
    
    public static void out(Throwable throwable) {
        out(null, null, throwable);
    }

    public static void out(String className, Throwable throwable, int level){
        // The default tag is passed as the tag and className takes the message position, so
        // className is logged as the text.
        out(logTag, className, throwable, level);
    }
}
