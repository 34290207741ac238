/*
 * Wraps the chat server's group, user-profile and chat-history endpoints as static methods. Each
 * method builds a form request, posts it through LYHttpClientUtil, and reports back through the
 * caller's LYOnResponseDataListener. On success the callback reads the JSON "success" flag. When
 * the flag is true, the payload is parsed into a list of Group, a Group, a UserV0, a list of Msg,
 * or a Boolean. When the flag is false or parsing throws, most methods deliver null; the
 * update-style calls deliver the false flag itself. Transport failures go to the listener's
 * onFailure with only the HTTP status code. The group-detail and user-info paths write the parsed
 * object to the ChatUserManager cache before notifying the listener.
 */
package com.torbelio.dream.chat.http;

import android.content.Context;
import android.util.Log;

import com.torbelio.dream.chat.manager.ChatUserManager;
import com.torbelio.dream.chat.model.Group;
import com.torbelio.dream.chat.model.Msg;
import com.torbelio.dream.user.model.UserV0;
import com.loopj.android.http.RequestParams;
import com.dalsanex.arocklite.network.LYHttpClientUtil;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Holds no instance state. Results never come back as return values; they arrive only through the
 * listener callbacks, so callers must wait for those rather than act after the call returns.
 */
public class ChatHttpUtil {

    /**
     * Every request's parameters and every response body or failure status are logged under this
     * tag at info level, which is the main trace when debugging a call.
     */
    private static final String TAG = "ChatHttpUtil";

