package common.app.kit.lib.core.network;

public class NetworkTypeHelper {

    /**
     * The name logged for a link network type: 0 WLAN, 1 hotspot, 2 Wi-Fi Direct, 3 mobile data.
     */
    public static String typeName(int type) {
        switch (type) {
            case 0:
                return "wlan";
            case 1:
                return "wifiap";
            case 2:
                return "wifidirect";
            case 3:
                return "4g";
            default:
                return String.valueOf(type);
        }
    }
}
