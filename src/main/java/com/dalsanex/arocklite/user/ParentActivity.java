/*
 * Base activity that keeps LYAppManager's stack in step with its lifecycle: pushed on create,
 * removed on destroy.
 */
package com.dalsanex.arocklite.user;

import android.support.v4.app.FragmentActivity;
import android.os.Bundle;

import com.dalsanex.arocklite.utils.LYAppManager;

/**
 * 库中界面的基类：创建时入栈，销毁时出栈
 */
public class ParentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LYAppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // A no-op when the manager has already popped this activity.
        LYAppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
