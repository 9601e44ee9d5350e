/*
 * Reads the "result", "error" and "display" fields of a server reply. A missing key makes get
 * return null, and getAsString on that throws NullPointerException; the same happens for a null
 * reply. The exception is caught and printed, and the method returns false or a fallback text.
 */
package com.galberio.galberio.libraries.galberio_api;

import com.google.gson.JsonObject;

public class ApiHelper {

	public static boolean isResultOk(JsonObject response) {
		try {
			// The match is exact and case-sensitive, so a result of "ok" counts as not OK.
			return response.get("result").getAsString().equals("OK");
		}
		catch(NullPointerException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isResultError(JsonObject response) {
		try {
			return response.get("result").getAsString().equals("ERROR");
		}
		catch(NullPointerException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getServerError(JsonObject response) {
		try {
			return response.get("error").getAsString();
		}
		catch(NullPointerException e) {
			e.printStackTrace();
		}
		return "Could not get server error";
	}

	public static String getDisplayMessage(JsonObject response) {
		try {
			return response.get("display").getAsString();
		}
		catch(NullPointerException e) {
			e.printStackTrace();
		}
		// This is the same fallback text as getServerError, so the returned string alone cannot
		// tell which key was missing.
		return "Could not get server error";
	}
}
