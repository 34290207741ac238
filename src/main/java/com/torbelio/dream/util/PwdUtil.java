/*
 * Encodes a string with LYDesEcbUtil under a fixed key; on any exception it prints the trace and
 * returns null.
 */
package com.torbelio.dream.util;

import com.dalsanex.arocklite.utils.LYDesEcbUtil;

public class PwdUtil {

    public static String enCode(String old){
        String key="CHANGEME";
        String enCode=null;
        try {
            enCode= LYDesEcbUtil.encode(key,old);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return enCode;
    }


}
