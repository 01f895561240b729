package org.tn.qa.automation.component.http;

import java.io.IOException;
import org.apache.http.client.CookieStore;

/** PLACEHOLDER: compiles only; replaced by the real class. */
public class HttpClient {
	public enum HTTPMethod { GET, POST, PUT }
	public HttpClient(String a, HTTPMethod b) { throw new UnsupportedOperationException("placeholder"); }
	public void setTimeout(int a, int b) { throw new UnsupportedOperationException("placeholder"); }
	public CookieStore getCookieStore() { throw new UnsupportedOperationException("placeholder"); }
	public void setCookieStore(CookieStore a) { throw new UnsupportedOperationException("placeholder"); }
	public void setHeader(HttpHeader a) { throw new UnsupportedOperationException("placeholder"); }
	public void setReqIsForm(boolean a) { throw new UnsupportedOperationException("placeholder"); }
	public boolean isReqForm() { throw new UnsupportedOperationException("placeholder"); }
	public void setParameter(String a) { throw new UnsupportedOperationException("placeholder"); }
	public void setBody(String a) { throw new UnsupportedOperationException("placeholder"); }
	public int getResponseCode() throws IOException { throw new UnsupportedOperationException("placeholder"); }
	public String getResponseEntity() throws IOException { throw new UnsupportedOperationException("placeholder"); }
	public HttpHeader getResponseHeaders() throws IOException { throw new UnsupportedOperationException("placeholder"); }
}
