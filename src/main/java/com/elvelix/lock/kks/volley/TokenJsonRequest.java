/*
 * A Volley JsonRequest that sends a JSON string body, adds token and app-type headers, and returns
 * the reply as a JSONObject. Volley calls getHeaders when sending, and that call refills this
 * request's header map from DeviceStore. parseNetworkResponse decodes the bytes with the charset
 * from Content-Type, logs the text with the request type, and parses it. Encoding or JSON failures
 * become a ParseError, which Volley passes to the error listener. Every request uses the same
 * retry policy.
 */
package com.elvelix.lock.kks.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.common.log.DeviceStore;
import com.common.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenJsonRequest extends JsonRequest<JSONObject> {

	private static final String TAG = "TokenJsonRequest";
	/**
	 * Each request has its own map, and each getHeaders call overwrites its entries.
	 */
	private final Map<String, String> headers = new HashMap<String, String>();
	private String requestType;

	/**
	 * @param method
	 *            Http method
	 * @param url
	 *            Request URL
	 * @param jsonRequest
	 *            Request parameters
	 * @param listener
	 * @param errorListener
	 */
	public TokenJsonRequest(int method, String url, String jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
			String requestType) {
		super(method, url, jsonRequest, listener, errorListener);
		this.requestType = requestType;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return buildHeaders();
	}

	private Map<String, String> buildHeaders() {
		String token = DeviceStore.getInstance().getString("token");

		// A missing or empty stored token still yields a token header, with an empty value, so the
		// header is always present.
		if (token != null && !token.equals("")) {
			headers.put("token", token);
		} else {
			headers.put("token", "");
		}

		headers.put("app-type", "1");
		return headers;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data, parseCharset(response.headers));
			Logger.debug(TAG, String.format("R&R:[%s][resp]|%s|", requestType,
					jsonString));
			return Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	/**
	 * Example: "application/json; charset=GBK" splits into the media type, which is skipped
	 * because i starts at 1, and " charset=GBK", which trims to the pair charset/GBK and returns
	 * "GBK". The header name and "charset" are matched case-sensitively, and a missing or
	 * unmatched value falls back to UTF-8.
	 */
	public String parseCharset(Map<String, String> headers) {
		String contentType = headers.get("Content-Type");
		if (contentType != null) {
			String[] params = contentType.split(";");
			for (int i = 1; i < params.length; i++) {
				String[] pair = params[i].trim().split("=");
				if (pair.length == 2) {
					if (pair[0].equals("charset")) {
						return pair[1];
					}
				}
			}
		}

		return "UTF-8";
	}

	/**
	 * Set time out policy
	 */
	@Override
	public RetryPolicy getRetryPolicy() {
		// Allows 30000 ms per attempt and at most one retry, with a backoff multiplier of 1.0.
		return new DefaultRetryPolicy(30000,
				1,
				1.0F);
	}

}
