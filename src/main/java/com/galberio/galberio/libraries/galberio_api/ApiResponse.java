/*
 * Wraps one server reply and answers its status checks through ApiHelper. showMessages toasts the
 * "display" text when it is present and non-empty. It then toasts the raw "error" field, but only
 * while AppSettings.mockApi is set.
 */
package com.galberio.galberio.libraries.galberio_api;

import android.content.Context;

import com.google.gson.JsonObject;
import com.galberio.galberio.AppSettings;
import com.galberio.galberio.Utilities.logger.Tost;

public class ApiResponse {

	JsonObject json;
	private String defaultDisplay = "";

	public ApiResponse(JsonObject response) {
		this.json = response;
	}

	public boolean isOk() {
		return ApiHelper.isResultOk(getJson());
	}

	public boolean isError() {
		return ApiHelper.isResultError(getJson());
	}

	public boolean hasDisplay() {
		return getJson().has("display");
	}

	public String getDisplay() {
		// Without a "display" key this returns defaultDisplay, which the shown code never changes
		// from its initial value. In that case showMessages skips the first toast.
		return hasDisplay() ? ApiHelper.getDisplayMessage(getJson()) : defaultDisplay;
	}

	public void showMessages(Context context) {
		// getDisplay runs twice here, and each run re-checks the key and reads the JSON again.
		if(!getDisplay().isEmpty()) {
			Tost.show(context, getDisplay());
		}
		showServerError(context);
	}

	public String getCode() {
		// "-1" stands in for a missing "code" key, so reportApiError always has an error value to
		// send.
		return (getJson().has("code")) ? getJson().get("code").getAsString() : "-1";
	}

	public String getJsonText() {
		return getJson().toString();
	}

	private void showServerError(Context context) {
		if(AppSettings.mockApi) {
			Tost.show(context, ApiHelper.getServerError(getJson()));
		}
	}

	private JsonObject getJson() {
		return json;
	}
}
