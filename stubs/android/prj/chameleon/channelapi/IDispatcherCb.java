/*
 * Stand-in for the channel API's result callback (the channel SDK can't be had here).
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

public interface IDispatcherCb {

    void onFinished(int cbflag, JSONObject cbparam);
}
