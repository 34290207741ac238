/*
 * Wraps the account-related HTTP calls: SMS verification codes, phone login, phone registration
 * with a follow-up profile upload, third-party login, password reset, profile edits and the user's
 * photo album. Each method builds RequestParams, sends them through LYHttpClientUtil to a path
 * under LYConst.getBaseUrl(), and reports back asynchronously through LYOnResponseDataListener or
 * the LoginOrRegist interface declared here. Shared state lives in the static LoginUser setters
 * and the private "userinfo" SharedPreferences, where successful logins and registrations store
 * cellphone, password and login_way. Third-party login runs thirdLoginCode, then either signIn or
 * an avatar download followed by thirdRegister. Phone registration expects rigistForServer to run
 * before registTwo.
 */
package com.dalsanex.arocklite.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dalsanex.arocklite.loadimg.LYImageManager;
import com.dalsanex.arocklite.network.LYHttpClientUtil;
import com.dalsanex.arocklite.user.model.ImageModel;
import com.dalsanex.arocklite.user.model.LoginUser;
import com.dalsanex.arocklite.user.model.User;
import com.dalsanex.arocklite.user.util.LYConst;
import com.dalsanex.arocklite.utils.LYDesEcbUtil;
import com.dalsanex.arocklite.utils.LYTimeCountUtil;
import com.dalsanex.arocklite.utils.LYTimeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods; every network result reaches the caller through a callback, never as
 * a return value.
 */
public class LYUserHttpSendUtil {
	private static final String TAG = "UserHttpSendUtil";

	/**
	 * Requests an SMS code for phoneNumber and starts the countdown only once the server reports
	 * success, so a rejected request leaves the resend timer idle.
	 */
	public static void getCode(final Context context, final String phoneNumber,
			final LYTimeCountUtil time) {
		Map<String, String> validationCodeParams = new Hashtable<String, String>();
		validationCodeParams.put("cellphone", phoneNumber);
		RequestParams userparams = new RequestParams();
		// The number is sent twice, nested as validation_code[cellphone] and again as a top-level
		// cellphone field; removing either changes the request body the server receives.
		userparams.put("validation_code", validationCodeParams);
		userparams.put("cellphone", phoneNumber);
		Log.d(TAG, userparams.toString());
		Log.d(TAG, LYConst.getBaseUrl() + "/validation_codes.json");
		LYHttpClientUtil.postNoHeader(context, LYConst.getBaseUrl()
				+ "/validation_codes.json", userparams,
				new LYHttpClientUtil.OnRequestSuccess() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.d(TAG, response.toString());
						try {
							// A response without a boolean "success" key throws here and ends in
							// the catch below, so no toast is shown and the timer does not start.
							boolean success = response.getBoolean("success");
							Log.d(TAG, response.toString() + success);
							if (success) {
								time.start();
								Toast.makeText(context,
										"短信已发出，请耐心等候", Toast.LENGTH_SHORT)
										.show();
							} else {
								// On a rejected request the server's "info" text is shown to the
								// user in the toast below.
								String info = response.getString("info");
								if(info == null){
									info = "短信发送失败";
								}
								Toast.makeText(context,
										info, Toast.LENGTH_SHORT)
										.show();
								Log.d(TAG, "手机号码已经注册,短信发送失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable) {
						super.onFailure(statusCode, headers, throwable);
					}

				});

	}

	/**
	 * Posts username and password to /auth/sign_in and hands the raw JSON body or the failure
	 * status code to the listener without interpreting either.
	 */
	public static void login(final Context mContext, String mPhoneNumber,
			String mPassword,
			final LYOnResponseDataListener onResponseDataListener) {
		RequestParams params = new RequestParams();
		params.put("username", mPhoneNumber);
		params.put("password", mPassword);
		LYHttpClientUtil.postNoHeader(mContext, LYConst.getBaseUrl()
				+ "/auth/sign_in", params, new LYHttpClientUtil.OnRequestSuccess() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The listener receives the JSONObject itself as an Object; signIn casts it back.
				onResponseDataListener.responseData(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable) {
				super.onFailure(statusCode, headers, throwable);
				onResponseDataListener.onFailure(statusCode);
			}
		});

	}

