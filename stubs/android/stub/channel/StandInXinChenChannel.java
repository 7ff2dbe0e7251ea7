/*
 * Stand-in for the XinChen SDK (a second sign-in and billing service that can't be had here),
 * named only by the manifest meta-data VELVONEX_XINCHEN_CHANNEL; SwitchXinChenUtil hands its
 * calls to it. It behaves like StandInChannel, with its own account and its own name in CALLS.
 */
package stub.channel;

public class StandInXinChenChannel extends StandInChannel {
}
