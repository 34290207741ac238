/*
 * Sends account requests for the signed-in user as HTTP posts through LYHttpClientUtil and passes
 * each outcome to an LYOnResponseDataListener. Most handlers read a boolean success from the JSON
 * reply and pass the info string when it is true. They pass null when it is false or on any JSON
 * error, so callers must treat null as a failed request. Transport failures reach the listener's
 * onFailure with the status code, except in getCode, which reports them as responseData(null).
 * getUserInfo builds a UserV0 from the reply instead, and changeHeadPhoto forwards the raw JSON
 * without checking success.
 */
package com.torbelio.dream.http;

import android.content.Context;
import android.util.Log;

import com.torbelio.dream.user.model.UserV0;
import com.loopj.android.http.RequestParams;
import com.dalsanex.arocklite.network.LYHttpClientUtil;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONObject;

public class MineHttpUtil {
	public static final String TAG = "MineHttpUtil";

	/**
	 * 获取验证码
	 * 
	 * @param mContext
	 * @param phoneNumber
	 * @param onResponseDataListener
	 */
	public static void getCode(Context mContext, String phoneNumber,
			final LYOnResponseDataListener onResponseDataListener) {
		String url = "";
		RequestParams params = new RequestParams();
		params.put("userExtendVO.phoneNumber", phoneNumber);
		LYHttpClientUtil.post(mContext, url, params,
				new LYHttpClientUtil.OnRequestSuccess() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// getBoolean throws when success is missing or cannot be read as a
							// boolean, and the catch turns that into responseData(null), the same
							// as a false flag.
							boolean result = response.getBoolean("success");
							if (result) {
								onResponseDataListener.responseData(response.getString("info"));
							} else {
								onResponseDataListener.responseData(null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onResponseDataListener.responseData(null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable) {
						// Here a transport failure is reported through responseData(null), so the
						// caller cannot tell it apart from a false success flag.
						onResponseDataListener.responseData(null);
					}
				});
	}

	/**
	 * 修改密码
	 * 
	 * @param mContext
	 * @param oldPassword
	 * @param newPassword
	 * @param onResponseDataListener
	 */
	public static void changePassword(Context mContext, String oldPassword,
			String newPassword,
			final LYOnResponseDataListener onResponseDataListener) {
		String url = "http://sso.example/user/user!updatePassword";
		RequestParams params = new RequestParams();
		params.put("oldPassword", oldPassword);
		params.put("userVO.password", newPassword);
		LYHttpClientUtil.post(mContext, url, params,
				new LYHttpClientUtil.OnRequestSuccess() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.i(TAG, "==changePassword==" + response.toString());
						try {
							boolean result = response.getBoolean("success");
							if (result) {
								onResponseDataListener.responseData(response.getString("info"));
								
							} else {
								onResponseDataListener.responseData(null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onResponseDataListener.responseData(null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable) {
						// Failures go to onFailure with the HTTP status code, not to responseData,
						// so callers must handle both callbacks.
						onResponseDataListener.onFailure(statusCode);
						Log.i(TAG, "==changePassword==onFailure=" + statusCode);
					}
				});
	}

	/**
	 * 获取我的个人信息
	 * 
	 * @param mContext
	 * @param onResponseDataListener
	 */
	public static void getUserInfo(Context mContext,
			final LYOnResponseDataListener onResponseDataListener) {
		String url = "http://sso.example/user/user!readUser";
		// No request parameters are sent; this overload of post takes only the URL and the
		// callback.
		LYHttpClientUtil.post(mContext, url,
				new LYHttpClientUtil.OnRequestSuccess() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.i(TAG, response.toString());
						try {
							boolean result = response.getBoolean("success");
							if (result) {
								// Every field is read with getString or getInt, so one missing key
								// in data.userVO aborts the whole parse and the listener gets null
								// instead of a partly filled user.
								JSONObject js_data = response
										.getJSONObject("data");
								JSONObject obj = js_data.getJSONObject("userVO");
								UserV0 user = new UserV0();
								// userId is read as a number and stored as its decimal string, so
								// a reply with userId 42 gives "42".
								user.setUserId(String.valueOf(obj.getInt("userId")));
								user.setSex(obj.getString("sex"));
								user.setAge(obj.getString("age"));
								user.setPhoneNumber(obj
										.getString("phoneNumber"));
								user.setCountry(obj.getString("country"));
								user.setProvince(obj.getString("province"));
								user.setCity(obj.getString("city"));
								user.setDistrict(obj.getString("district"));
								user.setStreet(obj.getString("street"));
								user.setCompany(obj.getString("company"));
								user.setOccupation(obj.getString("occupation"));
								user.setRole(obj.getString("role"));
								user.setDegrees(obj.getString("degrees"));
								user.setSchool(obj.getString("school"));
								user.setUserPhoto(obj.getString("userPhoto"));
								user.setNickName(obj.getString("nickName"));
								user.setSignature(obj.getString("signature"));
								Log.i(TAG, user.toString());
								// The listener gets a UserV0 here, not the String that most other
								// requests in this class deliver, so the caller must cast to the
								// matching type.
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
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable) {
						onResponseDataListener.onFailure(statusCode);
					}
				});
	}

	/**
	 * 注销退出
	 * 
	 * @param mContext
	 * @param onResponseDataListener
	 */
	public static void getLogOutResult(Context mContext,
			final LYOnResponseDataListener onResponseDataListener) {
		String url = "http://sso.example/user/user!signOut";
		LYHttpClientUtil.post(mContext, url,
				new LYHttpClientUtil.OnRequestSuccess() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Sign-out reports its result only to the listener; it does not touch the
						// login info saved through SharePreferenceUtil.
						Log.i(TAG, "==getLogOutResult==" + response.toString());
						try {
							boolean result = response.getBoolean("success");
							if (result) {
								onResponseDataListener.responseData(response.getString("info"));
							} else {
								onResponseDataListener.responseData(null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onResponseDataListener.responseData(null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable) {
						onResponseDataListener.onFailure(statusCode);
					}

				});
	}

	/**
	 * 更换头像
	 * 
	 * @param mContext
	 * @param file
	 * @param onResponseDataListener
	 */
	public static void changeHeadPhoto(Context mContext, File file,
			final LYOnResponseDataListener onResponseDataListener) {
		String url = "http://sso.example/user/user!uploadPhoto";
		RequestParams params = new RequestParams();
		try {
			// If the file cannot be opened, the exception is only printed and the post is still
			// sent without the userPhoto part.
			params.put("userPhoto", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		LYHttpClientUtil.post(mContext, url, params,
				new LYHttpClientUtil.OnRequestSuccess() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.i(TAG, "==changeHeadPhoto===" + response.toString());
						// The whole reply object is passed on without reading success, so the
						// caller must check that flag itself.
						onResponseDataListener.responseData(response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable) {
						onResponseDataListener.onFailure(statusCode);
					}
				});
	}

	/**
	 * 修改昵称
	 * 
	 * @param mContext
	 * @param nickName
	 * @param onResponseDataListener
	 */
	public static void changeNickName(Context mContext, String nickName,
			final LYOnResponseDataListener onResponseDataListener) {
		String url = "http://sso.example/user/user!updateNickname";
		RequestParams params = new RequestParams();
		params.put("nickName", nickName);
		LYHttpClientUtil.post(mContext, url, params,
				new LYHttpClientUtil.OnRequestSuccess() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.i(TAG, "==changeNickName==" + response.toString());
						try {
							boolean result = response.getBoolean("success");
							if (result) {
								onResponseDataListener.responseData(response.getString("info"));
							} else {
								onResponseDataListener.responseData(null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onResponseDataListener.responseData(null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable) {
						Log.i(TAG, "==changeNickName==" + statusCode);
						onResponseDataListener.onFailure(statusCode);
					}
				});
	}

	/**
	 * 修改签名
	 * 
	 * @param mContext
	 * @param signature
	 * @param onResponseDataListener
	 */
	public static void changeSignature(Context mContext, String signature,
			final LYOnResponseDataListener onResponseDataListener) {
		String url = "http://sso.example/user/user!updateUser";
		RequestParams params = new RequestParams();
		// The signature goes under the userExtendVO. prefix, the same prefix getCode uses for the
		// phone number.
		params.put("userExtendVO.signature", signature);
		LYHttpClientUtil.post(mContext, url, params,
				new LYHttpClientUtil.OnRequestSuccess() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.i(TAG, "changeSignature" + response.toString());
						try {
							boolean result = response.getBoolean("success");
							if (result) {
								onResponseDataListener.responseData(response.getString("info"));
							} else {
								onResponseDataListener.responseData(null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onResponseDataListener.responseData(null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable) {
						Log.i(TAG, "changeSignature" + statusCode);
						onResponseDataListener.onFailure(statusCode);
					}
				});
	}
}