	/**
	 * Builds on login: on a response that LYJsonToLoginUser accepts, it records password and
	 * loginType in LoginUser, persists the credentials, and only then calls success.
	 */
	public static void signIn(final Activity mContext, final String phoneNumber,
			final String password, final String loginType, final LoginOrRegist loginOrRegist) {
		Log.i(TAG, "signIn");
		login(mContext, phoneNumber, password,
				new LYOnResponseDataListener() {
					public void responseData(Object obj) {
						JSONObject response = (JSONObject) obj;
						Log.d(TAG, "response => " + response.toString());
						// The boolean returned here alone decides between success and failure; an
						// HTTP error goes to onFailure below with the same message.
						boolean flag = LYJsonToLoginUser
								.getLoginUser(response);
						if (flag) {
							LoginUser.setPassword(password);
							LoginUser.setLoginType(loginType);
							SharedPreferences sharedPreferences = mContext
									.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences
									.edit();
							editor.putString("cellphone", phoneNumber);
							editor.putString("password", password);
							editor.putString("login_way", loginType);
							// commit writes synchronously, so the stored values are already on
							// disk when loginOrRegist.success runs.
							editor.commit();
							loginOrRegist.success();
						} else {
							loginOrRegist.failure("登录失败");
						}
					}

					@Override
					public void onFailure(int statusCode) {
						loginOrRegist.failure("登录失败");
					}
				});
	}

