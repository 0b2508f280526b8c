/*
 * Holds a game's limit settings as twelve public int fields and turns them into a JSONObject whose
 * keys are the field names exactly as spelled.
 */
package com.zenvario.sdk.SerAntiAdd;

import org.json.JSONException;
import org.json.JSONObject;

public class LimitArgment {
    public int isOpen;
    public int isLimitCross;
    public int isAllowModify;
    public int isLimitLessArg8;
    public int healthTimeLimit;
    public int holidayHealthTimeLimit;
    public int limitTimeStart;
    public int limitTimeEnd;
    public int limitValueArg8To16;
    public int mothLimitValueArg8To16;
    public int limitValueArg16To18;
    public int mothLimitValue16To18;


    /**
     * Builds a new JSONObject on each call from the current field values; if any put throws
     * JSONException, the partly filled object is dropped and null is returned, so callers must
     * check for null.
     */
    public JSONObject toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isOpen", isOpen);
            jsonObject.put("isLimitCross", isLimitCross);
            jsonObject.put("isAllowModify", isAllowModify);
            jsonObject.put("isLimitLessArg8", isLimitLessArg8);
            jsonObject.put("healthTimeLimit", healthTimeLimit);
            jsonObject.put("holidayHealthTimeLimit", holidayHealthTimeLimit);
            jsonObject.put("limitTimeStart", limitTimeStart);
            jsonObject.put("limitTimeEnd", limitTimeEnd);
            jsonObject.put("limitValueArg8To16", limitValueArg8To16);
            jsonObject.put("mothLimitValueArg8To16", mothLimitValueArg8To16);
            jsonObject.put("limitValueArg16To18", limitValueArg16To18);
            // Key spellings match the field names, abbreviations included, so any reader of this
            // JSON must use the same strings.
            jsonObject.put("mothLimitValue16To18", mothLimitValue16To18);

        } catch (JSONException e) {
            return null;
        }
        return jsonObject;
    }
}
