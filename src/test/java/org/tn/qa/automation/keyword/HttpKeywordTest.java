/*
 * Runs the HTTP, Base64, header, cookie and page keywords against an in-process HttpServer on a
 * free loopback port. The server is started once before the class's tests and stopped after them.
 * Each request call stores the status code, headers and body under the CODE, HEADER and BODY
 * reference names, which assertAnswer reads back. moLaterHits lives across the whole class run, so
 * only the first /later request of the run gets an empty answer. closedUrl supplies a loopback
 * port with nothing listening, for the refused-connection cases.
 */
package org.tn.qa.automation.keyword;

import static org.tn.qa.automation.Params.param;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicInteger;

import org.jdom.Document;
import org.jdom.Element;
import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;
import org.tn.qa.automation.component.common.Utility;
import org.tn.qa.automation.component.http.HttpHeader;
import org.tn.qa.automation.exception.VerifyException;
import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.param.Reference;

import com.sun.net.httpserver.HttpServer;

/**
 * The HTTP keywords against a local server. /echo answers "method|query|X-Test|Cookie|body" and
 * the header "Method"; /raw the body, or when there is none the query, decoded as a form is (a
 * '+' reads as a space); /later nothing on its first hit, then like /raw; /slow like /echo after
 * 500 ms; /missing like /echo with code 404.
 */
public class HttpKeywordTest {
	/**
	 * These are reference names that the keywords write to, not values. Each keyword call
	 * overwrites them.
	 */
	private static final String CODE = "httpKwCode", HEADER = "httpKwHeader", BODY = "httpKwBody";
	private HttpServer moServer;
	private String msUrl;
	/**
	 * The loop test expects exactly two hits, so it relies on this counter starting at 0 and on no
	 * other test calling /later first.
	 */
	private AtomicInteger moLaterHits = new AtomicInteger();