	/**
	 * Asks the server for a third-party verification code. The request encrypts a JSON of username
	 * and current time with LYDesEcbUtil, and the reply's "vcode" field is decrypted and parsed
	 * back into JSON.
	 */
	public static void thirdLoginCode(final Context context, final String similarCellphone,
			final LYOnResponseDataListener onResponseDataListener) {
		// If building or encrypting the payload throws, this initial value is what gets sent as
		// cellphone.
		String cellphone = "";

		JSONObject param = new JSONObject();
		try {
			param.put("username", similarCellphone);
			// The timestamp is part of the encrypted text, so the same similarCellphone yields a
			// different cipher text on each call.
			param.put("time", LYTimeUtil.getCurrentTime());
			String content = param.toString();
			String password = "YOUR_DES_KEY";
			System.out.println("明文：" + content);
			String encrypt = LYDesEcbUtil.encode(password, content);
			System.out.println("加密后：" + encrypt);
			cellphone = encrypt;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<String, Object> params = new Hashtable<String, Object>();
		// Nested under validation_code together with request_type=third_party, unlike getCode,
		// which also sends cellphone at the top level.
		params.put("cellphone", cellphone);
		params.put("request_type", "third_party");
		RequestParams requestparams = new RequestParams();
		requestparams.put("validation_code", params);
		Log.i(TAG, "thirdLoginCode request => " + requestparams.toString());
		LYHttpClientUtil.post(context, LYConst.getBaseUrl()
				+ "/validation_codes.json", requestparams,
				new LYHttpClientUtil.OnRequestSuccess() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i(TAG, response.toString());
						try {
							// The listener gets the decrypted JSONObject on success and null when
							// success is false or parsing fails, so callers must treat null as
							// failure; only HTTP errors reach onFailure.
							if (response.getBoolean("success")) {
								String encodeValue = response
										.getString("vcode");
								String password = "YOUR_DES_KEY";
								// The same key string is used here as for encoding the request
								// above; the reply is expected to be JSON text once decrypted.
								String decrypt = LYDesEcbUtil.decodeValue(password,encodeValue);
								JSONObject vcodeJSON = new JSONObject(decrypt);
								onResponseDataListener.responseData(vcodeJSON);
							} else {
								onResponseDataListener.responseData(null);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							onResponseDataListener.responseData(null);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable) {
						super.onFailure(statusCode, headers, throwable);
						Log.i(TAG, "error statusCode => " + statusCode);
						onResponseDataListener.onFailure(statusCode);
					}

				});

	}

	/**
	 * Registers a third-party user at /auth.json with profile fields, an optional avatar file and
	 * the vcode/password pair from thirdLoginCode, then stores the session like signIn does.
	 */
	public static void thirdRegister(final Activity context, final User user,
			final String vcode, final String loginType, final String password,
			final LoginOrRegist loginOrRegist) {
		RequestParams userparams = new RequestParams();
		userparams.put("cellphone", user.getCellphone());
		userparams.put("show_name", user.getUserName());
		// Only the exact string 女 maps to 0; any other non-null value, including an empty one,
		// sends 1. getSex must not return null here.
		userparams.put("sex", user.getSex().equals("女") ? 0 : 1);
		userparams.put("password", password);
		userparams.put("passowrd_confirmation",password);
		// Captured once so the success handler can delete the same file after upload.
		final String avatarPath = user.getAvatarUrl();
		if(avatarPath != null){
			// A path that no longer exists is only logged and the registration is sent without an
			// avatar.
			try {
				userparams.put("avatar", new File(user.getAvatarUrl()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		userparams.put("vcode", vcode);
		LYHttpClientUtil.post(context, LYConst.getBaseUrl() + "/auth.json",
				userparams, new LYHttpClientUtil.OnRequestSuccess() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i(TAG, response.toString());
						boolean flag = LYJsonToLoginUser
								.getLoginUser(response);
						if (flag) {
							LoginUser.setPassword(password);
							LoginUser.setLoginType(loginType);
							SharedPreferences sharedPreferences = context
									.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences
									.edit();
							// The cellphone stored comes from LoginUser, which getLoginUser may
							// have refreshed, not from user.getCellphone().
							editor.putString("cellphone",
									LoginUser.getCellphone());
							editor.putString("password", password);
							editor.putString("login_way", loginType);
							editor.commit();
							loginOrRegist.success();
							// The downloaded avatar is removed only after a successful
							// registration; on failure or a rejected response the file stays on
							// disk.
							if (avatarPath != null){
								File file = new File(avatarPath);
								file.delete();
							}
						} else {
							loginOrRegist.failure("初始化用户信息失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable) {
						super.onFailure(statusCode, headers, throwable);
						// The status code is prefixed to the message, e.g. a 500 gives "500
						// 初始化用户信息失败".
						loginOrRegist.failure(statusCode + " 初始化用户信息失败");
					}

				});
	}
	/**
	 * Drives third-party login: fetches the decrypted vcode JSON, then either signs in with the
	 * returned password or downloads the third-party avatar and registers a new account.
	 */
	public static void qqAndChartLoginSuc(final Activity context, final String similarCellphone,
			final String userAccount, final String loginType,final String userImage,
			final String userSex,final LoginOrRegist loginOrRegist) {
		Log.i(TAG, "微信登录 & QQ登录　------  qqAndChartLoginSuc");
		thirdLoginCode(context, similarCellphone,
				new LYOnResponseDataListener() {
					@Override
					public void responseData(Object obj) {
						// A null object is what thirdLoginCode passes for an unsuccessful or
						// unparsable reply, so it is reported as a failure here.
						if(obj != null){
							try {
								JSONObject vcodeJSON = new JSONObject(obj.toString());
								final String vcode = vcodeJSON.getString("vcode");
								final String password = vcodeJSON.getString("password");
								if(vcode != null){
									// The literal "LOGO" marks an account the server already
									// knows, so it goes straight to signIn with the server-issued
									// password; any other vcode is used for registration.
									if (vcode.equals("LOGO")) {
										Log.i(TAG, "微信登录 & QQ登录　第三方登录后　登录后台");
										signIn(context, similarCellphone, password,
												loginType,loginOrRegist);
									} else {
										Log.i(TAG, "微信登录 & QQ登录　第三方登录后　下载头像");
										// The image is fetched at a requested size of 300 by 300
										// before registration, so thirdRegister can upload it from
										// the saved file path.
										LYImageManager.getInstance().getImage(
												new LYImageManager.ImageManagerParams(userImage,
														new LYImageManager.ImageManagerListener() {
															@Override
															public void onReceiveImage(
																	LYImageManager.ImageManagerResult mResult) {
																User user = new User();
																user.setCellphone(similarCellphone);
																user.setUserName(userAccount);
																user.setSex(userSex);
																// When the download yields no image, avatarUrl stays
																// unset and thirdRegister sends no avatar file.
																if (mResult.image != null) {
																	user.setAvatarUrl(mResult.fileSaveFullPath);
																}

																Log.i(TAG, "微信登录 & QQ登录 第三方登录后　注册上传用户信息");
																thirdRegister(context,
																		user, vcode,
																		loginType, password,loginOrRegist);
															}
														}, new LYImageManager.ImageSize(300.0F, 300.0F)));

									}
								}else{
									loginOrRegist.failure("初始化用户信息失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								loginOrRegist.failure("初始化用户信息失败");
							}
						}else{
							loginOrRegist.failure("初始化用户信息失败");
						}
					}

					@Override
					public void onFailure(int statusCode) {
						loginOrRegist.failure(statusCode + " 初始化用户信息失败");
					}
				});

	}

	/**
	 * Sends cellphone, vcode and new password nested under "user" to /auth/password and reports
	 * the literal strings "success" or "onFailure" through responseData.
	 */
	public static void resetPassword(Context mContext, String phoneNumber,
			String signCode, String signPassword,
			final LYOnResponseDataListener onResponseDataListener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cellphone", phoneNumber);
		params.put("vcode", signCode);
		params.put("password", signPassword);
		RequestParams userparams = new RequestParams();
		userparams.put("user", params);
		LYHttpClientUtil.post(mContext, LYConst.getBaseUrl()
				+ "/auth/password", userparams, new LYHttpClientUtil.OnRequestSuccess() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d(TAG, "response => " + response.toString());
				try {
					boolean success = response.getBoolean("success");
					if (success) {
						onResponseDataListener.responseData("success");
					} else {
						onResponseDataListener.responseData("onFailure");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable) {
				super.onFailure(statusCode, headers, throwable);
				onResponseDataListener.onFailure(statusCode);
			}
		});

	}

	/**
	 * Creates a phone account at /auth and, on success, fills LoginUser from the returned "user"
	 * object; it does not write SharedPreferences, which registTwo does afterwards.
	 */
	public static void rigistForServer(final Context context,
			String phoneNumber, final String passWord, String code,
			final LoginOrRegist loginOrRegist) {
		Map<String, Object> params = new Hashtable<String, Object>();
		params.put("cellphone", phoneNumber);
		params.put("password", passWord);
		params.put("password_comfirmation", passWord);
		params.put("vcode", code);
		RequestParams userparams = new RequestParams();
		// The fields travel nested as user[cellphone], user[password] and so on.
		userparams.put("user", params);
		LYHttpClientUtil.post(context, LYConst.getBaseUrl() + "/auth",
				userparams, new LYHttpClientUtil.OnRequestSuccess() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.d(TAG, "response => " + response.toString());
						try {
							boolean success = response.getBoolean("success");
							if (success) {
								JSONObject userJson = response
										.getJSONObject("user");
								// Every one of these keys must be present; a missing one, such as
								// "email", throws and the catch reports a parse failure instead of
								// success.
								String userId = userJson.getString("id");
								String show_name = userJson
										.getString("show_name");
								String cellphone = userJson
										.getString("cellphone");
								String username = userJson
										.getString("username");
								String email = userJson.getString("email");
								String avatar_url = userJson
										.getString("avatar_url");
								LoginUser.setUserId(userId);
								LoginUser.setCellphone(cellphone);
								LoginUser.setHasLogin(true);
								// The server returns a relative avatar path, so the base file URL
								// is prefixed, e.g. "/a.png" becomes getBaseFileUrl() followed by
								// "/a.png".
								LoginUser.setAvataUrl(LYConst.getBaseFileUrl()
										+ avatar_url);
								LoginUser.setUserName(show_name);
								LoginUser.setEmail(email);
								LoginUser.setName(username);
								LoginUser.setPassword(passWord);
								LoginUser.setLoginType("cellphone");
								loginOrRegist.success();
							} else {
								loginOrRegist.failure("注册失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loginOrRegist.failure("注册失败:数据解析失败");
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable) {
						super.onFailure(statusCode, headers, throwable);
						// A 403 is the only status with its own message, covering an already
						// registered number or a wrong code; every other failure gets the generic
						// text.
						if (statusCode == HttpStatus.SC_FORBIDDEN) {
							loginOrRegist.failure("注册失败:此用户已注册或验证码错误");
						} else {
							loginOrRegist.failure("注册失败");
						}
					}

				});

	}

	/**
	 * Sends a partial profile update by PUT to /users/{realUserId}.json. Only fields that are
	 * non-null on mUser are included, so unset fields keep their server values.
	 */
	public static void uploadUserInfo(final Context context,
			User mUser, final LYOnResponseDataListener onResponseDataListener) {
		RequestParams userparams = new RequestParams();
		if(mUser.getSex() != null){
			// The mapping runs the other way from thirdRegister: only 男 sends 1, any other
			// non-null value sends 0.
			userparams.put("sex", mUser.getSex().equals("男") ? 1 : 0);
		}				
		if(mUser.getBirthday() != null){
			userparams.put("birthday", mUser.getBirthday());
		}				
		if(mUser.getUserName() != null){
			userparams.put("show_name", mUser.getUserName());
		}			
		if(mUser.getSignature() != null){
			userparams.put("signature", mUser.getSignature());
		}				
		if(mUser.getHobby() != null){
			userparams.put("hobbies", mUser.getHobby());
		}				
		if(mUser.getLikePosition() != null){
			userparams.put("frequent_place", mUser.getLikePosition());
		}				
		if(mUser.getJob() != null){
			userparams.put("occupation", mUser.getJob());
		}				
		if(mUser.getBloodType() != null){
			userparams.put("blood_type", mUser.getBloodType());
		}				
		if(mUser.getAvatarUrl() != null){
			try {
				// A missing file is only logged; the remaining fields are still sent.
				userparams.put("avatar", new File(mUser.getAvatarUrl()));
			} catch (FileNotFoundException e	) {
				e.printStackTrace();
			}
		}				
		Log.d(TAG, "------" + userparams.toString());
		Log.d(TAG, "------" + LYConst.getBaseUrl() + "/users/" + mUser.getRealUserId() + ".json");
		LYHttpClientUtil.put(context, LYConst.getBaseUrl() + "/users/" + mUser.getRealUserId() + ".json",
				userparams, new LYHttpClientUtil.OnRequestSuccess() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.d(TAG, "------" + response.toString());
						boolean flag = LYJsonToLoginUser
								.getLoginUser(response);
						// The listener receives "success" or null depending on whether
						// getLoginUser accepts the reply; HTTP errors go to onFailure with the
						// status code.
						if (flag) {
							onResponseDataListener.responseData("success");
						} else {
							onResponseDataListener.responseData(null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable) {
						super.onFailure(statusCode, headers, throwable);
						onResponseDataListener.onFailure(statusCode);
					}

				});

	}
	/**
	 * Second registration step: uploads name, sex, birthday and an optional avatar through
	 * uploadUserInfo. It then saves the cellphone and password that LoginUser already holds, so
	 * rigistForServer must have succeeded first.
	 */
	public static void registTwo(final Context context,String peopleName,
			String peopleSex, String peopleBirth, String uploadImgePath,
			final LoginOrRegist loginOrRegist) {
		User user = new User();
		// Sets userId from LoginUser, while uploadUserInfo builds its URL from getRealUserId().
		user.setUserId(LoginUser.getUserId());
		user.setUserName(peopleName);
		user.setSex(peopleSex);
		user.setBirthday(peopleBirth);
		if (uploadImgePath != null) {
			user.setAvatarUrl(uploadImgePath);
		}

		uploadUserInfo(context, user, new LYOnResponseDataListener() {
			
			@Override
			public void responseData(Object obj) {
				// Null is uploadUserInfo's signal for a rejected reply, so it is handled the same
				// as an HTTP failure.
				if (obj == null) {
					String info = "上传用户信息失败";
					loginOrRegist.failure(info);
				} else {
					SharedPreferences sharedPreferences = context
							.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("cellphone", LoginUser.getCellphone());
					editor.putString("password", LoginUser.getPassword());
					// The login way is always stored as "cellphone" here, matching what
					// rigistForServer put into LoginUser.
					editor.putString("login_way", "cellphone");
					editor.commit();
					loginOrRegist.success();
				}
					
			}

			@Override
			public void onFailure(int statusCode) {
				String info = "上传用户信息失败";
				loginOrRegist.failure(info);
			}
		});
	}
	
	/**
	 * Result callback for login and registration flows; every call in this class passes a String
	 * to failure, sometimes prefixed with an HTTP status code.
	 */
	public interface LoginOrRegist{
		void failure(Object message);
		void success();
	}
	/**
	 * Uploads one image file to the logged-in user's album, using the user id from LoginUser in
	 * the path.
	 */
	public static void uploadPhoto(final Context context, String path,
			final LYOnResponseDataListener onResponseDataListener) {
		RequestParams params = new RequestParams();
		try {
			// An unreadable path is only logged and the request is still posted without an image.
			params.put("image", new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		LYHttpClientUtil.postThread(context, LYConst.getBaseUrl()
				+ "/users/" + LoginUser.getUserId() + "/user_albumns.json",
				params, new LYHttpClientUtil.OnRequestSuccess() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.d(TAG, response.toString());
						Log.d("UserInfomationActivity", "上传相片成功 => "
								+ response.toString());
						// Any 2xx reply counts as success; the body is logged but not checked.
						onResponseDataListener.responseData("success");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable) {
						super.onFailure(statusCode, headers, throwable);
						onResponseDataListener.onFailure(statusCode);
					}

				});

	}

	/**
	 * Fetches a user's album and converts each entry into an ImageModel holding its id and
	 * absolute image URL.
	 */
	public static void loadPhoto(final Context context, String userid,
								 final LYOnResponseDataListener onResponseDataListener) {
		LYHttpClientUtil.get(context, LYConst.getBaseUrl()
				+ "/users/" + userid + "/user_albumns.json",
				new LYHttpClientUtil.OnRequestSuccess() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);						
						Log.d(TAG, response.toString());
						try {
							boolean success = response.getBoolean("success");
							ArrayList<ImageModel> photoImage = new ArrayList<ImageModel>();
							// A reply with success false yields an empty list, while a parse error
							// yields null, so callers can tell "no photos" from "bad response".
							if (success) {
								JSONArray jsonArray = response
										.getJSONArray("user_albumns");

								int photoLength = jsonArray.length();

								for (int i = 0; i < photoLength; i++) {
									JSONObject photo = jsonArray
											.getJSONObject(i);
									ImageModel imageModel = new ImageModel();
									String id = photo.getString("id");
									// Each relative image_url is joined to the base file URL, in
									// the same way as the avatar in rigistForServer.
									String img = LYConst.getBaseFileUrl()
											+ photo.getString("image_url");
									imageModel.setUrl(img);
									imageModel.setId(id);
									photoImage.add(imageModel);
								}
								onResponseDataListener.responseData(photoImage);
							} else {
								onResponseDataListener.responseData(photoImage);
							}

						} catch (JSONException e) {
							onResponseDataListener.responseData(null);
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable) {
						super.onFailure(statusCode, headers, throwable);
						onResponseDataListener.onFailure(statusCode);
					}

				});

	}

	/**
	 * Deletes one album entry by id for the user held in LoginUser and passes the raw JSON reply
	 * to the listener without checking it.
	 */
	public static void deletePhoto(Context context, String id,
			final LYOnResponseDataListener onResponseDataListener) {
		LYHttpClientUtil.delete(context, LYConst.getBaseUrl() + "/users/"
				+ LoginUser.getUserId() + "/user_albumns/" + id + ".json",
				new LYHttpClientUtil.OnRequestSuccess() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.d(TAG, response.toString());
						onResponseDataListener.responseData(response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable) {
						super.onFailure(statusCode, headers, throwable);
						onResponseDataListener.onFailure(statusCode);
					}

				});

	}
	
}
