/*
 * Shared base for platform login managers. It defines the status and platform codes and the
 * activity lifecycle hooks a subclass must handle. Its forwarders look up a login class with
 * getLoginPlatform and call it. It also parses rank list JSON into two lists it owns and refills
 * on each parse, and it picks a window of up to three entries around a player for sharing.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class LoginMgrBase {
	
	//登陆状态
	public static final int LOGIN_SUCCESS = 0;
	public static final int LOGIN_CACEL = 1;
	public static final int LOGIN_FAIL = 2;
	//登陆平台 
	public static final int TYPE_LOGIN_PLATFORM_NONE = 0;
	/**
	 * LoginMgr maps only the WECHAT, QQ and SINA codes to login classes; the other codes reach no
	 * platform there.
	 */
	public static final int TYPE_LOGIN_PLATFORM_WECHAT = 1001;
	public static final int TYPE_LOGIN_PLATFORM_PHONE = 1002;
	public static final int TYPE_LOGIN_PLATFORM_QQ = 1003;
	public static final int TYPE_LOGIN_PLATFORM_SINA = 1004;
	
	public static final int TYPE_LOGIN_PLATFORM_FACEBOOK = 2001;
	public static final int TYPE_LOGIN_PLATFORM_TWITTER = 2002;
	public static final int TYPE_LOGIN_PLATFORM_GP = 2003;
	
	public abstract void onCreate(Activity activity);
	public abstract void onStart(Activity activity);
	public abstract void onStop(Activity activity);
	public abstract void onResume(Activity activity);
	public abstract void onPaused(Activity activity);
	public abstract void onDestroy(Activity activity);
	public abstract void onNewIntent(Intent intent);
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	
	/**
	 * In-memory platform of the login in progress, set by a subclass's loginIn and reset by
	 * loginOut; it is kept apart from the platform saved in shared preferences.
	 */
	protected int mCurPlatformType = TYPE_LOGIN_PLATFORM_NONE;

	public abstract void loginIn(final Activity activity, final int platformType);
	/**
	 * Clears the current platform whatever type is passed, even one with no login class, then logs
	 * out of that type's platform if it has one.
	 */
	public void loginOut(int platformType) {
		mCurPlatformType = TYPE_LOGIN_PLATFORM_NONE;
		ILogin login = getLoginPlatform(platformType);
		if (login != null) {
			login.loginOut();
		}
	}
	
	public boolean isLogin(int platformType) {
		ILogin login = getLoginPlatform(platformType);
		if (login != null) {
			return login.isLogin();
		}
		return false;
	}
	
	public String getToken(int platformType) {
		ILogin login = getLoginPlatform(platformType);
		if (login != null) {
			return login.getToken();
		}
		return null;
	}
	
	public void reqMeInfo(int platformType) {
		ILogin login = getLoginPlatform(platformType);
		if (login != null) {
			login.reqMeInfo();
		}
	}
	
	public void reqMeFriends(int platformType) {
		ILogin login = getLoginPlatform(platformType);
		if (login != null) {
			login.reqMeFriends();
		}
	}
	
	public void reqInviteAbleFriends(int platformType) {
		ILogin login = getLoginPlatform(platformType);
		if (login != null) {
			login.reqInviteAbleFriends();
		}
	}

	public abstract ILogin getLoginPlatform(int platformType);
	
	public abstract UserInfo getMeInfo();

	public abstract String getUserPictureByIdWithNoToken(String id);

	/**
	 * Owned here and reused: each parse clears and refills the same object, so a list returned
	 * earlier changes under its holder on the next parse.
	 */
	private List<RankUserInfo> topChartsList = new ArrayList<RankUserInfo>();
	private List<RankUserInfo> singlesRankingList = new ArrayList<RankUserInfo>();
	
	public List<RankUserInfo> getTopChartsFromJson(String string) {
		// Cleared before the empty check, so null or empty input returns the emptied list rather
		// than the previous ranking.
		topChartsList.clear();
		if (TextUtils.isEmpty(string)) {
			return topChartsList;
		}

        try {
            JSONObject jsObj1 = new JSONObject(string);
            if (!jsObj1.isNull("rank_list")) {
            	JSONArray array = jsObj1.getJSONArray("rank_list");
            	for (int i = 0; i < array.length(); i++) {
            		JSONObject jsObj = array.getJSONObject(i);
            		// Each field is optional; a key that is absent or JSON null leaves that field
            		// at the RankUserInfo default.
            		RankUserInfo rankUserInfo = new RankUserInfo();
    				if(!jsObj.isNull("fbid")) {
    					rankUserInfo.fbid = jsObj.getString("fbid");
    				}
    				if(!jsObj.isNull("nickname")) {
    					rankUserInfo.nickname = jsObj.getString("nickname");
    				}
    				if(!jsObj.isNull("crown")) {
    					rankUserInfo.crown = jsObj.getInt("crown");
    				}
    				if(!jsObj.isNull("star")) {
    					rankUserInfo.star = jsObj.getInt("star");
    				}
    				if(!jsObj.isNull("level")) {
    					rankUserInfo.level = jsObj.getInt("level");
    				}
    				
    				// The picture is looked up even when fbid was absent, in which case null is
    				// passed.
    				rankUserInfo.pic = getUserPictureByIdWithNoToken(rankUserInfo.fbid);
    				topChartsList.add(rankUserInfo);
            	}
            }
          
        } catch (JSONException e) {
            // On malformed input, the entries parsed before the bad element stay in the list and
            // nothing after it is added.
            e.printStackTrace();
        }
	    return topChartsList;
    }
	
	/**
	 * Same parsing as getTopChartsFromJson into its own list, but it reads score where that method
	 * reads crown.
	 */
	public List<RankUserInfo> getSinglesRankingFromJson(String string) {
		singlesRankingList.clear();
		if (TextUtils.isEmpty(string)) {
			return singlesRankingList;
		}

        try {
            JSONObject jsObj1 = new JSONObject(string);
            if (!jsObj1.isNull("rank_list")) {
            	JSONArray array = jsObj1.getJSONArray("rank_list");
            	for (int i = 0; i < array.length(); i++) {
            		JSONObject jsObj = array.getJSONObject(i);
            		RankUserInfo rankUserInfo = new RankUserInfo();
    				if(!jsObj.isNull("fbid")) {
    					rankUserInfo.fbid = jsObj.getString("fbid");
    				}
    				if(!jsObj.isNull("nickname")) {
    					rankUserInfo.nickname = jsObj.getString("nickname");
    				}
    				if(!jsObj.isNull("star")) {
    					rankUserInfo.star = jsObj.getInt("star");
    				}
    				if(!jsObj.isNull("score")) {
    					rankUserInfo.score = jsObj.getInt("score");
    				}
    				if(!jsObj.isNull("level")) {
    					rankUserInfo.level = jsObj.getInt("level");
    				}
    				
    				rankUserInfo.pic = getUserPictureByIdWithNoToken(rankUserInfo.fbid);
    				singlesRankingList.add(rankUserInfo);
            	}
            }
          
        } catch (JSONException e) {
            e.printStackTrace();
        }
	    return singlesRankingList;
    }
	
	/**
	 * Gives the index of the first entry whose fbid equals id, ignoring case: "ab" in
	 * ["x","AB","ab"] gives 1. It returns -1 for an empty id, a null or empty list, or no match.
	 */
	public static int getPositionAtRank(String id, List<RankUserInfo> list) {
		int position = -1;
		if (TextUtils.isEmpty(id) || list == null || list.isEmpty()) {
			return position;
		}
		for (int i = 0, ii = list.size(); i < ii; i++) {
			RankUserInfo info = list.get(i);
			if (id.equalsIgnoreCase(info.fbid)) {
				position = i;
				break;
			}
		}
		return position;
	}
	
	/**
	 * Returns up to three consecutive entries that include the player, in rank order; rankUserlist
	 * must be non-null because its size is read directly, and an id not in the list gives an empty
	 * list.
	 */
	public List<RankUserInfo> getRankUserForSharePic(String id,List<RankUserInfo> rankUserlist) {
		List<RankUserInfo> retList = new ArrayList<RankUserInfo>();
		int position = getPositionAtRank(id, rankUserlist);
		int size = rankUserlist.size();
		if (position >= 0) {
			if (position == 0) { //如果该用户排名第一
				// First place takes indices 0 to 2, or fewer if the list is shorter: size 2 gives
				// 0 and 1.
				for (int i = 0; i < 3; i++) {
					if (size > i) {
						retList.add(rankUserlist.get(i));						
					}
				}
			} else if (position == (size - 1) ){//如果该用户排名最后一名
				// Last place takes the final three: size 5 with position 4 gives 2, 3 and 4; size
				// 2 starts at -1, which the check skips, giving 0 and 1.
				for (int i = (size -3); i < size; i++) {
					if (i >= 0 && size > i) {
						retList.add(rankUserlist.get(i));						
					}
				}
			} else {
				// Otherwise the window holds the entries before and after the player: position 2
				// gives 1, 2 and 3. The bounds check never fails here because the player is
				// neither first nor last.
				for (int i = (position -1); i < (position +2); i++) {
					if (i >= 0 && size > i) {
						retList.add(rankUserlist.get(i));						
					}
				}
			}
		}
		return retList;
	}

	/**
	 * Returns the live list, which the next getTopChartsFromJson call clears.
	 */
	public List<RankUserInfo> getTopChartsList(){
		return topChartsList;
	}
	
	public List<RankUserInfo> getSinglesRankingList(){
		return singlesRankingList;
	}
}
