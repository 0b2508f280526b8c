/*
 * Holds pluggable providers for the logged-in WeChat info, the QQ info and the platform type, as a
 * lazily created singleton. Other code registers providers through the setters and reads through
 * the getters. The getters pass the call on to the provider, or return null for the info maps and
 * -1 for the platform type when no provider is set. A later set call replaces the earlier
 * provider.
 */
package com.ixvotec;

import java.util.HashMap;

public class LoginedInfoCatcher {

    /**
     * Public, and assigned only by getInstance, so reading it directly before the first
     * getInstance call yields null.
     */
    public static LoginedInfoCatcher sInstance;

    public interface IWechatLoginedInfoProvider {
        public HashMap<String, String> getWechatLoginedInfo();
    }

    public interface IQQLoginedInfoProvider {
        public HashMap<String, String> getQQLoginedInfo();
    }

    public interface ILoginedPlatformTypeProvider {
        public int getPlatformType();
    }

    /**
     * Values a platform-type provider is expected to return; getLoginedPlatformType passes on
     * whatever the provider returns without checking it.
     */
    public static final int TYPE_LOGIN_PLATFORM_WECHAT = 1001;

    public static final int TYPE_LOGIN_PLATFORM_QQ = 1003;

    private IWechatLoginedInfoProvider mWechatLoginedInfoProvider;

    private IQQLoginedInfoProvider mQQLoginedInfoProvider;

    private ILoginedPlatformTypeProvider mLoginedPlatformTypeProvider;

    private LoginedInfoCatcher() {

    }

    public static LoginedInfoCatcher getInstance() {
        if (null == sInstance) {
            synchronized (LoginedInfoCatcher.class) {
                if (null == sInstance) {
                    sInstance = new LoginedInfoCatcher();
                }
            }
        }
        return sInstance;
    }

    public void setWechatLoginedInfoProvider(IWechatLoginedInfoProvider provider) {
        mWechatLoginedInfoProvider = provider;
    }

    public void setQQLoginedInfoProvider(IQQLoginedInfoProvider provider) {
        mQQLoginedInfoProvider = provider;
    }

    public void setLoginedPlatformtypeProvider(ILoginedPlatformTypeProvider provider) {
        mLoginedPlatformTypeProvider = provider;
    }

    public HashMap<String, String> getWechatLoginedInfo() {
        if (null == mWechatLoginedInfoProvider) {
            return null;
        }
        return mWechatLoginedInfoProvider.getWechatLoginedInfo();
    }

    public HashMap<String, String> getQQLoginedInfo() {
        if (null == mQQLoginedInfoProvider) {
            return null;
        }
        return mQQLoginedInfoProvider.getQQLoginedInfo();
    }

    public int getLoginedPlatformType() {
        if (null == mLoginedPlatformTypeProvider) {
            // -1 matches neither platform constant, so callers can tell that no provider is
            // registered.
            return -1;
        }
        return mLoginedPlatformTypeProvider.getPlatformType();
    }

}
