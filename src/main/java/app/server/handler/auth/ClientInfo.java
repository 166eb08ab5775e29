package app.server.handler.auth;

import android.text.TextUtils;

public class ClientInfo {
	public String ip;
	public String deviceName;
	/**
	 * format is deviceName@ip; the local address is left out, and shows as "Windows" when there is no device name.
	 */
	@Override
	public String toString() {
		if (TextUtils.isEmpty(deviceName)) {
			return ip.equals("127.0.0.1") ? "Windows" : ip;
		}
		return ip.equals("127.0.0.1") ? deviceName.replace("_", " ") : (deviceName.replace("_", " ") + "@" + ip);
	}
}
