/*
 * Walks every network interface and each of its addresses, returning the first non-loopback IPv4
 * address in the order the system lists them. With several active interfaces, the result therefore
 * depends on that order. Any exception is printed and gives null, and finding no such address also
 * gives null.
 */
package com.valnoza.sdk.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 工具方法
 */
public class Tools {

	/**
	 * 本机的IPv4地址（非回环），没有时返回null
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				for (Enumeration<InetAddress> addresses = en.nextElement().getInetAddresses(); addresses.hasMoreElements();) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
