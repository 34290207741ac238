package com.dalsanex.arocklite.db.v2;

import com.dalsanex.arocklite.db.DBModel;

/** The same stored class (same table) after a field was added. */
public class Note extends DBModel {
    public String title;
    public int viewCount;
    public String remark;
}
