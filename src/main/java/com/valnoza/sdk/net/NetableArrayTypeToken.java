/*
 * Gson type token for Netable[], keeping the array type at runtime; it holds a NetAnalytic
 * reference.
 */
package com.valnoza.sdk.net;

import com.google.gson.reflect.TypeToken;
import com.valnoza.sdk.entities.Netable;

final class NetableArrayTypeToken extends TypeToken<Netable[]>{
	final NetAnalytic infoAnalysis;
	
	NetableArrayTypeToken(final NetAnalytic infoAnalysis) {
	    this.infoAnalysis = infoAnalysis;
	}
}
