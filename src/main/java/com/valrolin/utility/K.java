/*
 * Holds the preference key names used with SharedPreferenceUtil, plus typed getters for values
 * stored under some of them. Each getter checks contains first. If the key is absent it returns a
 * fallback: null for strings, 0 for ints, false for the boolean and an empty list for locations.
 * Otherwise it reads the stored value again to return it. Every getter goes through
 * SharedPreferenceUtil, so SharedPreferenceUtil.init must have run first. All getters except
 * getToken and getLocationList also write the value to the error log.
 */
package com.valrolin.utility;

import android.util.Log;

import com.valrolin.model.LocationModel;
import com.valrolin.storage.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class K {
    // Shared Preference String
    public static final String isLogin = "isLogin";
    /**
     * Each constant's value equals its name. Changing one of these strings changes the stored key,
     * and values saved under the old string would no longer be found.
     */
    public static final String Token = "Token";
    public static final String locationid = "locationid";
    public static final String uname = "uname";
    public static final String firstname = "firstname";
    public static final String lastname = "lastname";
    public static final String phonenumber = "phonenumber";
    public static final String userid = "userid";
    public static final String email = "email";
    public static final String utype = "utype";
    public static final String status = "status";
    public static final String MasterData = "MasterData";
    public static final String isMasterData = "isMasterData";
    public static final String location = "location";
    public static final String checkin = "checkin";
    public static final String checkout = "checkout";
    public static final String timer = "timer";
    public static final String repair = "repair";
    public static final String housenumber = "housenumber";
    public static final String postcode = "postcode";
    public static final String streetname = "streetname";
    public static final String city = "city";
    public static final String password = "password";
    public static final String isCallPermission = "isCallPermission";
    public static final String toneId = "toneId";
    public static final String toneFileName = "toneFileName";

    public static final String userInfo = "userInfo";
    public static final String FilterBrodcast = "FilterBrodcast";
    public static final String Android = "Android";
    public static final String ObjectData = "ObjectData";
    public static final String ObjectData2 = "ObjectData2";
    public static final String ObjectData3 = "ObjectData3";
    public static final String ObjectData4 = "ObjectData4";

    /**
     * An absent key and a stored null both yield null. The value is fetched a second time for the
     * return.
     */
    public static String getToken() {
        if (SharedPreferenceUtil.contains(K.Token) && SharedPreferenceUtil.getString(K.Token, null) != null) {
            return SharedPreferenceUtil.getString(K.Token, null);
        }
        return null;
    }
    /**
     * Callers cannot tell an absent key from a stored 0, since both return 0.
     */
    public static int getToneId() {
        if (SharedPreferenceUtil.contains(K.toneId)) {
            Log.e("ToneId", SharedPreferenceUtil.getInt(K.toneId, 0)+"");
            return SharedPreferenceUtil.getInt(K.toneId, 0);
        }
        return 0;
    }
    /**
     * getInt throws ClassCastException if this key holds a value that is not an int.
     */
    public static int getToneFileName() {
        if (SharedPreferenceUtil.contains(K.toneFileName)) {
            Log.e("ToneName", SharedPreferenceUtil.getInt(K.toneFileName, 0)+"");
            return SharedPreferenceUtil.getInt(K.toneFileName, 0);
        }
        return 0;
    }

    public static String getLocationId() {
        if (SharedPreferenceUtil.contains(K.locationid) && SharedPreferenceUtil.getString(K.locationid, null) != null) {
            // The log uses the empty-string default, but the null check above means the stored
            // string is what gets logged and returned.
            Log.e(K.locationid, SharedPreferenceUtil.getString(K.locationid, ""));
            return SharedPreferenceUtil.getString(K.locationid, null);
        }
        return null;
    }

    /**
     * An absent key and a stored false both return false.
     */
    public static boolean getCallPermission() {
        if (SharedPreferenceUtil.contains(K.isCallPermission)) {
            Log.e("CallPermission", SharedPreferenceUtil.getBoolean(K.isCallPermission , false) + "");
            return SharedPreferenceUtil.getBoolean(K.isCallPermission , false);
        }
        return false;
    }
    public static String getUserID() {
        if (SharedPreferenceUtil.contains(K.userid) && SharedPreferenceUtil.getString(K.userid, null) != null) {
            Log.e("UserID", SharedPreferenceUtil.getString(K.userid, ""));
            return SharedPreferenceUtil.getString(K.userid, null);
        }
        return null;
    }
    /**
     * Reads the uname key, using the same null-returning pattern as getUserID.
     */
    public static String getUsetName() {
        if (SharedPreferenceUtil.contains(K.uname) && SharedPreferenceUtil.getString(K.uname, null) != null) {
            Log.e("UserName", SharedPreferenceUtil.getString(K.uname, ""));
            return SharedPreferenceUtil.getString(K.uname, null);
        }
        return null;
    }

    public static String getUserPhoneNumber() {
        if (SharedPreferenceUtil.contains(K.phonenumber) && SharedPreferenceUtil.getString(K.phonenumber, null) != null) {
            Log.e("UserPhoneNumber", SharedPreferenceUtil.getString(K.phonenumber, ""));
            return SharedPreferenceUtil.getString(K.phonenumber, null);
        }
        return null;
    }


    /**
     * Starts with an empty ArrayList, so callers get a non-null list when MasterData is absent.
     * When the key is present, Gson builds a new list from the stored JSON; for example, a stored
     * "[]" yields an empty list. Malformed JSON makes fromJson throw JsonSyntaxException.
     */
    public static List<LocationModel> getLocationList() {
        List<LocationModel> list = new ArrayList<>();
       if (SharedPreferenceUtil.contains(K.MasterData) && SharedPreferenceUtil.getString(K.MasterData, null) != null) {
           Gson gson = new Gson();
           // The anonymous TypeToken subclass keeps the element type List<LocationModel> at
           // runtime, so Gson builds LocationModel objects instead of generic maps.
           Type type = new TypeToken<List<LocationModel>>() {}.getType();
           list = gson.fromJson(SharedPreferenceUtil.getString(K.MasterData, null), type);
           return list;
       }
        return list;
    }

}
