package cn.bmob.v3;

import android.content.Context;

/**
 * Stand-in for the Bmob Android SDK, which no registry serves. Cloud functions are called on the
 * backend stand-in (stubs/server) at the address of the system property "bmob.server", by default
 * on this machine.
 */
public class Bmob {
    static String server = System.getProperty("bmob.server", "http://127.0.0.1:18080");

    /**
     * Ignores both arguments here, while the Bmob SDK sets itself up with this application id.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
