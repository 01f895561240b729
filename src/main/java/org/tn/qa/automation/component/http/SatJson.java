package org.tn.qa.automation.component.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONValue;

import org.tn.qa.automation.exception.VerifyException;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import com.jayway.jsonpath.Predicate;

/**
 * One JSON text, read and changed through xpath-like paths such as //datas[current=55]/type:
 * "//key" finds key at any depth, "/key" steps to a child of an object, and [key=value] keeps the
 * array elements (or objects) whose key has that value as text. Paths are handed on to JsonPath.
 */
public class SatJson {
	private static ILogger logger = Logger.getLogger();
	/**
	 * ALWAYS_RETURN_LIST makes every read a List, which find's return type relies on.
	 * SUPPRESS_EXCEPTIONS makes a path that finds nothing give an empty list.
	 */
	private static final Configuration CONFIG = Configuration.defaultConfiguration()
			.addOptions(Option.ALWAYS_RETURN_LIST, Option.SUPPRESS_EXCEPTIONS);
	/**
	 * Group 1 is "/" or "//", group 2 a key with no slash or bracket, group 3 any number of
	 * [key=value] filters. Example: "//datas[current=55]/type" is two steps, "//datas" with
	 * "[current=55]", then "/type".
	 */
	private static final Pattern STEP = Pattern.compile("(//?)([^/\\[\\]]+)((?:\\[[^=\\]]+=[^\\]]*\\])*)");
	/**
	 * A filter key cannot hold = or ]; the value may be empty but cannot hold ].
	 */
	private static final Pattern FILTER = Pattern.compile("\\[([^=\\]]+)=([^\\]]*)\\]");

	private DocumentContext moJson;

	public SatJson(String psJson) {
		moJson = JsonPath.using(CONFIG).parse(psJson);
	}

	/** @return the current JSON text */
	public String getResult() {
		return moJson.jsonString();
	}

	@Override
	public String toString() {
		return getResult();
	}

	/**
	 * Sets every value the path finds.
	 * @param pbValueType true: psValue is stored as a JSON value (number, boolean, object, array); false: as a string
	 * @return false when the path finds nothing
	 */
	public boolean setValueByXpath(String psPath, String psValue, boolean pbValueType) {
		JsonPath oPath = compile(steps(psPath));
		// A path that finds nothing returns false here and never reaches set.
		if (find(oPath).isEmpty())
			return false;
		// value is parsed once, so with pbValueType every match gets the same object.
		moJson.set(oPath, value(psValue, pbValueType));
		return true;
	}

	/**
	 * Adds the last step of the path as a new key to every object the rest of the path finds.
	 * @return false when the rest of the path finds no object
	 */
	@SuppressWarnings("unchecked")
	public boolean addElementByXpath(String psPath, String psValue, boolean pbValueType) {
		List<MatchResult> oSteps = steps(psPath);
		boolean bAdded = false;
		// A one-step path leaves no parent steps, and compile then gives "$", the root. Matches
		// that are not objects are skipped.
		for (Object oParent : find(compile(oSteps.subList(0, oSteps.size() - 1)))) {
			if (oParent instanceof Map) {
				((Map<String, Object>) oParent).put(oSteps.get(oSteps.size() - 1).group(2), value(psValue, pbValueType));
				bAdded = true;
			}
		}
		return bAdded;
	}

	/**
	 * For a path //arr/field and a list "a,b,c": copies the first element of each array arr until it
	 * has one element per item, then sets field of the first elements to the items, as strings.
	 * @return false when the path finds no non-empty array
	 */
	@SuppressWarnings("unchecked")
	public boolean copyAndSetJsonValueByXpath(String psPath, String psList) {
		List<MatchResult> oSteps = steps(psPath);
		// Example: "a,b,c" on an array of one element gives three elements with field a, b and c.
		// Elements past the list length stay unchanged.
		String[] sItems = psList.split(",");
		boolean bSet = false;
		for (Object oArray : find(compile(oSteps.subList(0, oSteps.size() - 1)))) {
			if (!(oArray instanceof List) || ((List<?>) oArray).isEmpty())
				continue;
			List<Object> oElements = (List<Object>) oArray;
			// Copies are parsed from the first element's text, so each copy is its own object.
			String sFirst = text(oElements.get(0));
			while (oElements.size() < sItems.length)
				oElements.add(CONFIG.jsonProvider().parse(sFirst));
			for (int i = 0; i < sItems.length; i++)
				((Map<String, Object>) oElements.get(i)).put(oSteps.get(oSteps.size() - 1).group(2), sItems[i]);
			bSet = true;
		}
		return bSet;
	}

