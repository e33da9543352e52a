/*
 * Holds fixed ad settings for requests: SDK version 1.3.1, ad size 640 by 220, the server address
 * from ServerAddress, and the app id.
 */
package com.android.dazhihui.classic.net.ssp.config;

import com.android.dazhihui.classic.net.ServerAddress;
import com.android.dazhihui.classic.net.ssp.bean.Size;
import com.android.dazhihui.classic.net.ssp.bean.Version;

public abstract class AppConfig {

    public final static Version sdkVersion = new Version(1, 3, 1);
    public final static Size adSize = new Size(640, 220);

    public static final String serverUrl = ServerAddress.sspServerUrl;
    public static String appId;

    static {
        // type is fixed to "formal", so the first branch always sets appId; changing this string
        // selects the test id.
        String type = "formal";
        if("formal".equals(type)){
            appId = "YOUR_APP_ID";
        } else {
            appId = "YOUR_TEST_APP_ID";
        }
    }
}
