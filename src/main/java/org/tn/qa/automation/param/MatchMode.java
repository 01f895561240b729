package org.tn.qa.automation.param;

/**
 * Enum of the match mode.
 * 
 * 
 */
public enum MatchMode {
	/**
	 * Constant names are mixed case, so valueOf needs this exact spelling.
	 */
	ExactMatch,
	PartialMatch,
	RegexMatch
}
