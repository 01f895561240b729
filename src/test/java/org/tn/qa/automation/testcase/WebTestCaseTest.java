package org.tn.qa.automation.testcase;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertNull;

import org.testng.annotations.Test;
import org.tn.qa.automation.component.web.Browsers;
import org.tn.qa.automation.component.web.WebBrowser;
import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.keyword.BrowserKeyword;

/**
 * A web test case with its error flag set kills all browsers (through the kill-all
 * stand-in) and runs its class setup again, once per flagged error.
 */
public class WebTestCaseTest {

	/** A test case whose class setup counts its runs and fails when told to. */
	static class CountingCase extends WebTestCase {
		int miBeforeClass = 0;
		boolean mbFail = false;

		@Override
		public void beforeClass() {
			miBeforeClass++;
			if (mbFail) {
				throw new IllegalStateException("beforeClass of CountingCase failed");
			}
		}

		@Override
		public void beforeMethod() {
		}

		@Override
		public void afterMethod() {
		}

		@Override
		public void afterClass() {
		}
	}

	@Test
	public void errorFlagKillsBrowsersAndRerunsBeforeClass() {
		Parameter oParam = new Parameter();
		oParam.setParam("alias", "WebTestCaseTest");
		oParam.setParam("type", "chrome");
		oParam.setParam("url", "about:blank");
		BrowserKeyword.browserOpen(oParam);
		// The browser is kept here because Browsers.current() is null after recovery, and it still
		// has to be quit.
		WebBrowser oBrowser = Browsers.current();
		try {
			CountingCase oCase = new CountingCase();
			// With no error flag set, this neither closes the browser nor reruns setup.
			oCase.restoreOnAfterMethod();
			assertNotNull(Browsers.current());
			assertEquals(oCase.miBeforeClass, 0);

			oCase.setErrorFlag(true);
			oCase.restoreOnAfterMethod();
			assertNull(Browsers.current());
			assertEquals(oCase.miBeforeClass, 1);

			// A failing recovery is logged, not thrown, and the flag is still cleared.
			oCase.mbFail = true;
			oCase.setErrorFlag(true);
			oCase.restoreOnAfterMethod();
			// The first call clears the flag despite the failure. The second call then does
			// nothing, so the count stays at 2.
			oCase.restoreOnAfterMethod();
			assertEquals(oCase.miBeforeClass, 2);
		} finally {
			// The kill-all stand-in kills nothing, so the browser is quit here.
			oBrowser.quit();
		}
	}
}
