package org.tn.qa.automation.keyword;

import static org.tn.qa.automation.Params.param;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.tn.qa.automation.config.RuntimeSetting;

import com.sun.net.httpserver.HttpServer;

/**
 * Base of the browser tests: serves the pages a test adds on 127.0.0.1 and opens Chrome once a
 * class through BrowserKeyword.browserOpen.
 */
public abstract class WebTestBase {

	/**
	 * Shared by every subclass; a later page() with the same path replaces the earlier text.
	 */
	private static Map<String, String> moPages = new HashMap<String, String>();

	/**
	 * Started once and never stopped, so all browser test classes share one server.
	 */
	private static HttpServer moServer;

	private long mlStableTime;

	/**
	 * Serve a page.
	 * @param psName its path, e.g. "/a.html"
	 * @param psHtml its text
	 * @return its URL
	 */
	protected static String page(String psName, String psHtml) {
		moPages.put(psName, psHtml);
		// Needs the server started by openBrowser; before that, moServer is null.
		return "http://127.0.0.1:" + moServer.getAddress().getPort() + psName;
	}

	/**
	 * Run a script in the current page through BrowserKeyword.executeJScript.
	 */
	protected static Object js(String psScript) {
		return BrowserKeyword.executeJScript(param("script", psScript));
	}

	/**
	 * Serves pages and opens Chrome, with a stable time of 0 for the class.
	 */
	@BeforeClass
	public void openBrowser() throws IOException {
		// Kept so quitBrowser can restore the stable time the class found.
		mlStableTime = RuntimeSetting.getStableTime();
		RuntimeSetting.setStableTime(0);
		if (moServer == null) {
			// Port 0 picks a free port; page() reads the bound port into each URL.
			moServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			moServer.createContext("/", oExchange -> {
				String sHtml = moPages.get(oExchange.getRequestURI().getPath());
				// Unknown paths get a 404 with the body "not found".
				byte[] oBody = (sHtml == null ? "not found" : sHtml).getBytes(StandardCharsets.UTF_8);
				oExchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				oExchange.sendResponseHeaders(sHtml == null ? 404 : 200, oBody.length);
				try (OutputStream oOut = oExchange.getResponseBody()) {
					oOut.write(oBody);
				}
			});
			moServer.start();
		}
		// The class name as alias gives each class its own browser, and quitBrowser closes the
		// same one.
		BrowserKeyword.browserOpen(param("alias", getClass().getSimpleName(), "type", "chrome", "url",
				page("/blank.html", "<html><head><title>blank</title></head><body></body></html>")));
	}

	@AfterClass(alwaysRun = true)
	public void quitBrowser() {
		BrowserKeyword.browserQuit(param("alias", getClass().getSimpleName()));
		RuntimeSetting.setStableTime(mlStableTime);
	}
}
