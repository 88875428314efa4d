/*
 * Gson type token for String[], constructed with a NetAnalytic reference.
 */
package com.valnoza.sdk.net;

import com.google.gson.reflect.TypeToken;

final class StringArrayTypeToken extends TypeToken<String[]> {
	final NetAnalytic infoAnalysis;
	
	StringArrayTypeToken(final NetAnalytic infoAnalysis) {
	    this.infoAnalysis = infoAnalysis;
	}
}
