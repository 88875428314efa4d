/*
 * Gson type token capturing the Netable type for parsing, built with a NetAnalytic reference.
 */
package com.valnoza.sdk.net;

import com.google.gson.reflect.TypeToken;
import com.valnoza.sdk.entities.Netable;

final class NetableTypeToken extends TypeToken<Netable>{
	final NetAnalytic infoAnalysis;
	
	NetableTypeToken(final NetAnalytic infoAnalysis) {
	    this.infoAnalysis = infoAnalysis;
	}
	
}
