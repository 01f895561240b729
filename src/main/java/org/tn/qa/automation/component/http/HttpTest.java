/*
 * Declares an empty class with only a no-argument constructor.
 */
package org.tn.qa.automation.component.http;

public class HttpTest {

	public HttpTest() {

	}

}
