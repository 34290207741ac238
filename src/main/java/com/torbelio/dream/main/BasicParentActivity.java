package com.torbelio.dream.main;

import com.dalsanex.arocklite.user.ParentActivity;

/**
 * 所有页面的父类: 即库的 ParentActivity (加入/移出 LYAppManager 的页面栈)
 */
public class BasicParentActivity extends ParentActivity {
}
