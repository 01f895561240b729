/*
 * Declares an empty class with no fields or methods.
 */
package org.tn.qa.automation.component.http;

public class HttpWebClient {
}
