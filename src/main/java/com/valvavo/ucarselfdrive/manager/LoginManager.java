package com.valvavo.ucarselfdrive.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.valvavo.ucarselfdrive.bean.UserInfo;

/**
 * The signed-in user. Sign-in is a plain stand-in with no login screen: the user is whoever the
 * settings KEY_USER_ID and KEY_PHONE (default shared preferences) name, written by the start
 * command or a test and read by init. With no user id nobody is signed in.
 */
public class LoginManager {
    /** Setting: the signed-in user's id, e.g. "10001". */
    public static final String KEY_USER_ID = "user_id";
    /** Setting: the signed-in user's phone number. */
    public static final String KEY_PHONE = "user_phone";

    private static LoginManager instance;

    private UserInfo userInfo;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Reads the signed-in user from the settings; the server's fields stay empty until refreshed. */
    public void init(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String userId = preferences.getString(KEY_USER_ID, null);
        if (TextUtils.isEmpty(userId)) {
            userInfo = null;
        } else {
            userInfo = new UserInfo();
            userInfo.setUserId(userId);
            userInfo.setPhone(preferences.getString(KEY_PHONE, null));
        }
    }

    public boolean isLogin() {
        return userInfo != null;
    }

    /** The current user; null when nobody is signed in. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** Replaces the current user with the server's fresher copy (UserDataHelper.refreshUserInfo). */
    void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
