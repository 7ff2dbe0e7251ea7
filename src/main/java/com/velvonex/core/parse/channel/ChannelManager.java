package com.velvonex.core.parse.channel;

import android.content.Context;

import com.velvonex.base.exception.VelvonexRuntimeException;
import com.velvonex.base.utils.MetaInfo;

/**
 * Creates the channel named by the manifest meta-data VELVONEX_CHANNEL (a Channel subclass) and
 * keeps it for Project.
 */
public class ChannelManager {

    public static final String META_CHANNEL = "VELVONEX_CHANNEL";
    private static ChannelManager sInstance;
    private Channel mChannel;

    private ChannelManager() {
    }

    public static synchronized ChannelManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChannelManager();
        }
        return sInstance;
    }

    /** Creates the channel once; later calls keep the first one. */
    public synchronized void initChannel(Context context) {
        if (mChannel == null) {
            mChannel = createChannel(context, META_CHANNEL);
        }
    }

    public Channel getChannel() {
        return mChannel;
    }

    /** Instantiates the Channel subclass whose class name the meta-data key holds. */
    public static Channel createChannel(Context context, String metaKey) {
        String className = MetaInfo.readStringValue(context, metaKey);
        try {
            Channel channel = (Channel) Class.forName(className).getDeclaredConstructor().newInstance();
            channel.mAppContext = context.getApplicationContext();
            return channel;
        } catch (Exception e) {
            throw new VelvonexRuntimeException("can not create channel " + metaKey + "=" + className + ": " + e);
        }
    }
}
