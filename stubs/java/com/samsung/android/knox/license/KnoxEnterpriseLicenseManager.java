/*
 * Stand-in for the Samsung Knox SDK's licence manager (com.samsung.android.knox.license), which no
 * registry serves. It stands for Samsung's licence server, so every activation is refused: it answers
 * with the Knox licence status broadcast carrying a failure (error 201, invalid licence). No licence is
 * ever activated, so Knox refuses the policy calls of the app (see notActivated).
 */
package com.samsung.android.knox.license;

import android.content.Context;
import android.content.Intent;

public class KnoxEnterpriseLicenseManager {

    private final Context context;

    private KnoxEnterpriseLicenseManager(Context context) {
        this.context = context;
    }

    public static KnoxEnterpriseLicenseManager getInstance(Context context) {
        return new KnoxEnterpriseLicenseManager(context.getApplicationContext());
    }

    public void activateLicense(String licenseKey) {
        Intent status = new Intent("com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS")
                .setPackage(context.getPackageName())
                .putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS", "fail")
                .putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE", 201)
                .putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_RESULT_TYPE", 800);
        context.sendBroadcast(status);
    }

    /** What Knox throws at a policy call of an admin whose licence is not activated. */
    public static SecurityException notActivated() {
        return new SecurityException("Admin does not have the Knox licence permission");
    }
}