	@BeforeClass
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port. msUrl is built only after start, from the
		// address actually bound.
		moServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		moServer.createContext("/", oEx -> {
			String sPath = oEx.getRequestURI().getPath();
			// The raw query keeps its percent-encoding, so /echo shows exactly what the client
			// sent. Only sRaw below is decoded.
			String sQuery = oEx.getRequestURI().getRawQuery();
			String sBody = new String(oEx.getRequestBody().readAllBytes(), UTF_8);
			// URLDecoder turns '+' into a space and %XX into bytes. A request with neither a body
			// nor a query gives an empty sRaw.
			String sRaw = sBody.isEmpty() && sQuery != null ? URLDecoder.decode(sQuery, UTF_8) : sBody;
			// String.join writes a null part as "null", which is why an absent query, X-Test or
			// Cookie shows as "null" in the expected echoes.
			String sAnswer = String.join("|", oEx.getRequestMethod(), sQuery,
					oEx.getRequestHeaders().getFirst("X-Test"), oEx.getRequestHeaders().getFirst("Cookie"), sBody);
			if (sPath.equals("/raw")) {
				sAnswer = sRaw;
			} else if (sPath.equals("/later")) {
				// getAndIncrement returns 0 only on the first hit, so that hit answers empty and
				// every later one echoes.
				sAnswer = moLaterHits.getAndIncrement() == 0 ? "" : sRaw;
			} else if (sPath.equals("/slow")) {
				// The 500 ms delay exceeds the 100 ms timeout that the slow-answer test sets,
				// which forces a read timeout.
				Utility.sleep(500);
			}
			byte[] bAnswer = sAnswer.getBytes(UTF_8);
			oEx.getResponseHeaders().add("Method", oEx.getRequestMethod());
			// For HttpServer, a length of -1 means no body follows; 0 would switch to chunked
			// encoding. /missing keeps the echo body but sends code 404.
			oEx.sendResponseHeaders(sPath.equals("/missing") ? 404 : 200, bAnswer.length == 0 ? -1 : bAnswer.length);
			oEx.getResponseBody().write(bAnswer);
			oEx.close();
		});
		moServer.start();
		msUrl = "http://127.0.0.1:" + moServer.getAddress().getPort();
	}

	@AfterClass(alwaysRun = true)
	public void stopServer() {
		// alwaysRun makes this run even when a test or setup fails, so the port is released. A
		// delay of 0 stops the server at once.
		moServer.stop(0);
	}

	/** A request to a path of the local server, storing code, headers and body; then more pairs. */
	private Parameter request(String psPath, Object poRequest, Object... poMore) {
		// header "" means no extra request headers. The result reference names are fixed to CODE,
		// HEADER and BODY.
		Parameter oParam = param("url", msUrl + psPath, "header", "", "request", poRequest,
				"resp_code", CODE, "resp_header", HEADER, "resp_body", BODY);
		// poMore is read as key, value pairs, so an odd count makes poMore[i + 1] fail with an
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < poMore.length; i += 2) {
			oParam.setParam((String) poMore[i], poMore[i + 1]);
		}
		return oParam;
	}

	private static void assertAnswer(String psMethod, String psBody) {
		// This compares with the Integer 200, so the keyword must store the code as a number, not
		// as text.
		Assert.assertEquals(Reference.referValue(CODE), 200);
		Assert.assertEquals(((HttpHeader) Reference.referValue(HEADER)).get("Method"), psMethod);
		Assert.assertEquals(Reference.referValue(BODY), psBody);
	}

	/**
	 * The socket is bound to a free port and closed when the try ends, so the returned URL points
	 * at a port that refuses connections unless another process takes it meanwhile.
	 */
	private static String closedUrl() throws IOException {
		try (ServerSocket oSocket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return "http://127.0.0.1:" + oSocket.getLocalPort();
		}
	}

	@Test
	public void sendsGetPostFormAndPut() throws IOException {
		// For GET, the request text goes into the query, so /echo shows "a=1&b=2" there and an
		// empty body.
		HttpKeyword.doGet(request("/echo", "a=1&b=2"));
		assertAnswer("GET", "GET|a=1&b=2|null|null|");
		// A raw POST sends the text unchanged as UTF-8, '+' included.
		HttpKeyword.doPost(request("/echo", "中文 x+y"));
		assertAnswer("POST", "POST|null|null|null|中文 x+y");
		// With is_form, the pairs are URL-encoded: 中 becomes %E4%B8%AD and the space becomes '+'.
		HttpKeyword.doPost(request("/echo", "a=中&b=x y", "is_form", "true"));
		assertAnswer("POST", "POST|null|null|null|a=%E4%B8%AD&b=x+y");
		// a Document goes raw as XML even with is_form; PUT sends any text raw
		HttpKeyword.doPost(request("/echo", new Document(new Element("a")), "is_form", true));
		// The XML arrives with a declaration and CRLF line ends, so the comparison pins that exact
		// serialization.
		assertAnswer("POST", "POST|null|null|null|<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<a />\r\n\r\n");
		HttpKeyword.doPut(request("/echo", "a=x y", "is_form", true));
		assertAnswer("PUT", "PUT|null|null|null|a=x y");
	}

	@Test
	public void base64RoundTrips() throws IOException {
		CommonKeyword.base64Encode(param("string", "中文 abc", "result", "httpKwB64"));
		Assert.assertEquals(Reference.referValue("httpKwB64"), "5Lit5paHIGFiYw==");
		CommonKeyword.base64Decode(param("string", "5Lit5paH\r\nIGFiYw==", "result", "httpKwB64"));
		Assert.assertEquals(Reference.referValue("httpKwB64"), "中文 abc");
		// The string is Base64-encoded before it is sent. /raw echoes it back, result gets the
		// decoded text, and resp_body keeps the encoded form.
		HttpKeyword.doPostBase64(request("/raw", null, "string", "中文 post", "result", "httpKwB64"));
		Assert.assertEquals(Reference.referValue("httpKwB64"), "中文 post");
		// the answer always lands in the variable "resp_body"
		Assert.assertEquals(Reference.referValue("resp_body"), "5Lit5paHIHBvc3Q=");
		HttpKeyword.doGetBase64(request("/raw", null, "string", "中文 get?>", "result", "httpKwB64"));
		// "5Lit5paHIGdldD8+" holds a '+', which /raw would turn into a space when decoding the
		// query. The match shows the keyword sends it percent-encoded.
		Assert.assertEquals(Reference.referValue("resp_body"), "5Lit5paHIGdldD8+");
		Assert.assertEquals(Reference.referValue("httpKwB64"), "中文 get?>");
	}

	/** Whole body, Base64 in and out; 模糊匹配 wants the expectation inside the answer. */
	@Test
	public void loopMatchesOnALaterTry() {
		// "ping" goes out Base64-encoded, and the echo is decoded back to "ping", which contains
		// "in". The first /later hit answers empty and fails, so the loop has to try again.
		Parameter oParam = request("/later", "ping", "method", "POST", "paramBase64", true, "outBase64", true,
				"expect", "in", "mode", "模糊匹配", "matched", true, "maxLoopTimeOut", 5);
		HttpKeyword.loopHttpVerify(oParam);
		// Two hits mean one empty answer and one matching answer, with no further requests.
		Assert.assertEquals(moLaterHits.get(), 2);
		Assert.assertEquals(Reference.referValue(BODY), "ping");
		// After the loop, the parameter still holds the plain text, so the Base64 form is not
		// written back into request.
		Assert.assertEquals(oParam.getObject("request"), "ping");
		// a GET sends the Base64 text URL-encoded
		HttpKeyword.loopHttpVerify(request("/raw", "中文 get?>", "method", "GET", "paramBase64", true, "outBase64", true,
				"expect", "中文 get?>", "mode", "精确匹配", "matched", true, "maxLoopTimeOut", 0));
	}

	@Test
	public void loopRunsOutOfTimeUnlessAMismatchIsWanted() {
		// /raw answers with the query a=1, which never equals a=2, so the loop times out after 1.
		// The outer exception wraps a cause that names the actual value.
		Parameter oParam = request("/raw", "a=1", "method", "GET", "expect", "a=2", "mode", "精确匹配",
				"matched", true, "maxLoopTimeOut", 1);
		RuntimeException e = Assert.expectThrows(RuntimeException.class, () -> HttpKeyword.loopHttpVerify(oParam));
		Assert.assertEquals(e.getMessage(), "获取http请求结果失败，请检查！");
		Assert.assertTrue(e.getCause().getMessage().startsWith("循环校验http请求结果失败。实际值是[a=1]"));
		// With the same parameter but a mismatch wanted, the first answer a=1 already passes.
		oParam.setParam("matched", false);
		HttpKeyword.loopHttpVerify(oParam);
	}

	/** With a JSON path: needs the JSON path engine SatJson. */
	@Test
	public void loopComparesTheValueAtAJsonPath() {
		// isJson with the path //status takes "ok" out of the echoed JSON body.
		Parameter oParam = request("/raw", "{\"status\":\"ok\"}", "method", "POST", "isJson", true, "xpath", "//status",
				"expect", "ok", "mode", "精确匹配", "matched", true, "maxLoopTimeOut", 1);
		HttpKeyword.loopHttpVerify(oParam);
		// no value at the path counts as not matched
		oParam.setParam("xpath", "//missing");
		oParam.setParam("matched", false);
		HttpKeyword.loopHttpVerify(oParam);
	}

	@Test
	public void headersAndCookiesAreSentAndVerified() throws IOException {
		// The header starts as the text "X-Gone: b". addHeader adds X-Test and stores the result,
		// and removeHeader then takes that object back and drops X-Gone.
		HttpKeyword.addHeader(param("header", "X-Gone: b", "key", "X-Test", "value", "a", "reference", "httpKwReqHeader"));
		HttpKeyword.removeHeader(param("header", Reference.referValue("httpKwReqHeader"), "key", "X-Gone", "reference", "httpKwReqHeader"));
		// toString shows the line end as the four characters backslash, r, backslash, n.
		Assert.assertEquals(Reference.referValue("httpKwReqHeader").toString(), "X-Test: a\\r\\n");
		HttpKeyword.addCookie(param("name", "c1", "value", "v1", "path", "/", "domain", "127.0.0.1", "cookie", "httpKwCookie"));
		// pre_cookie carries the first cookie forward, so the request sends both: "c1=v1; c2=v2".
		HttpKeyword.addCookie(param("pre_cookie", Reference.referValue("httpKwCookie"), "name", "c2", "value", "v2",
				"path", "/", "domain", "127.0.0.1", "cookie", "httpKwCookie"));
		// An empty request leaves the query empty, which gives "GET||" in the echo rather than
		// "null".
		HttpKeyword.doGet(request("/echo", "", "header", Reference.referValue("httpKwReqHeader"),
				"cookie", Reference.referValue("httpKwCookie")));
		assertAnswer("GET", "GET||a|c1=v1; c2=v2|");

		Object oAnswer = Reference.referValue(HEADER);
		HttpKeyword.verifyHeader(param("header", oAnswer, "key", "Method", "text", "GET", "mode", "精确匹配", "matched", true));
		// Under 模糊匹配, "E" lies inside "GET", so matched false fails.
		Assert.expectThrows(VerifyException.class, () -> HttpKeyword.verifyHeader(
				param("header", oAnswer, "key", "Method", "text", "E", "mode", "模糊匹配", "matched", false)));
		// a missing key fails even when a mismatch is wanted
		RuntimeException e = Assert.expectThrows(RuntimeException.class, () -> HttpKeyword.verifyHeader(
				param("header", oAnswer, "key", "X-None", "text", "x", "mode", "精确匹配", "matched", false)));
		Assert.assertEquals(e.getMessage(), "Parameter <header> can not contains Key X-None");
	}

	/** True only for an answer with code 200. */
	@Test
	public void verifyPageWantsCode200() throws IOException {
		VerifyKeyword.verifyPage(param("url", msUrl + "/echo", "matched", "true"));
		Assert.expectThrows(VerifyException.class, () -> VerifyKeyword.verifyPage(param("url", msUrl + "/echo", "matched", "false")));
		// A 404 and a refused connection both count as not matched here, rather than throwing.
		VerifyKeyword.verifyPage(param("url", msUrl + "/missing", "matched", "false"));
		VerifyKeyword.verifyPage(param("url", closedUrl(), "matched", "false"));
	}

	@Test
	public void refusedAndSlowAnswersBecomeTheKeywordsExceptions() throws IOException {
		String sUrl = closedUrl();
		// The message shows the URL with a trailing "?" because GET appends the empty request as a
		// query.
		ConnectException e = Assert.expectThrows(ConnectException.class, () -> HttpKeyword.doGet(param("url", sUrl, "header", "", "request", "")));
		Assert.assertEquals(e.getMessage(), "【" + sUrl + "?】接口连接超时！");
		SocketTimeoutException e2 = Assert.expectThrows(SocketTimeoutException.class,
				() -> HttpKeyword.doPost(request("/slow", "x", "timeout", 100)));
		Assert.assertEquals(e2.getMessage(), "【" + msUrl + "/slow】接口响应超时！");
	}
}
