/*
 * Stand-in for TUTK's P2P tunnel SDK (com.tutk.IOTC, native and not served): a session's info.
 */
package com.tutk.IOTC;

public class sP2PTunnelSessionInfo {
    private final int sid;

    public sP2PTunnelSessionInfo(int sid) {
        this.sid = sid;
    }

    public int getSID() {
        return sid;
    }
}
