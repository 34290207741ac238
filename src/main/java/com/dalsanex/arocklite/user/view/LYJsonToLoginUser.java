/*
 * Copies a login response into LoginUser's static fields and returns true only when "success" is
 * true and every required user string is present. All required strings are read into locals first,
 * so a missing one throws before any LoginUser setter runs, and the earlier state stays as it was.
 * The VIP and album sections each have their own catch: a problem in either one clears only that
 * field and lets the login still succeed.
 */
package com.dalsanex.arocklite.user.view;

import com.dalsanex.arocklite.user.model.LoginUser;
import com.dalsanex.arocklite.user.model.VipModel;
import com.dalsanex.arocklite.user.util.LYConst;
import com.dalsanex.arocklite.utils.LYStringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆成功之后返回的json对象
 */
public class LYJsonToLoginUser {

    /**
     * Expects a non-null result. A missing "success" key, a false value or a missing "user" object
     * all end in a false return without any change to LoginUser.
     */
    public static boolean getLoginUser(JSONObject result){
        boolean resultBoolean =false;
		try {
			boolean success =result.getBoolean("success");
			if(success){
				JSONObject userobject =result.getJSONObject("user");
				String userId=userobject.getString("id");
				String avataUrl=userobject.getString("avatar_url");
				String userName=userobject.getString("username");
				String email=userobject.getString("email");
				String cellphone=userobject.getString("cellphone");

				String name=userobject.getString("show_name");

				String birthday=userobject.getString("birthday");
				String hobby=userobject.getString("hobbies");
				String sex=userobject.getString("sex");
				String bloodType=userobject.getString("blood_type");
				String job=userobject.getString("occupation");
				String likePosition=userobject.getString("frequent_place");
				String signature=userobject.getString("signature");

                try {
                    //vip
                    JSONObject vipobj = userobject.getJSONObject("vip");
                    // A missing or non-object "vip" makes getJSONObject throw, and the catch below
                    // then clears vip.
                    if ((vipobj != null) && !LYStringUtil.isNULL(vipobj.toString())) {
                        // If any of these four keys is missing, the model is not stored and vip is
                        // set to null.
                        String pdate = vipobj.getString("vip_expired_at");
                        String startpdate= vipobj.getString("vip_started_from");
                        String dj = vipobj.getString("vip_level");
                        String tenglevel = vipobj.getString("vip_desc");

                        VipModel vipModel = new VipModel();
                        vipModel.setDesc(tenglevel);
                        vipModel.setExpired(pdate);
                        vipModel.setLevel(dj);
                        vipModel.setStarted(startpdate);
                        LoginUser.setVip(vipModel);
                    }else{
                        LoginUser.setVip(null);
                    }
                }catch (JSONException e){
                    LoginUser.setVip(null);
                }


                try {
                    ///专辑
                    JSONArray jsonarry_album=userobject.getJSONArray("user_albums");
                    // An empty album array gives null, not an empty list.
                    if((jsonarry_album!=null)&&(jsonarry_album.length()!=0)){
                        ArrayList<String> list = new ArrayList<String>();
                        for (int i = 0; i < jsonarry_album.length(); i++) {
                            // A single element without image_url throws, and the catch discards
                            // the whole list, leaving userAlbums null.
                            list.add(LYConst.getBaseFileUrl() + jsonarry_album.getJSONObject(i).getString("image_url"));
                        }
                        LoginUser.setUserAlbums(list);

                    }else{
                        LoginUser.setUserAlbums(null);
                    }
                }catch (JSONException e){
                    LoginUser.setUserAlbums(null);
                }

				LoginUser.setUserId(userId);
				LoginUser.setCellphone(cellphone);
				// These setters run only after every read above has succeeded, so none of them can
				// fail halfway through.
				LoginUser.setHasLogin(true);
				// For example, a base of "B/" and an avatar_url of "a.png" store "B/a.png".
				LoginUser.setAvataUrl(LYConst.getBaseFileUrl() + avataUrl);
				// The names are crossed: the "show_name" value goes into userName and the
				// "username" value into name.
				LoginUser.setUserName(name);
				LoginUser.setEmail(email);
				LoginUser.setName(userName);
				LoginUser.setSex(sex);
				LoginUser.setBirthday(birthday);
				LoginUser.setHobby(hobby);
				LoginUser.setJob(job);
				LoginUser.setBloodType(bloodType);
				LoginUser.setLikePosition(likePosition);
				LoginUser.setSignature(signature);
				// Set last, so true means every LoginUser field above has been written.
				resultBoolean=true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return resultBoolean;
    }
}
