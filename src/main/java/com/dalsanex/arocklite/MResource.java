/*
 * Resolves a resource id at runtime from its type and name within the app's own package.
 */
package com.dalsanex.arocklite;

import android.content.Context;

/**
 * 按名称取资源 id（库代码不依赖 R），找不到时返回 0
 */
public class MResource {

    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
