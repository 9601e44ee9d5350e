package com.galberio.galberio.libraries.galberio_api_v2;

import com.galberio.galberio.AppSettings;

public class ApiConstants {

	/**
	 * Test is checked before stage, and stage before release. If no flag matches, the base URL is
	 * an empty string.
	 */
	public static String getBaseUrl() {
		// The system property "galberio.api.url" (e.g. a local server's http://127.0.0.1:PORT/v1) wins when set.
		String override = System.getProperty("galberio.api.url");
		if (override != null) return override;
		String baseUrl = "";

		if (AppSettings.isTest()) {
			baseUrl = "https://ahoyapi.example/v1";
		} else if (AppSettings.isStage()) {
			baseUrl = "https://yaaarapi.example/v1";
		} else if (AppSettings.isRelease()) {
			baseUrl = "https://api.example/v1";
		}

		return baseUrl;
	}

}
