/*
 * Callback for P2P tunnel events: session details, and status with session ID.
 */
package com.torletec.iot.ehome.ipcam;

import com.tutk.IOTC.sP2PTunnelSessionInfo;

public interface ITunnelStatus {
    void onTunnelSessionInfo(sP2PTunnelSessionInfo sessionInfo);

    void onTunnelStatus(int status, int sessionId);
}
