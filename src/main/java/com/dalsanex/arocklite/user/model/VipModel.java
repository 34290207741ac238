/*
 * Membership record in which only expired can be read back; desc, level and started are write-only
 * through this class.
 */
package com.dalsanex.arocklite.user.model;

/**
 * 会员信息，expired 形如 "2030-01-02T03:04:05"
 */
public class VipModel {
    private String desc;
    /**
     * Kept as text; nothing here parses it.
     */
    private String expired;
    private String level;
    private String started;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setStarted(String started) {
        this.started = started;
    }
}
