// Stand-in for ksoap2's AndroidHttpTransport: POSTs the envelope to the service with
// HttpURLConnection and hands the reply to the envelope to read.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class AndroidHttpTransport {
	/** Accepted for the callers; it changes nothing here. */
	public boolean debug;
	private final String url;
	private final int timeout;

	public AndroidHttpTransport(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		envelope.write(request);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(request.size());
			try (OutputStream out = conn.getOutputStream()) {
				request.writeTo(out);
			}
			// A SOAP fault comes with HTTP 500, so the error body is read too.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			try (in) {
				envelope.parse(in);
			}
		} finally {
			conn.disconnect();
		}
	}
}
