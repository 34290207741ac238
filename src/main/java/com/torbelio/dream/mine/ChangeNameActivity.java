/*
 * Lets the user edit their nickname: the current name arrives in the "name" extra, is checked when
 * the toolbar's save item is tapped, and is sent through MineHttpUtil.changeNickName. Only a
 * non-null server reply counts as success. The page then hands the new name back under the same
 * "name" key with RESULT_OK and closes, so only a caller that started it for a result can read the
 * new name.
 */
package com.torbelio.dream.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torbelio.dream.R;
import com.torbelio.dream.http.MineHttpUtil;
import com.torbelio.dream.main.BasicParentActivity;
import com.torbelio.dream.view.MyToast;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;
import com.dalsanex.arocklite.utils.LYAppManager;
import com.dalsanex.arocklite.view.LYCustomToolbar;

public class ChangeNameActivity extends BasicParentActivity {
    LYCustomToolbar toolbar;
    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        initToolbar();
        etName = (EditText) findViewById(R.id.et_name);
        // A missing "name" extra gives null here, and the field then starts empty.
        etName.setText(getIntent().getStringExtra("name"));
    }

    public void initToolbar() {
        toolbar = (LYCustomToolbar) findViewById(R.id.toolBar);
        toolbar.setTitle("更改昵称");

        toolbar.setNavigationIcon(R.drawable.back_blue);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LYAppManager.getAppManager().finishLastActivity();
            }
        });
        toolbar.setMenuItemText("保存");
        toolbar.setMenuItemTextColor(getResources().getColor(R.color.white));
        toolbar.setOnMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built before validation but filled and returned only on success; the callback
                // below captures it together with name.
                Intent intent = new Intent();
                String name = etName.getText().toString();
                // toString() never yields null, so in practice only an empty field reaches this
                // prompt; a name made only of spaces passes.
                if (name == null || name.equals("")) {
                    MyToast.showShortToast(ChangeNameActivity.this, "请输入您的昵称");
                } else if (name.length() > 8) {
                    MyToast.showShortToast(ChangeNameActivity.this, "昵称限于1-8个字符");
                } else {
                    MineHttpUtil.changeNickName(ChangeNameActivity.this, name, new LYOnResponseDataListener() {
                        @Override
                        public void responseData(Object object) {
                            // A non-null reply is treated as success and must be a String, since
                            // it is cast and shown as the toast text.
                            if (object != null) {
                                String str = (String) object;
                                MyToast.showShortToast(ChangeNameActivity.this, str);
                                intent.putExtra("name", name);
                                setResult(RESULT_OK, intent);
                                // The answer may come after another screen opened on top, so
                                // this page closes itself, not the last one on the stack.
                                finish();
                            } else {
                                MyToast.showShortToast(ChangeNameActivity.this, "修改失败");
                            }
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            // Only error code 0 shows the cannot-reach-server message; any other
                            // code shows nothing and the page stays open.
                            if (errorCode == 0) {
                                MyToast.showShortToast(ChangeNameActivity.this, "无法连接服务器,操作失败！");
                            }
                        }
                    });
                }
            }
        });
    }
}
