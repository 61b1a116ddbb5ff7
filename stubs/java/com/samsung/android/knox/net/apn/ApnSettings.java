/*
 * Stand-in for the Samsung Knox SDK's ApnSettings (com.samsung.android.knox.net.apn), which no
 * registry serves: the fields of an APN the app fills. An id of -1 means not created yet.
 */
package com.samsung.android.knox.net.apn;

public class ApnSettings {

    public long id = -1;

    public String name;

    public String apn;

    public String type;

    public String server;

    public String mcc;

    public String mnc;

    public String user;

    public String password;

    public int authType;

    public String mmsc;

    public String mmsPort;

    public String mmsProxy;

    public String proxy;

    public int port;

    public String mvno_type;

    public String mvno_value;

    public String protocol;

    public String roamingProtocol;
}
