// Stand-in for com.bytedance.applog.InitConfig (analytics SDK, not served by any registry here):
// holds the app id and channel handed to AppLog.init.
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }
}
