/*
 * Holds the fields of an identity-query result as public values with no behaviour of their own.
 */
package com.zenvario.sdk.SerAntiAdd;

/**
 * 身份证查询信息类，描述了查询结果及相关信息
 */
public class IdentifyInfo {

    public long saveTimeStamp;
    public int isExist;
    public String identify;
        public String birthday;
    public int onlineTime;
    public int accountType;
    public int payMonthNum;
}
