/*
 * Keeps four auth header values (token, client, expiry, uid) in static fields, backed by
 * LYPreferencesUtils under the keys TOKEN, CLIENT, EXPIRY and UID. The Context getters return the
 * field when it is non-null and otherwise read preferences. The Context setters write both the
 * field and preferences, and clear nulls both. The Context-free accessors touch only the fields,
 * so values set through them are gone once the process restarts.
 */
package com.dalsanex.arocklite.network;

import android.content.Context;

import com.dalsanex.arocklite.utils.LYPreferencesUtils;

public class LYHeaderSave {
    /**
     * Static cache shared by every caller in the process; null here sends the Context getters to
     * preferences.
     */
    private static String token;
    private static String client;
    private static String expiry;
    private static String uid;

    /**
     * The value read from preferences is returned but not stored in the field, so each call reads
     * preferences again until a setter fills the field.
     */
    public static String getToken(Context context) {
        return token==null? LYPreferencesUtils.getResquestHeaders(context,"TOKEN"):token;
    }

    public static void setToken(Context context, String token) {
        LYHeaderSave.token = token;
        LYPreferencesUtils.putResquestHeaders(context,"TOKEN", token);
    }

    public static String getUid(Context context) {
        return uid==null?LYPreferencesUtils.getResquestHeaders(context,"UID"):uid;
    }

    public static void setUid(Context context, String uid) {
        LYHeaderSave.uid = uid;
        LYPreferencesUtils.putResquestHeaders(context,"UID", uid);
    }

    public static String getClient(Context context) {
        return client==null?LYPreferencesUtils.getResquestHeaders(context,"CLIENT"):client;
    }

    public static void setClient(Context context,String client) {
        LYHeaderSave.client = client;
        LYPreferencesUtils.putResquestHeaders(context,"CLIENT", client);
    }

    public static String getExpiry(Context context) {
        return expiry==null?LYPreferencesUtils.getResquestHeaders(context,"EXPIRY"):expiry;
    }

    public static void setExpiry(Context context,String expiry) {
        LYHeaderSave.expiry = expiry;
        LYPreferencesUtils.putResquestHeaders(context,"EXPIRY", expiry);
    }

    /**
     * Reads only the field, so after a restart it returns null until a setter runs, even when
     * preferences hold a value.
     */
    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        LYHeaderSave.token = token;
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        LYHeaderSave.uid = uid;
    }

    public static String getClient() {
        return client;
    }
    public static void setClient(String client) {
        LYHeaderSave.client = client;
    }

    public static String getExpiry() {
        return expiry;
    }
    public static void setExpiry(String expiry) {
        LYHeaderSave.expiry = expiry;
    }

    /**
     * Each field is nulled along with a null write to its key, so afterwards the Context getters
     * fall through to preferences for every value.
     */
    public static void clear(Context context) {
        token = null;
        LYPreferencesUtils.putResquestHeaders(context,"TOKEN", null);
        client = null;
        LYPreferencesUtils.putResquestHeaders(context,"CLIENT", null);
        expiry = null;
        LYPreferencesUtils.putResquestHeaders(context,"EXPIRY", null);
        uid = null;
        LYPreferencesUtils.putResquestHeaders(context,"UID", null);
    }

    /**
     * Built from the fields only, so values held only in preferences print as null.
     */
    public static String tOString() {
        return "LoginUser{" +
                "token='" + token + '\'' +
                ", client='" + client + '\'' +
                ", expiry='" + expiry + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
