/*
 * Holds one device's public fields, filled by LanSession.LanGetDeviceBySearch during
 * searchLanDevice, and lazily creates one LanConnection for that device.
 */
package com.zaldefen.lan;

public class LanDevice {
    public int dwStatus;
    public int bIsGroup;
    public int dwSelfID;
    public int dwParentID;
    public String szSWVer;
    public String szHWVer;
    public String szDevID;
    public String szDevName;
    public String szKeyText;
    public String szDataURL;
    public String szDeviceType;
    public int nettype;
    public String szDeviceIP;
    public String szMacAddrLAN;
    public String szWiFiSSID;
    public String szWiFiPwd;
    public int ybindFlag;

    private LanConnection conn;

    /**
     * Creates the connection on first call from the current szDeviceIP and szDevID, with a fixed
     * port and credentials, and returns that same object afterwards. Synchronization keeps
     * concurrent first callers from creating two connections. Later changes to the IP or ID fields
     * do not affect a connection that already exists.
     */
    public synchronized LanConnection getConnection() {
        if (conn == null) {
            conn = new LanConnection(szDeviceIP, 5552, szDevID, "admin", "DEVICE_PASSWORD") {
                @Override
                public LanDevice getLanDevice() {
                    return LanDevice.this;
                }
            };
        }
        return conn;
    }

    @Override
    public String toString() {
        // Before getConnection is called, conn is null and prints as null.
        return "LanDevice [dwStatus=" + dwStatus + ", bIsGroup=" + bIsGroup + ", dwSelfID=" + dwSelfID
                + ", dwParentID=" + dwParentID + ", szSWVer=" + szSWVer + ", szHWVer=" + szHWVer + ", szDevID="
                + szDevID + ", szDevName=" + szDevName + ", szKeyText=" + szKeyText + ", szDataURL=" + szDataURL
                + ", szDeviceType=" + szDeviceType + ", nettype=" + nettype + ", szDeviceIP=" + szDeviceIP
                + ", szMacAddrLAN=" + szMacAddrLAN + ", szWiFiSSID=" + szWiFiSSID + ", szWiFiPwd=" + szWiFiPwd
                + ", ybindFlag=" + ybindFlag + ", conn=" + conn + "]";
    }
}
