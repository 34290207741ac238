package com.dalsanex.arocklite.db;

/** A stored class for the object-store tests. */
public class Note extends DBModel {
    public String title;
    public int viewCount;
}
