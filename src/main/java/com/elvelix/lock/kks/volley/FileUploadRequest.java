/*
 * Builds a multipart/form-data POST body by hand in memory: one part per optional form field, then
 * one part holding the whole file's bytes, all separated by a random boundary. Volley calls
 * getHeaders, getBodyContentType and getBody when it sends the request. The boundary returned by
 * getBodyContentType must match the one written into the body, which is why it is a single final
 * field. The reply bytes are decoded to a String and handed to the listener on delivery.
 */
package com.elvelix.lock.kks.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.common.log.DeviceStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传请求：以 multipart/form-data POST 一个文件（及可选的表单字段），带 token 与 app-type 头，回复按字符串交给 listener。
 */
public class FileUploadRequest extends Request<String> {

	private static final String LINE_END = "\r\n";
	/**
	 * "----" plus a UUID without dashes gives 36 characters. A fresh value is made per request, so
	 * two uploads never share a boundary.
	 */
	private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
	private final String partName;
	private final File file;
	private final Map<String, String> params;
	private final Response.Listener<String> listener;

	/**
	 * @param url
	 *            上传地址
	 * @param partName
	 *            文件的表单字段名
	 * @param file
	 *            要上传的文件
	 * @param params
	 *            其他表单字段，可为 null
	 */
	public FileUploadRequest(String url, String partName, File file, Map<String, String> params,
			Response.ErrorListener errorListener, Response.Listener<String> listener) {
		super(Method.POST, url, errorListener);
		this.partName = partName;
		this.file = file;
		this.params = params;
		this.listener = listener;
		// 30 000 ms socket timeout, one retry, and a backoff multiplier of 1.0, so the retry also
		// waits 30 s.
		setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// The same headers as TokenJsonRequest: the stored token (or "") and app-type 1.
		Map<String, String> headers = new HashMap<String, String>();
		String token = DeviceStore.getInstance().getString("token");
		// Volley refuses null header values, so a missing token is sent as an empty string
		// instead.
		headers.put("token", token != null ? token : "");
		headers.put("app-type", "1");
		return headers;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		try {
			// The whole file is copied into this buffer before sending, so memory use grows with
			// the file size.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each field part is boundary line, Content-Disposition with the key, an empty
					// line, the value, then CRLF. Keys and values are inserted as they are,
					// without escaping.
					out.write(("--" + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END
							+ entry.getValue() + LINE_END).getBytes("UTF-8"));
				}
			}
			// Guesses the MIME type from the file name's extension; an unknown extension gives
			// null and falls back to application/octet-stream.
			String type = URLConnection.guessContentTypeFromName(file.getName());
			out.write(("--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"" + partName + "\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: " + (type != null ? type : "application/octet-stream") + LINE_END + LINE_END)
					.getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				// read returns -1 at end of file, which ends the loop; with an 8192-byte buffer it
				// never returns 0 here.
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
			} finally {
				// Closed in finally so the stream is released even when a read fails midway.
				in.close();
			}
			// The CRLF ends the file part, and the boundary followed by "--" marks the end of the
			// whole body.
			out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			return out.toByteArray();
		} catch (IOException e) {
			// An unreadable file fails the request through the error listener.
			throw new AuthFailureError("cannot read " + file, e);
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes with the charset named in the reply's Content-Type, or UTF-8 when none is
			// given; an unsupported charset turns into a ParseError.
			return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}
}
