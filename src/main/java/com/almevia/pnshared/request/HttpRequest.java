/*
 * Sends one POST to a server endpoint and turns the outcome into a ResultWrapper. The body is
 * serialized once, in the constructor. execute checks connectivity, opens the connection with a
 * timeout picked by longTimeout, writes the body and maps the response code. A 200 is parsed as
 * JSON into responseType, a 205 on the free plan records trial expiry, and any other code or
 * exception becomes a failure reason.
 */
package com.almevia.pnshared.request;

import android.app.Application;

import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.event.TrailExpiredEvent;
import com.almevia.pnshared.helpers.AccountType;
import com.almevia.pnshared.helpers.AppState;
import com.almevia.pnshared.connection.ConnectionChangeReceiver;
import com.almevia.pnshared.helpers.JsonMapper;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.helpers.ServerRequest;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;

import json.services.param.TrialPeriodExpiredResult;

public class HttpRequest {

	private final ServerEndpoint urlPart;
	private final Class responseType;
	private final String requestBody;
	private final boolean longTimeout;
	private final String requestTag;

	public HttpRequest(Application application, Class responseType, ServerEndpoint urlPart, boolean longTimeout, Object requestObject, String requestTag) {
		this.responseType = responseType;
		this.urlPart = urlPart;
		this.requestTag = requestTag;
		// A null request object sends an empty body.
		this.requestBody = requestObject != null ? ServerRequest.serialize(application, requestObject) : "";
		this.longTimeout = longTimeout;
	}

	private ResultWrapper doExecute(final AbstractAlmeViaApplication application, final boolean isRetry) {

		// When offline it returns InternetDisabled before any connection is opened.
		if (!ConnectionChangeReceiver.isConnected(application)) {
			return ResultWrapper.ofReason(ResultReason.InternetDisabled);
		}

		HttpURLConnection urlConnection = null;
		try {

			LicensePrefs.getDeviceId(application);

			if (isLongTimeout()) {
				urlConnection = ServerRequest.openConnection(application, this.getUrlPart(), this.requestTag, 70000);
			} else {
				urlConnection = ServerRequest.openConnection(application, this.getUrlPart(), this.requestTag, 18000);
			}

			// The body must be written before getResponseCode, which sends the request and reads
			// the reply.
			writeBody(urlConnection);

			int responseCode = urlConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = urlConnection.getInputStream();
				String response = ServerRequest.readStream(inputStream);

				// A 200 whose body is empty JSON counts as RequestResult200ButError. A body that
				// fails to map becomes a JSON error that carries the raw response as extra.
				boolean isResultEmpty = ServerRequest.isEmptyJson(response);
				if (isResultEmpty) {
					return ResultWrapper.ofReason(ResultReason.RequestResult200ButError);
				}

				try {
					Object result = JsonMapper.getMapper().readValue(response, this.getResponseType());
					return ResultWrapper.ofResult(result);
				} catch (Exception e) {
					return ResultWrapper.ofJsonError(e, response);
				}
			} else if (AppState.defaultPlan == AccountType.FREE && responseCode == 205) {
				// A 205 gets this handling only while the default plan is FREE; otherwise it falls
				// through to ofStatusCode. A mapping failure here goes to the general catch and
				// becomes an ofThrowable result.
				InputStream inputStream = urlConnection.getInputStream();
				String response = ServerRequest.readStream(inputStream);

				TrialPeriodExpiredResult result = JsonMapper.getMapper().readValue(response, TrialPeriodExpiredResult.class);
				LicensePrefs.setTrialExpired(application, result.getExperiationDate());
				LicensePrefs.setSpecialLicenseExpired(application, result.getExperiationDateSpecial());
				// The TrailExpiredEvent is posted to the main thread, while this request returns
				// TrialExpired to its caller.
				BackgroundRequest.postResult(application, new TrailExpiredEvent());
				return ResultWrapper.ofTrialExpired();
			} else {
				// For example, 404 becomes RequestStatusNot200 with extra "404".
				return ResultWrapper.ofStatusCode(responseCode);
			}

		} catch (SocketException e) {
			// SocketException is superclass of all ConnectExceptions too
			if (!isLongTimeout() && !isRetry) {
				// A socket error on a short-timeout first attempt reruns the whole request once.
				// The nested call disconnects its own connection, and this frame's finally still
				// closes the first one.
				return doExecute(application, true);
			}
			return ResultWrapper.ofThrowable(e);
		} catch (Exception e) {
			return ResultWrapper.ofThrowable(e);
		} finally {
			ServerRequest.disconnect(urlConnection);
		}
	}

	private void writeBody(HttpURLConnection urlConnection) throws IOException {
		urlConnection.setDoOutput(true);
		// A chunk length of 0 selects chunked streaming with the default chunk size, so the body
		// is not buffered to compute a length.
		urlConnection.setChunkedStreamingMode(0);
		urlConnection.setRequestMethod("POST");
		urlConnection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
		OutputStream os = urlConnection.getOutputStream();
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

		writer.write(getRequestBody());

		writer.flush();
		writer.close();
		os.close();
	}

	public ResultWrapper execute(AbstractAlmeViaApplication application) {
		return doExecute(application, false);
	}

	public Class getResponseType() {
		return responseType;
	}

	public ServerEndpoint getUrlPart() {
		return urlPart;
	}

	public String getRequestBody() {
		return requestBody;
	}

	public boolean isLongTimeout() {
		return longTimeout;
	}

}
