/*
 * Stand-in for the Samsung Knox SDK's WifiControlInfo (com.samsung.android.knox.net.wifi), which no
 * registry serves: the SSIDs one admin app put on a list.
 */
package com.samsung.android.knox.net.wifi;

import java.util.List;

public class WifiControlInfo {

    public String adminPackageName;

    public List<String> entries;
}
