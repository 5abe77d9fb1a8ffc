/*
 * Stand-in for TUTK's P2P tunnel SDK (com.tutk.IOTC, native and not served). The device's P2P
 * link is not rebuilt: a connect opens a session with any UID, and a port mapping forwards
 * 127.0.0.1:localPort to the camera's port on this machine, 127.0.0.1:remotePort.
 */
package com.tutk.IOTC;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class P2PTunnelAPIs {
    public static final int TUNNEL_ER_BIND_LOCAL_SERVICE = -30002;
    public static final int TUNNEL_ER_DISCONNECTED = -30006;

    public interface IP2PTunnelCallback {
        void onTunnelStatusChanged(int nErrCode, int nSID);

        void onTunnelSessionInfoChanged(sP2PTunnelSessionInfo object);
    }

    private final IP2PTunnelCallback callback;
    private final List<ServerSocket> mappings = new ArrayList<ServerSocket>();
    private int sessions;

    public P2PTunnelAPIs(IP2PTunnelCallback callback) {
        this.callback = callback;
    }

    public int P2PTunnelAgentInitialize(int maxConnection) {
        return 0;
    }

    public synchronized void P2PTunnelAgentDeInitialize() {
        for (int i = 0; i < mappings.size(); i++) {
            P2PTunnelAgent_StopPortMapping(i);
        }
    }

    /**
     * The authData, authDataLength and errFromDeviceCB arguments are ignored in this stub, and
     * every call succeeds at once with the next session number, whereas the real SDK reaches the
     * device with that UID over the network and can fail.
     */
    public int P2PTunnelAgent_Connect(String UID, byte[] authData, int authDataLength, int[] errFromDeviceCB) {
        int sid = sessions++;
        callback.onTunnelSessionInfoChanged(new sP2PTunnelSessionInfo(sid));
        return sid;
    }

    /**
     * This does nothing in this stub, and any port mappings stay open; the real SDK ends the
     * session with the device.
     */
    public int P2PTunnelAgent_Disconnect(int SID) {
        return 0;
    }

    public int P2PTunnel_SetBufSize(int SID, int size) {
        return 0;
    }

    /** Returns the mapping's index, the lowest free one, or TUNNEL_ER_BIND_LOCAL_SERVICE. */
    public synchronized int P2PTunnelAgent_PortMapping(int SID, int localPort, final int remotePort) {
        final ServerSocket server;
        try {
            server = new ServerSocket(localPort, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            return TUNNEL_ER_BIND_LOCAL_SERVICE;
        }
        int index = mappings.indexOf(null);
        if (index < 0) {
            index = mappings.size();
            mappings.add(server);
        } else {
            mappings.set(index, server);
        }
        Thread accept = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    Socket local;
                    try {
                        local = server.accept();
                    } catch (IOException e) {
                        return;
                    }
                    try {
                        Socket camera = new Socket("127.0.0.1", remotePort);
                        pipe(local, camera);
                        pipe(camera, local);
                    } catch (IOException e) {
                        try {
                            local.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return index;
    }

    public synchronized void P2PTunnelAgent_StopPortMapping(int index) {
        if (index >= 0 && index < mappings.size() && mappings.get(index) != null) {
            try {
                mappings.get(index).close();
            } catch (IOException e) {
            }
            mappings.set(index, null);
        }
    }

    private static void pipe(final Socket from, final Socket to) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        out.flush();
                    }
                    to.shutdownOutput();
                } catch (IOException e) {
                    try {
                        from.close();
                        to.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
