/*
 * Gson type token for ArrayList<Netable>, which keeps the generic element type that erasure would
 * otherwise drop at runtime.
 */
package com.valnoza.sdk.net;

import com.google.gson.reflect.TypeToken;
import com.valnoza.sdk.entities.Netable;

import java.util.ArrayList;

final class NetableListTypeToken extends TypeToken<ArrayList<Netable>> {
	final NetAnalytic infoAnalysis;
	
	NetableListTypeToken(final NetAnalytic infoAnalysis) {
	    this.infoAnalysis = infoAnalysis;
	}
	
}