    // 群组列表url
    public static void getGroupList(final Context context,final LYOnResponseDataListener onResponseDataListener) {

        String url = "http://chat.app.example/chat/group!groupList";
        // No parameters are sent here. This is the only method that uses the post overload without
        // RequestParams.
        LYHttpClientUtil.post(context, url, new LYHttpClientUtil.OnRequestSuccess() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "getGroupList-----" + response.toString());
                try {
                    // getBoolean throws a JSONException if "success" is missing or is not a
                    // boolean. That exception is caught below, so a malformed reply reaches the
                    // listener as null rather than crashing the callback.
                    boolean result = response.getBoolean("success");
                    if (result) {
                        // The whole response is re-serialized and handed to the parser, not just a
                        // data sub-object, so the parser must locate the list inside the full
                        // envelope itself.
                        ArrayList<Group> list = Group.getGroupListFromJSON(response.toString());
                        onResponseDataListener.responseData(list);
                    } else {
                        // A refusal from the server and a parse error both reach the listener as
                        // null, so callers cannot tell them apart from the value alone.
                        onResponseDataListener.responseData(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResponseDataListener.responseData(null);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                // Only the status code reaches the listener; the headers and the throwable are
                // logged nowhere and passed nowhere.
                onResponseDataListener.onFailure(statusCode);
                Log.i(TAG, "getGroupList------onFailure="+statusCode);
            }
        });

    }
    //申请加群url
    public static void joinGroup(final Context context, String gId, final LYOnResponseDataListener onResponseDataListener){
        String url = "http://chat.app.example/chat/group!joinGroup";
        RequestParams params = new RequestParams();

        // Unlike the other group calls, the group id is not a top-level form field here. It is
        // nested in a map stored under the "data" key.
        Map<String,String> map = new HashMap<String,String>();
        map.put("groupId",gId);
        params.put("data",map);
        LYHttpClientUtil.post(context, url, params, new LYHttpClientUtil.OnRequestSuccess() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "joinGroup-----" + response.toString());

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                onResponseDataListener.onFailure(statusCode);
                Log.i(TAG, "joinGroup------onFailure="+statusCode);
            }
        });

    }
    //获取群详情
    public static void getGroupDetail(final Context context, String gId, final LYOnResponseDataListener onResponseDataListener){
        String url = "http://chat.app.example/chat/group!getGroupDetail";
        RequestParams params = new RequestParams();
        // The group is identified by groupId here. getGroupDetailByChatId hits the same endpoint
        // with a different key.
        params.put("groupId",gId);
        Log.i(TAG, "getGroupDetail-----params" + params.toString());
        LYHttpClientUtil.post(context, url, params, new LYHttpClientUtil.OnRequestSuccess() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "getGroupDetail-----" + response.toString());
                try {
                    boolean result = response.getBoolean("success");
                    if (result) {
                        // The same parser handles both detail calls, and again it receives the
                        // full response text.
                        Group group = Group.getGroupDetailFromJSON(response.toString());
                        // If the parser returns null, this toString throws a NullPointerException.
                        // The catch below then delivers null, and nothing is cached because the
                        // cache write comes after this line.
                        Log.i(TAG, "getGroupDetail---group--"+group.toString());
                        // The cache is written before the listener is called, so code run from the
                        // callback can already read this group from ChatUserManager.
                        ChatUserManager.getInstance(context).saveGroupToCache(group);
                        onResponseDataListener.responseData(group);
                    } else {
                        onResponseDataListener.responseData(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResponseDataListener.responseData(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                onResponseDataListener.onFailure(statusCode);
                Log.i(TAG, "getGroupDetail------onFailure="+statusCode);
            }
        });
    }

    /**
     * Same endpoint and response handling as getGroupDetail, but the group is identified by its
     * chat-side id, sent as chatGroupId instead of groupId.
     */
    public static void getGroupDetailByChatId(final Context context, String id, final LYOnResponseDataListener onResponseDataListener){
        String url = "http://chat.app.example/chat/group!getGroupDetail";
        RequestParams params = new RequestParams();
        params.put("chatGroupId",id);
        Log.i(TAG, "getGroupDetailByChatId-----params" + params.toString());
        LYHttpClientUtil.post(context, url, params, new LYHttpClientUtil.OnRequestSuccess() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "getGroupDetailByChatId-----" + response.toString());
                try {
                    boolean result = response.getBoolean("success");
                    if (result) {
                        Group group = Group.getGroupDetailFromJSON(response.toString());
                        // Here the cache write comes before the log line. A parsed group is
                        // therefore cached even if logging it later throws.
                        ChatUserManager.getInstance(context).saveGroupToCache(group);
                        Log.i(TAG, "getGroupDetailByChatId---group--"+group.toString());
                        onResponseDataListener.responseData(group);
                    } else {
                        onResponseDataListener.responseData(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResponseDataListener.responseData(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                onResponseDataListener.onFailure(statusCode);
                Log.i(TAG, "getGroupDetailByChatId------onFailure="+statusCode);
            }
        });
    }

    //更改群昵称
    public static void updateUserNameInGroup(final Context context, String gId, String name, final LYOnResponseDataListener onResponseDataListener){
        String url = "http://chat.app.example/chat/group!userSetGroup";
        RequestParams params = new RequestParams();
        params.put("groupId",gId);
        // Two fields are sent: the group to change, and the display name the current user wants
        // shown inside it.
        params.put("showName",name);
        Log.i(TAG, "updateUserNameInGroup-----" + params.toString());
        LYHttpClientUtil.post(context, url, params, new LYHttpClientUtil.OnRequestSuccess() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "updateUserNameInGroup-----" + response.toString());
                try {
                    boolean result = response.getBoolean("success");
                    // Both branches deliver the flag itself, so the listener receives Boolean true
                    // or false. It receives null only when the flag cannot be read.
                    if (result) {
                        onResponseDataListener.responseData(result);
                    } else {
                        onResponseDataListener.responseData(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResponseDataListener.responseData(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                onResponseDataListener.onFailure(statusCode);
                Log.i(TAG, "updateUserNameInGroup------onFailure="+statusCode);
            }
        });
    }
    //退群
    public static void exitGroup(final Context context, String gId, final LYOnResponseDataListener onResponseDataListener){
        String url = "http://chat.app.example/chat/group!exitGroup";
        RequestParams params = new RequestParams();
        // Only the group id is sent. The server-side request carries no explicit user field for
        // who is leaving.
        params.put("groupId",gId);
        LYHttpClientUtil.post(context, url, params, new LYHttpClientUtil.OnRequestSuccess() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "exitGroup-----" + response.toString());
                try {
                    boolean result = response.getBoolean("success");
                    if (result) {
                        onResponseDataListener.responseData(result);
                    } else {
                        onResponseDataListener.responseData(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResponseDataListener.responseData(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                onResponseDataListener.onFailure(statusCode);
                Log.i(TAG, "exitGroup------onFailure="+statusCode);
            }
        });
    }

    public static void deleteUserFromGroup(final Context context, String gId, String uId, final LYOnResponseDataListener onResponseDataListener){
        String url = "http://chat.app.example/chat/group!deleteUser";

        RequestParams params = new RequestParams();

        params.put("groupId",gId);
        // The member to remove is sent as groupUserId, alongside the groupId of the group they are
        // removed from.
        params.put("groupUserId",uId);

        Log.i(TAG, "deleteUserFromGroup-----params===" + params.toString());
        LYHttpClientUtil.post(context, url, params, new LYHttpClientUtil.OnRequestSuccess() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "deleteUserFromGroup-----" + response.toString());
                try {
                    boolean result = response.getBoolean("success");
                    if (result) {
                        onResponseDataListener.responseData(result);
                    } else {
                        onResponseDataListener.responseData(result);
                    }
                } catch (Exception e) {
                    // If the flag cannot be read, the exception is only printed. The listener then
                    // receives no callback at all for this request.
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                onResponseDataListener.onFailure(statusCode);
                Log.i(TAG, "deleteUserFromGroup------onFailure="+statusCode);
            }
        });
    }

    /**
     * group must be non-null. Its five fields are read before any request is made, so a null group
     * throws a NullPointerException in the caller's thread.
     */
    public static void updateGroup(final Context context, Group group, final LYOnResponseDataListener onResponseDataListener){
        String url = "http://chat.app.example/chat/group!updateGroup";

        RequestParams params = new RequestParams();
        params.put("groupId", group.getGroupId());
        params.put("groupName",group.getGroupName());
        params.put("type",group.getType());
        params.put("introduction",group.getIntroduction());
        // All five fields are sent on every update, so a field left unset on the Group object is
        // posted as whatever its getter returns.
        params.put("notice",group.getNotice());

        Log.i(TAG, "updateGroup-----params==" + params.toString());
        LYHttpClientUtil.post(context, url, params, new LYHttpClientUtil.OnRequestSuccess() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "updateGroup-----" + response.toString());
                try {
                    boolean result = response.getBoolean("success");
                    if (result) {
                        onResponseDataListener.responseData(result);
                    } else {
                        onResponseDataListener.responseData(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResponseDataListener.responseData(null);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                onResponseDataListener.onFailure(statusCode);
                Log.i(TAG, "deleteUserFromGroup------onFailure="+statusCode);
            }
        });
    }

    //获取用户信息
    public static void getUserInfoById(final Context context, String uId, final LYOnResponseDataListener onResponseDataListener){
        String url = "http://chat.app.example/user/user!getOtherUserInfo";
        RequestParams params = new RequestParams();
        // The dotted key is sent literally as the form field name.
        params.put("userVO.userId",uId);

        Log.i(TAG, "getUserInfoById-----params=" + params.toString());
        LYHttpClientUtil.post(context, url, params, new LYHttpClientUtil.OnRequestSuccess() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "getUserInfoById-----" + response.toString());
                try {
                    boolean result = response.getBoolean("success");
                    if (result) {
                        // The profile is read from data.userVO. If either level is absent, a
                        // JSONException is thrown and the listener gets null.
                        JSONObject userVO = response.getJSONObject("data").getJSONObject("userVO");
                        UserV0 user=new UserV0();
                        // getString throws for any missing key. If any one of the seventeen fields
                        // below is absent, the whole call yields null and nothing is cached.
                        user.setUserId(userVO.getString("userId"));
                        user.setSex(userVO.getString("sex"));
                        user.setAge(userVO.getString("age"));
                        user.setPhoneNumber(userVO.getString("phoneNumber"));
                        user.setCountry(userVO.getString("country"));
                        user.setProvince(userVO.getString("province"));
                        user.setCity(userVO.getString("city"));
                        user.setDistrict(userVO.getString("district"));
                        user.setStreet(userVO.getString("street"));
                        user.setCompany(userVO.getString("company"));
                        user.setOccupation(userVO.getString("occupation"));
                        user.setRole(userVO.getString("role"));
                        user.setDegrees(userVO.getString("degrees"));
                        user.setSchool(userVO.getString("school"));
                        user.setNickName(userVO.getString("nickName"));
                        user.setUserPhoto(userVO.getString("userPhoto"));
                        user.setSignature(userVO.getString("signature"));
                        // The user is cached before the listener is notified, matching the
                        // group-detail calls.
                        ChatUserManager.getInstance(context).saveUserVoToCache(user);
                        onResponseDataListener.responseData(user);
                    } else {
                        onResponseDataListener.responseData(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResponseDataListener.responseData(null);
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                onResponseDataListener.onFailure(statusCode);
                Log.i(TAG, "getUserInfoById------onFailure="+statusCode);
            }
        });
    }
    //获取聊天记录
    public static void getChatRecordById(final Context context, String uId, String type, long time, final LYOnResponseDataListener onResponseDataListener){
        String url = "http://chat.app.example/chat/group!loadChatRecords";
        RequestParams params = new RequestParams();
        // group chats are keyed by group id, one-to-one chats by the other user's id
        if(type.equals("chatGroup")){
            params.put("groupId",uId);
        }else{
            params.put("chatUserId",uId);
        }
        // The caller's time is sent unchanged as lastTime, whichever id key was chosen above.
        params.put("lastTime",time);
        Log.i(TAG, "getChatRecordById----params-" + params.toString());
        LYHttpClientUtil.post(context, url, params, new LYHttpClientUtil.OnRequestSuccess() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "getChatRecordById-----" + response.toString());

                try {
                    boolean result = response.getBoolean("success");
                    if (result) {
                        // The full response text is parsed into messages. A true flag with an
                        // unparseable body still reaches the listener as null through the catch.
                        ArrayList<Msg> msgs = Msg.getMsgFromJSON(response.toString());
                        onResponseDataListener.responseData(msgs);
                    } else {
                        onResponseDataListener.responseData(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResponseDataListener.responseData(null);
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                onResponseDataListener.onFailure(statusCode);
                Log.i(TAG, "getChatRecordById------onFailure="+statusCode);
            }
        });
    }
}
