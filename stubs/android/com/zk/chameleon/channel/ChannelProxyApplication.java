/*
 * Stand-in for the channel framework's application proxy, which can't be had here. It runs the
 * channel SDK's application (the union SDK's UnionApplication); ProjectApplication (the
 * manifest's application) extends it.
 */
package com.zk.chameleon.channel;

import com.galratro.core.UnionApplication;

public class ChannelProxyApplication extends UnionApplication {
}
