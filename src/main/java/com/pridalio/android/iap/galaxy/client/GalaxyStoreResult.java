/*
 * Holds a Galaxy Store API result code and description, classifies it as success or failure, and
 * renders it as JSON for logging and toString.
 */
package com.pridalio.android.iap.galaxy.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 갤럭시 스토어 API의 리절트 코드와 메시지를 관리하는 클래스
 */
public class GalaxyStoreResult {
	/**
	 * Status codes; only SUCCESS counts as success, so PARTIAL_SUCCESS (1) makes isFailure return
	 * true.
	 */
	public static final int SUCCESS = 0;
	public static final int FAILURE = -1;
	public static final int PARTIAL_SUCCESS = 1;

	/**
	 * Error codes are negative, running down from -1000, with -9999 for an unknown error.
	 */
	public static final int ERROR_INTERNAL = -1000;
	public static final int ERROR_NOT_INITIALIZED = -1001;
	public static final int ERROR_NETWORK = -1002;
	public static final int ERROR_SERVICE_DISCONNECTED = -1003;
	public static final int ERROR_INVALID_ARGUMENT = -1004;
	public static final int ERROR_PERMISSION = -1005;
	public static final int ERROR_SERVICE_UNAVAILABLE = -1006;
	public static final int ERROR_UNSUPPORTED = -1007;
	public static final int ERROR_ALREADY_OWNED = -1008;
	public static final int ERROR_ITEM_NOT_OWNED = -1009;
	public static final int ERROR_DEVELOPER_PAYLOAD = -1010;
	public static final int ERROR_RESPONSE_PARSE = -1011;
	public static final int ERROR_SIGNATURE = -1012;
	public static final int ERROR_PENDING = -1013;
	public static final int ERROR_LOGIN_REQUIRED = -1014;
	public static final int ERROR_UNKNOWN = -9999;

	private final int code;
	private final String description;

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public boolean isSuccess() {
		return this.code == SUCCESS;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public boolean hasCode(int code) {
		return this.code == code;
	}

	/**
	 * putOpt skips a null description, so the object then holds only the code key.
	 */
	public JSONObject toJson() throws JSONException {
		return new JSONObject()
				.putOpt("code", this.code)
				.putOpt("description", this.description);
	}

	/**
	 * Returns null instead of throwing when JSON building fails, after printing the stack trace.
	 */
	public String toJsonString() {
		try {
			return toJson().toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same as toJsonString but indented two spaces per nesting level.
	 */
	public String toPrettyJsonString() {
		try {
			return toJson().toString(2);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String toString() {
		return "GalaxyStoreResult: " + toPrettyJsonString();
	}

	public GalaxyStoreResult(int code, String description) {
		this.code = code;
		this.description = description;
	}

	/**
	 * Uses the generic FAILURE code -1 when the store instance could not be created.
	 */
	public static GalaxyStoreResult createInstanceFailure() {
		return new GalaxyStoreResult(FAILURE,
				"갤럭시 스토어 인스턴스 생성 실패");
	}
}