	/**
	 * @return the first value found as text (a string without quotes, an object or array as JSON
	 *         text, a JSON null as "null"); null when nothing is found
	 */
	public String getValueByXpath(String psPath) {
		List<Object> oFound = find(compile(steps(psPath)));
		return oFound.isEmpty() ? null : text(oFound.get(0));
	}

	/** @return every value found as text, strings without quotes; null when nothing is found */
	public List<Object> getValuesByXpathNoQuotation(String psPath) {
		List<Object> oFound = find(compile(steps(psPath)));
		if (oFound.isEmpty())
			return null;
		List<Object> oValues = new ArrayList<Object>();
		for (Object oValue : oFound)
			oValues.add(text(oValue));
		return oValues;
	}

	/** @return the JSON array text of the objects found whose psComparedKey value equals (pbEqual) or differs from poExpected; null when none */
	public String getValuesByComparedValue(String psPath, String psComparedKey, Object poExpected, boolean pbEqual) {
		List<Object> oFound = compare(psPath, psComparedKey, poExpected, pbEqual);
		return oFound.isEmpty() ? null : text(oFound);
	}

	/** @return the JSON text of the first object getValuesByComparedValue would give; null when none */
	public String getValueByComparedValue(String psPath, String psComparedKey, Object poExpected, boolean pbEqual) {
		List<Object> oFound = compare(psPath, psComparedKey, poExpected, pbEqual);
		return oFound.isEmpty() ? null : text(oFound.get(0));
	}

	/** @return the first value found as it is (number, string, object...); null when none */
	public Object getValueByJsonPath(String psPath) {
		List<Object> oFound = find(compile(steps(psPath)));
		return oFound.isEmpty() ? null : oFound.get(0);
	}

	/**
	 * @param pbMatched true: the value found must equal psText; false: it must not
	 * @throws VerifyException when it does not hold
	 */
	public void verifyValueByXpath(String psPath, String psText, boolean pbMatched) {
		String sValue = getValueByXpath(psPath);
		// When nothing is found sValue is null and never equals psText, so the check then passes
		// only for pbMatched false.
		if (psText.equals(sValue) != pbMatched) {
			logger.error("校验失败，Xpath <" + psPath + ">, 实际值是[" + sValue + "], 期望值是[" + psText + "], 预期匹配状态是[" + pbMatched + "].");
			throw new VerifyException("校验JSON内容失败，Xpath <" + psPath + ">", psText, sValue);
		}
		logger.info("校验成功，Xpath <" + psPath + ">, 实际值是[" + sValue + "], 预期匹配状态是[" + pbMatched + "].");
	}

	/**
	 * @return true when every key of psExpect stands in psActual with an equal value (as text);
	 *         nested objects are compared the same way, arrays element by element at the same index
	 */
	public boolean matchJson(String psExpect, String psActual) {
		return contains(CONFIG.jsonProvider().parse(psExpect), CONFIG.jsonProvider().parse(psActual));
	}

