package com.briratia.base;

import com.briratia.strings.Messages;

/**
 *  SDK  整个配置
 */

public interface SDKConfig {

    /**
     * SDK 当前version code
     */
    int SDK_VERSION_CODE = 336;
    /**
     * SDK 当前version name
     */
    String SDK_VERSION_NAME = Messages.SDK_VERSION_NAME;

    /**
     * SDK开关，控制SDK整体的调试模式
     */
    boolean DEBUG = false;
}
