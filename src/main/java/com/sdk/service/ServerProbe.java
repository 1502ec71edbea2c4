/*
 * Finds which of the configured gateway ports is reachable by starting one thread per port, each
 * opening a TLS socket connection to the gateway host with a 3-second timeout. A port that
 * connects is saved as GW_PORT on the SDK handler, and then the account manager is notified. The
 * running flag ignores repeated probe calls for 30 seconds after a probe starts. The API and
 * gateway port getters read shared settings through InstallUtil and default to 443.
 */
package com.sdk.service;

import android.content.Context;

import com.app.Sdk;
import com.sdk.account.AccountManager;
import com.sdk.common.AppContext;
import com.sdk.common.ServerConfig;
import com.sdk.util.InstallUtil;
import com.sdk.util.Logger;

import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class ServerProbe {
	
	/**
	 * Set by probe and cleared by a runnable posted 30 seconds later; while it is set, probe does
	 * nothing.
	 */
	private boolean running;
	
	/**
	 * The holder class builds the instance on the first getInstance call, and class initialisation
	 * makes that creation happen once.
	 */
	private static class InstanceHolder {
		private static final ServerProbe INSTANCE = new ServerProbe();
	}
	
	public static ServerProbe getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	public void probe() {
		if (!running) {
			running = true;
			Sdk.getInstance().getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					running = false;
				}
			}, 30000L);
			// Swaps the host tag for the prefix and strips the port placeholder and the scheme,
			// leaving a bare host name for the socket.
			String host = ServerConfig.gatewayUrl;
			host = host.replace(ServerConfig.hostTag, ServerConfig.hostPrefix);
			host = host.replace(":HOST_PORT", "");
			host = host.replace("https://", "");
			
			// Several ports may connect; each success posts a save, and the last one to run on the
			// handler is the one stored.
			for (int port : ServerConfig.hostPorts) {
				new ProbeThread(host, port).start();
			}
		}
	}
	
	public int getApiPort() {
		return InstallUtil.getInt(AppContext.getContext(), "API_PORT", 443);
	}
	
	public int getGwPort() {
		return InstallUtil.getInt(AppContext.getContext(), "GW_PORT", 443);
	}
	
	/**
	 * Writes only when the stored value differs.
	 */
	public void setApiPort(int port) {
		Context context = AppContext.getContext();
		if (InstallUtil.getInt(context, "API_PORT", 443) != port) {
			InstallUtil.putInt(context, "API_PORT", port);
		}
	}
	
	public class ProbeThread extends Thread {

		int port;
		String host;
		
		public ProbeThread(String host, int port) {
			this.port = port;
			this.host = host;
		}

		@Override
		public void run() {
			Logger.log("trying " + host + ":" + port);
			if (canConnect(host, port)) {
				Logger.log("connected " + host + ":" + port);
				saveGatewayPort(port);
			} else {
				Logger.log("connect fail " + host + ":" + port);
			}
		}
		
		/**
		 * Only the TCP connect within 3 seconds is tested; no data is read or written, so the TLS
		 * handshake is not started. Any exception counts as unreachable.
		 */
		private boolean canConnect(String h, int p) {
			boolean result = true;
			try {
				// Create an ssl socket factory with the default trust managers
				SSLContext sslContext;
				sslContext = SSLContext.getInstance("SSL");
				sslContext.init(null, null, null);

				SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
				Socket socket = sslSocketFactory.createSocket();
				try {
					socket.connect(new InetSocketAddress(h, p), 3000);
				} finally {
					socket.close();
				}
			} catch (Exception e) {
				if (ServerConfig.showLog) {
					e.printStackTrace();
				}
				result = false;
			}
			return result;
		}
		
		/**
		 * Runs on the SDK handler; the account manager is notified even when the port is
		 * unchanged, and anything it throws is swallowed.
		 */
		private void saveGatewayPort(final int port) {
			Sdk.getInstance().getHandler().post(new Runnable() {

				@Override
				public void run() {
					Context context = AppContext.getContext();
					if (InstallUtil.getInt(context, "GW_PORT", 443) != port) {
						InstallUtil.putInt(context, "GW_PORT", port);
					}
					try {
						AccountManager.getInstance().onGatewayPortChanged();
					} catch (Exception e) {
					} catch (Error e) {
					}
				}
			});
			
		}
	}
}
