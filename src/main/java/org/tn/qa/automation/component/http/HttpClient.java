package org.tn.qa.automation.component.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;

/**
 * One HTTP request over Apache HttpClient. The request goes out once, on the first call of
 * getResponseCode, getResponseEntity or getResponseHeaders; IOExceptions pass to the caller.
 */
public class HttpClient {
	private static ILogger logger = Logger.getLogger();

	public enum HTTPMethod { GET, POST, PUT }

	private String msUrl;
	private HTTPMethod moMethod;
	/**
	 * -1 leaves both timeouts to HttpClient's default until setTimeout is called.
	 */
	private int miConnectTimeout = -1;
	private int miReadTimeout = -1;
	/**
	 * The client built in send writes cookies that the server sets into this store, so the store
	 * can be passed to a later request with setCookieStore.
	 */
	private CookieStore moCookieStore = new BasicCookieStore();
	private HttpHeader moHeader;
	private boolean mbReqIsForm;
	private HttpEntity moEntity;

	private int miRespCode;
	private String msRespEntity;
	private HttpHeader moRespHeader;

	public HttpClient(String psUrl, HTTPMethod poMethod) {
		msUrl = psUrl;
		moMethod = poMethod;
	}

	/**
	 * @param piConnect connect timeout in ms
	 * @param piRead read timeout in ms
	 */
	public void setTimeout(int piConnect, int piRead) {
		miConnectTimeout = piConnect;
		miReadTimeout = piRead;
	}

	/** The cookies sent with the request. */
	public CookieStore getCookieStore() {
		return moCookieStore;
	}

	public void setCookieStore(CookieStore poCookieStore) {
		moCookieStore = poCookieStore;
	}

	/** Each key of the header is sent as a request header. */
	public void setHeader(HttpHeader poHeader) {
		moHeader = poHeader;
	}

	public void setReqIsForm(boolean pbReqIsForm) {
		mbReqIsForm = pbReqIsForm;
	}

	public boolean isReqForm() {
		return mbReqIsForm;
	}

	/**
	 * @param psParameter a form body "k1=v1&k2=v2", sent url-encoded in UTF-8 (POST and PUT)
	 */
	public void setParameter(String psParameter) {
		List<NameValuePair> oPairs = new ArrayList<NameValuePair>();
		// Splitting with limit 2 keeps any further = inside the value, and a pair with no = sends
		// an empty value. Example: "a=1&b=x=y&c" gives a=1, b=x=y and c="".
		for (String sPair : psParameter.split("&")) {
			String[] sKeyValue = sPair.split("=", 2);
			oPairs.add(new BasicNameValuePair(sKeyValue[0], sKeyValue.length > 1 ? sKeyValue[1] : ""));
		}
		moEntity = new UrlEncodedFormEntity(oPairs, StandardCharsets.UTF_8);
	}

	/**
	 * @param psBody a raw body, sent as UTF-8 text (POST and PUT)
	 */
	public void setBody(String psBody) {
		// setParameter and setBody both set moEntity, so the later of the two calls wins.
		moEntity = new StringEntity(psBody, StandardCharsets.UTF_8);
	}

	public int getResponseCode() throws IOException {
		send();
		return miRespCode;
	}

	/** The response body as text, UTF-8 unless the response names its charset. */
	public String getResponseEntity() throws IOException {
		send();
		return msRespEntity;
	}

	public HttpHeader getResponseHeaders() throws IOException {
		send();
		return moRespHeader;
	}

	private void send() throws IOException {
		// moRespHeader is set only after a full response is read, so it marks the request as sent.
		// A send that throws leaves it null, and the next getter sends again.
		if (moRespHeader != null) {
			return;
		}
		HttpRequestBase oRequest;
		if (moMethod == HTTPMethod.GET) {
			oRequest = new HttpGet(msUrl);
		} else {
			// Any method but GET or POST goes out as PUT. A GET never carries the body, and a null
			// moEntity sends no body.
			HttpEntityEnclosingRequestBase oEnclosing = moMethod == HTTPMethod.POST ? new HttpPost(msUrl) : new HttpPut(msUrl);
			oEnclosing.setEntity(moEntity);
			oRequest = oEnclosing;
		}
		oRequest.setConfig(RequestConfig.custom().setConnectTimeout(miConnectTimeout).setSocketTimeout(miReadTimeout).build());
		if (moHeader != null) {
			for (String sKey : moHeader.keys()) {
				oRequest.setHeader(sKey, moHeader.get(sKey));
			}
		}
		// A new client is built for each request and closed with the response; only the cookie
		// store carries state beyond it.
		try (CloseableHttpClient oClient = HttpClients.custom().setDefaultCookieStore(moCookieStore).build();
				CloseableHttpResponse oResponse = oClient.execute(oRequest)) {
			miRespCode = oResponse.getStatusLine().getStatusCode();
			HttpEntity oEntity = oResponse.getEntity();
			// The body is read inside the try, before the response closes. A response with no
			// entity gives "".
			msRespEntity = oEntity == null ? "" : EntityUtils.toString(oEntity, StandardCharsets.UTF_8);
			HttpHeader oHeader = new HttpHeader("");
			for (Header oRespHeader : oResponse.getAllHeaders()) {
				oHeader.add(oRespHeader.getName(), oRespHeader.getValue());
			}
			moRespHeader = oHeader;
		}
		// This is logged only after a response was read; a failure throws before reaching it.
		logger.info("HTTP " + moMethod + " <" + msUrl + "> 响应码：" + miRespCode);
	}
}
