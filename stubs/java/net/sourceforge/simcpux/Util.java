// Stand-in for Util.httpPost of the WeChat pay sample code (net.sourceforge.simcpux), used to place
// orders with WeChat's pay service. That service is not rebuilt and no outside address is called:
// every order is answered with WeChat's failure reply, so nothing is paid.
package net.sourceforge.simcpux;

import java.nio.charset.StandardCharsets;

public class Util {

	public static byte[] httpPost(String url, String entity) {
		return ("<xml><return_code>FAIL</return_code>"
				+ "<return_msg>微信支付不可用</return_msg></xml>").getBytes(StandardCharsets.UTF_8);
	}
}
