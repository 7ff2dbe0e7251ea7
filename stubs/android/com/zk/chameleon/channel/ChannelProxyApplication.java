/*
 * Stand-in for the channel framework's application proxy, which can't be had here. A plain
 * Application that ProjectApplication (the manifest's application) extends.
 */
package com.zk.chameleon.channel;

import android.app.Application;

public class ChannelProxyApplication extends Application {
}
