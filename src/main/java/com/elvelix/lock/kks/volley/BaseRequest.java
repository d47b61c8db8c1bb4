/*
 * Builds one Volley JSON request and puts it on the shared queue. The public constructor wraps the
 * caller's dialog and ResultCallback in a JsonResponseListener and a DialogErrorListener, then
 * hands off to the private constructor. The private constructor falls back to the overridable
 * getUrl and getRequestType when the url or type is null or empty. The body is serialized with
 * Gson either at construction from requestObj or, if that left it null, at execute time from
 * getBodyObject. execute shows the dialog, then queues a TokenJsonRequest on RequestManager's
 * queue, so RequestManager.init must have run first.
 */
package com.elvelix.lock.kks.volley;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONException;

/**
 * 请求基类
 */
public class BaseRequest {

	private static final String TAG = "BaseRequest";
	public static final String EXTERNAL_REQUEST = "external-request";
	public static final String JSON_TYPE = "json";
	public static final String RECODE_TYPE = "recode";

	// 请求相关
	protected Context context;
	private String url;
	private String requestBody;
	private int requestMethod;
	private String requestType;

	private Dialog dialog;

	/**
	 * 请求结果回调.
	 */
	public interface ResultCallback {
		void onError(Exception e);

		void onFailure(String errCode, String errMsg);

		void onSuccess(String code, String count, String response) throws JSONException;
	}

	/**
	 * @param context
	 *            应用Context
	 * @param requestMethod
	 *            get or post
	 * @param url
	 *            请求地址，若为null,则默认调用{@link #getUrl()}方法
	 * @param requestObj
	 *            请求参数实体
	 * @param requestType
	 *            请求类型
	 * @param dialog
	 *            加载对话框
	 * @param callback
	 *            请求结果回调方法
	 */
	public BaseRequest(Context context, int requestMethod, String url,
			Object requestObj, String requestType, Dialog dialog,
			ResultCallback callback) {
		// Both listeners get the same dialog and callback, so the dialog is dismissed on success
		// and on error alike.
		this(context, requestMethod, url, requestObj, requestType,
				new JsonResponseListener(dialog, requestType, callback),
				new DialogErrorListener(dialog, callback), dialog);
	}

	private BaseRequest(Context context, int requestMethod, String url,
			Object requestObj, String requestType, JsonResponseListener listener,
			DialogErrorListener errorListener, Dialog dialog) {
		this.context = context;
		this.requestMethod = requestMethod;
		this.responseListener = listener;
		this.errorListener = errorListener;
		this.dialog = dialog;

		if (url == null || url.equals("")) {
			this.url = getUrl();
		} else {
			this.url = url;
		}

		if (requestType == null || requestType.equals("")) {
			this.requestType = getRequestType();
		} else {
			this.requestType = requestType;
		}
		// Only an empty string is skipped; any other object, a non-empty String included, is
		// written as JSON, so "abc" becomes the quoted text "\"abc\"".
		if (requestObj != null && !requestObj.equals("")) {
			requestBody = new Gson().toJson(requestObj);
		}
		// The listener passed in here still holds the request type given to the public
		// constructor, not the getRequestType fallback resolved above.
		responseListener.setContext(context);
	}

	/**
	 * 执行请求
	 */
	public final void execute() {
		showDialog();

		// Gson writes a null object as the text "null", so when getBodyObject returns null the
		// body is reset to null and the request goes out without one.
		if (requestBody == null) {
			requestBody = new Gson().toJson(getBodyObject());
			if (requestBody.equals("null")) {
				requestBody = null;
			}
		}
		// getRequestQueue throws IllegalStateException if RequestManager.init has not run, and by
		// then the dialog is already showing.
		RequestManager.getRequestQueue().add(buildRequest());
	}

	/**
	 * Each call builds a new request from the current fields, so calling it before execute gives a
	 * request whose body may still be null.
	 */
	public final TokenJsonRequest buildRequest() {
		return new TokenJsonRequest(requestMethod, url, requestBody,
				responseListener, errorListener, requestType);
	}

	/**
	 * Returns the request tag.
	 */
	protected String getTag() {
		return null;
	}

	/**
	 * 子类若只负责单个URL请求，实现该方法将URL返回即可；若提供多种请求方式，在调用{@link BaseRequest}子类时，传入第三个参数url为null或空串，则自动调用该方法取得url
	 * 
	 * @return 请求地址
	 */
	protected String getUrl() {
		return null;
	}

	/**
	 * Returns object send to server
	 */
	protected Object getBodyObject() {
		return null;
	}

	protected String getRequestType() {
		return null;
	}

	private JsonResponseListener responseListener;
	private DialogErrorListener errorListener;

	private void showDialog() {
		if (dialog != null) {
			dialog.show();
		}
	}
}
