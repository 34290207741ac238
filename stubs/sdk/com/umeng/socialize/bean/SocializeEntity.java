// Stand-in for the Umeng social SDK class com.umeng.socialize.bean.SocializeEntity (handed to the client listener).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
