package com.sdk.common;

import com.t.util.ResUtil;

/**
 * Where the SDK's server is. The address comes from the sdk_server setting ("host:port"); the
 * gateway keeps the form that ServerProbe takes apart.
 */
public class ServerConfig {

	public static String clientId;
	public static boolean showLog;
	public static int platform = 1;
	public static String hostNameCapitalized;
	public static String hostTag = "gw.";
	public static String hostPrefix = "";
	public static String gatewayUrl;
	public static int[] hostPorts;

	private static String host;
	private static int port;

	public static void setClientId(String id) {
		clientId = id;
	}

	public static void init(boolean debug) {
		showLog = debug;
		String server = AppContext.getContext().getString(ResUtil.getStringId("sdk_server"));
		int colon = server.lastIndexOf(':');
		host = server.substring(0, colon);
		port = Integer.parseInt(server.substring(colon + 1));
		hostNameCapitalized = host.substring(0, 1).toUpperCase() + host.substring(1);
		gatewayUrl = "https://" + hostTag + host + ":HOST_PORT";
		// The server's own port first, then the usual TLS port.
		hostPorts = new int[] { port, 443 };
	}

	public static int getPort() {
		return port;
	}

	public static String getUrl(int port) {
		return "http://" + host + ":" + port;
	}

	public static String getLoginUrl() {
		return getUrl(port);
	}

	public static String getApiOnlineUrl() {
		return getLoginUrl() + "/online";
	}
}
