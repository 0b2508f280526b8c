/*
 * Plain mutable holder in which every field is a public String except sdk, which is an int.
 * Nothing is validated or computed here.
 */
package com.ixvotec.base.util;

/**
 * The app's and the device's build facts, filled by DataCommon.getDeviceInfo.
 */
public class DeviceInfo {
    /**
     * Fields stay null, and sdk stays 0, until something assigns them, so readers must allow for
     * unset values.
     */
    public String strVersionCode;
    public String strVersionName;
    public String strChannel;
    public String strAppFlags;
    public String strDebug;
    public String strImei;
    public String strBoard;
    public String strBrand;
    public String strCpuAbi;
    public String strCpuAbi2;
    public String strDevice;
    public String strDisplay;
    public String strFingerprint;
    public String strHost;
    public String strNid;
    public String strManufacturer;
    public String strModel;
    public String strProduct;
    public String strTags;
    public String strType;
    public String strUser;
    public String strCodeName;
    public String strIncremental;
    public String strRelease;
    public String strSdk;
    public int sdk;
    public String strBootLoader;
    public String strHardware;
    public String strRadio;
}