	/**
	 * Keys of the actual text that the expected text lacks are ignored, and the actual array may
	 * be longer. Example: {"a":[1]} is contained in {"a":[1,2],"b":3}.
	 */
	private static boolean contains(Object poExpect, Object poActual) {
		if (poExpect instanceof Map) {
			if (!(poActual instanceof Map))
				return false;
			Map<?, ?> oActual = (Map<?, ?>) poActual;
			for (Map.Entry<?, ?> oEntry : ((Map<?, ?>) poExpect).entrySet())
				if (!oActual.containsKey(oEntry.getKey()) || !contains(oEntry.getValue(), oActual.get(oEntry.getKey())))
					return false;
			return true;
		}
		if (poExpect instanceof List) {
			List<?> oExpect = (List<?>) poExpect;
			if (!(poActual instanceof List) || ((List<?>) poActual).size() < oExpect.size())
				return false;
			for (int i = 0; i < oExpect.size(); i++)
				if (!contains(oExpect.get(i), ((List<?>) poActual).get(i)))
					return false;
			return true;
		}
		// Leaves compare as text, so the number 5 matches the string "5", and a JSON null matches
		// "null".
		return text(poExpect).equals(text(poActual));
	}

	/** Objects found at the path, or the elements of arrays found there, filtered on one key. */
	private List<Object> compare(String psPath, String psComparedKey, Object poExpected, boolean pbEqual) {
		List<Object> oMatched = new ArrayList<Object>();
		for (Object oFound : find(compile(steps(psPath))))
			for (Object oItem : oFound instanceof List ? (List<?>) oFound : Collections.singletonList(oFound))
				if (oItem instanceof Map
						&& text(((Map<?, ?>) oItem).get(psComparedKey)).equals(String.valueOf(poExpected)) == pbEqual)
					oMatched.add(oItem);
		return oMatched;
	}

	private List<Object> find(JsonPath poPath) {
		return moJson.read(poPath);
	}

	private static Object value(String psValue, boolean pbValueType) {
		return pbValueType ? CONFIG.jsonProvider().parse(psValue) : psValue;
	}

	private static String text(Object poValue) {
		// Example: {"a":1} stays JSON text, while the string abc becomes abc with no quotes and a
		// null becomes "null".
		return poValue instanceof Map || poValue instanceof List ? JSONValue.toJSONString(poValue) : String.valueOf(poValue);
	}

	/** Splits a path into its steps: "/" or "//", the key, the filters. */
	private static List<MatchResult> steps(String psPath) {
		List<MatchResult> oSteps = new ArrayList<MatchResult>();
		Matcher oMatcher = STEP.matcher(psPath);
		int iEnd = 0;
		// Each match must start where the one before ended, so a stray character stops the loop
		// and the length check rejects the path. Example: "order/id" fails for want of a leading
		// slash.
		while (oMatcher.find() && oMatcher.start() == iEnd) {
			oSteps.add(oMatcher.toMatchResult());
			iEnd = oMatcher.end();
		}
		if (oSteps.isEmpty() || iEnd != psPath.length())
			throw new IllegalArgumentException("JSON路径格式错误 <" + psPath + ">");
		return oSteps;
	}

	/** Builds the JsonPath of the steps: $..['key'] or $['key'], each filter a [?] predicate. */
	private static JsonPath compile(List<MatchResult> poSteps) {
		StringBuilder sPath = new StringBuilder("$");
		List<Predicate> oFilters = new ArrayList<Predicate>();
		for (MatchResult oStep : poSteps) {
			// Example: "//datas[current=55]/type" becomes "$..['datas'][?]['type']" with one
			// predicate.
			sPath.append(oStep.group(1).length() == 2 ? ".." : "").append("['").append(oStep.group(2)).append("']");
			Matcher oFilter = FILTER.matcher(oStep.group(3));
			while (oFilter.find()) {
				String sKey = oFilter.group(1);
				String sValue = oFilter.group(2);
				sPath.append("[?]");
				// The predicates fill the [?] marks in order, so this list must follow the path's
				// order. Values compare as text, so [count=5] matches the number 5.
				oFilters.add(poContext -> poContext.item() instanceof Map
						&& sValue.equals(text(((Map<?, ?>) poContext.item()).get(sKey))));
			}
		}
		return JsonPath.compile(sPath.toString(), oFilters.toArray(new Predicate[0]));
	}
}
