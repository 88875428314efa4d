/*
 * Turns a reply string into a Netable using one shared Gson instance.
 */
package com.valnoza.sdk.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valnoza.sdk.entities.Netable;

/**
 * 解析服务器返回的json
 */
public class NetAnalytic {

	private Gson gson = new Gson();

	/**
	 * 空的或不是json对象的应答抛出异常，调用方据此重试
	 */
	public Netable jsonObj(String json) {
		// Gson returns null for empty input instead of throwing, hence the explicit check. A reply
		// that is not a json object throws JsonSyntaxException, which is a subclass of
		// JsonParseException.
		Netable netable = gson.fromJson(json, new NetableTypeToken(this).getType());
		if (netable == null) {
			throw new JsonParseException("empty reply");
		}
		return netable;
	}
}
