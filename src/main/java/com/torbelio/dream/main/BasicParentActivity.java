package com.torbelio.dream.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalsanex.arocklite.utils.LYAppManager;

/**
 * 所有页面的父类: 加入/移出 LYAppManager 的页面栈
 */
public class BasicParentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LYAppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        LYAppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
