/*
 * Drives the JSON keywords with in-memory text and small files under the project path, reading
 * every result back through Reference. value wraps the read keyword, and change wraps the three
 * changing keywords. change first stores its input in the reference jkDoc, because those keywords
 * take a reference name as json and rewrite that reference in place. The tests cover the path
 * forms (// searches deep, / steps to a child, [key=value] filters), the text "null" for missing
 * values, value_type, file loading, match checks and template building.
 */
package org.tn.qa.automation.keyword;

import static org.tn.qa.automation.Params.param;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.testng.Assert;
import org.testng.annotations.Test;
import org.tn.qa.automation.exception.VerifyException;
import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.param.Reference;

public class JSONKeywordTest {

	/** Sample data; single quotes stand for double quotes. */
	private static final String DOC = j("{'code':0,'msg':'ok','data':{'id':7,'name':'n1','datas':[{'current':55,'type':'x','flag':true},"
			+ "{'current':56,'type':'y','flag':false},{'current':55,'type':'z'}]},'tags':['t1','t2']}");

	/**
	 * Any single quote becomes a double quote, so sample data passed through j must not contain
	 * apostrophes.
	 */
	private static String j(String psText) {
		return psText.replace('\'', '"');
	}

	/**
	 * Every call overwrites the reference jkValue.
	 */
	private static Object value(String psJson, String psXpath) {
		JSONKeyword.getJsonValue(param("json", psJson, "xpath", psXpath, "value", "jkValue"));
		return Reference.referValue("jkValue");
	}

	/** Sets the reference jkDoc to psJson, runs a changing keyword on it and returns the new text. */
	private static Object change(String psKeyword, String psJson, String psXpath, String psValue, boolean pbValueType) {
		// The reference is reset on every call, so one case's change never feeds into the next.
		Reference.refer("jkDoc").setValue(psJson);
		Parameter oParam = param("json", "jkDoc", "xpath", psXpath, "value", psValue, "value_type", pbValueType);
		// Any keyword name other than set or add runs copyAndSetJsonValue, as "copy" does.
		if (psKeyword.equals("set"))
			JSONKeyword.setJsonValue(oParam);
		else if (psKeyword.equals("add"))
			JSONKeyword.addJsonElement(oParam);
		else
			JSONKeyword.copyAndSetJsonValue(oParam);
		return Reference.referValue("jkDoc");
	}

	@Test
	public void readJson() throws Exception {
		Assert.assertEquals(value(DOC, "//msg"), "ok");
		// Numbers and booleans come back as text: the number 7 reads as "7".
		Assert.assertEquals(value(DOC, "//id"), "7");
		Assert.assertEquals(value(DOC, "//flag"), "true");
		// An array comes back as its compact JSON text.
		Assert.assertEquals(value(DOC, "//tags"), j("['t1','t2']"));

		// //type gathers the values from every element of datas in order: x, y, z give "[x, y,
		// z]".
		JSONKeyword.getValuesByXpath(param("json", DOC, "xpath", "//type", "value", "jkTypes", "bracket", true, "isRepeat", true));
		Assert.assertEquals(Reference.referValue("jkTypes"), "[x, y, z]");
		// isRepeat false drops duplicates, bracket false drops the brackets
		JSONKeyword.getValuesByXpath(param("json", DOC, "xpath", "//current", "value", "jkCurrent", "bracket", false, "isRepeat", false));
		String[] sCurrent = ((String) Reference.referValue("jkCurrent")).split(", ");
		// With duplicates dropped, the order is not asserted, so the result is sorted first; 55,
		// 56, 55 become 55 and 56.
		Arrays.sort(sCurrent);
		Assert.assertEquals(sCurrent, new String[] { "55", "56" });

		// The Integer 55 under 等于 keeps the first and third elements, as a JSON array.
		JSONKeyword.getValuesByElement(param("json", DOC, "xpath", "//datas", "comparedKey", "current", "expectedValue", 55,
				"equalFlag", "等于", "values_out", "jkEqual"));
		Assert.assertEquals(Reference.referValue("jkEqual"), j("[{'current':55,'type':'x','flag':true},{'current':55,'type':'z'}]"));
		// getValueByElement under 不等于 returns one element, the one whose type is not x, which is
		// the second.
		JSONKeyword.getValueByElement(param("json", DOC, "xpath", "//datas", "comparedKey", "type", "expectedValue", "x",
				"equalFlag", "不等于", "value", "jkFirst"));
		Assert.assertEquals(Reference.referValue("jkFirst"), j("{'current':56,'type':'y','flag':false}"));

		JSONKeyword.getJsonElement(param("json", DOC, "xpath", "/data", "separator", ",", "condition", "全部", "value", "jkKeys"));
		// 全部 follows the parsed map's own key order
		String[] sKeys = ((String) Reference.referValue("jkKeys")).split(",");
		Arrays.sort(sKeys);
		Assert.assertEquals(sKeys, new String[] { "datas", "id", "name" });
		JSONKeyword.getJsonElement(param("json", DOC, "xpath", "/data", "separator", ",", "condition", "1", "value", "jkKeys"));
		Assert.assertEquals(Reference.referValue("jkKeys"), "id");
		// data has three keys, yet condition 9 still yields "name" rather than failing.
		JSONKeyword.getJsonElement(param("json", DOC, "xpath", "/data", "separator", ",", "condition", "9", "value", "jkKeys"));
		Assert.assertEquals(Reference.referValue("jkKeys"), "name");

		// isJson true counts the array's elements (3). With false, "a,b" counts as two
		// comma-separated items.
		JSONKeyword.getJSONListLength(param("json", value(DOC, "//datas"), "isJson", true, "count", "jkCount"));
		Assert.assertEquals(Reference.referValue("jkCount"), "3");
		JSONKeyword.getJSONListLength(param("json", "a,b", "isJson", false, "count", "jkCount"));
		Assert.assertEquals(Reference.referValue("jkCount"), "2");
	}

	@Test
	public void loadJsonFile() throws Exception {
		File oDir = new File(ProjectRunner.getProjectPath(), "jsonLoad");
		oDir.mkdirs();
		// The keyword path "/jsonLoad/doc.json" is resolved against the project path.
		Files.writeString(new File(oDir, "doc.json").toPath(), "{\"a\": {\"b\": \"中\"}}");
		JSONKeyword.loadJSONFile(param("path", "/jsonLoad/doc.json", "json", "jkLoaded"));
		// The loaded document is written back compactly: the space after ':' is gone and 中 is kept
		// as is.
		Assert.assertEquals(Reference.referValue("jkLoaded").toString(), "{\"a\":{\"b\":\"中\"}}");
		Assert.expectThrows(RuntimeException.class,
				() -> JSONKeyword.loadJSONFile(param("path", "/jsonLoad/none.json", "json", "jkLoaded")));
	}

	@Test
	public void changeLoadedFile() throws Exception {
		File oDir = new File(ProjectRunner.getProjectPath(), "jsonChange");
		oDir.mkdirs();
		Files.writeString(new File(oDir, "doc.json").toPath(), j("{'a':{'b':'x'},'l':[{'k':'a'}]}"));
		// oLoad is reused so that each load rereads the file into jkFile. The later expectations
		// still show b as 'x', so the changing keywords alter only the reference, not the file.
		Parameter oLoad = param("path", "/jsonChange/doc.json", "json", "jkFile");
		JSONKeyword.loadJSONFile(oLoad);
		JSONKeyword.setJsonValue(param("json", "jkFile", "xpath", "/a/b", "value", "y", "value_type", false));
		Assert.assertEquals(Reference.referValue("jkFile"), j("{'a':{'b':'y'},'l':[{'k':'a'}]}"));
		JSONKeyword.loadJSONFile(oLoad);
		// value_type true turns "1" into the number 1. The same add with false gives the string
		// '2' below.
		JSONKeyword.addJsonElement(param("json", "jkFile", "xpath", "/a/c", "value", "1", "value_type", true));
		Assert.assertEquals(Reference.referValue("jkFile"), j("{'a':{'b':'x','c':1},'l':[{'k':'a'}]}"));
		JSONKeyword.loadJSONFile(oLoad);
		// There is one element in l and two values, so the element is copied once, and k is set to
		// p and q in order.
		JSONKeyword.copyAndSetJsonValue(param("json", "jkFile", "xpath", "//l/k", "value", "p,q"));
		Assert.assertEquals(Reference.referValue("jkFile"), j("{'a':{'b':'x'},'l':[{'k':'p'},{'k':'q'}]}"));
	}

	@Test
	public void changeJson() {
		// The expectation is DOC with only n1 replaced, so the output keeps the input's key order
		// and compact form.
		Assert.assertEquals(change("set", DOC, "/data/name", "n2", false), DOC.replace("n1", "n2"));
		// current=55 matches both the first and third elements, so x and z both become w.
		Assert.assertEquals(change("set", DOC, "//datas[current=55]/type", "w", false),
				DOC.replace("\"x\"", "\"w\"").replace("\"z\"", "\"w\""));
		Assert.assertEquals(change("add", j("{'a':{'b':1}}"), "/a/c", "2", false), j("{'a':{'b':1,'c':'2'}}"));
		// The filter picks the element with k equal to 2, and m is added only there.
		Assert.assertEquals(change("add", j("{'l':[{'k':1},{'k':2}]}"), "//l[k=2]/m", "3", false), j("{'l':[{'k':1},{'k':2,'m':'3'}]}"));
		// copies the first element until there is one per item
		Assert.assertEquals(change("copy", j("{'l':[{'k':'a','v':1}]}"), "//l/k", "p,q,r", false),
				j("{'l':[{'k':'p','v':1},{'k':'q','v':1},{'k':'r','v':1}]}"));
	}

	@Test
	public void valueType() {
		Assert.assertEquals(change("set", j("{'a':1}"), "/a", "5", true), j("{'a':5}"));
		Assert.assertEquals(change("set", j("{'a':1}"), "/a", "5", false), j("{'a':'5'}"));
		// value_type true parses the value as JSON into a nested object; false keeps "[1]" as a
		// string.
		Assert.assertEquals(change("add", j("{'a':1}"), "/b", "{\"c\":[true]}", true), j("{'a':1,'b':{'c':[true]}}"));
		Assert.assertEquals(change("add", j("{'a':1}"), "/b", "[1]", false), j("{'a':1,'b':'[1]'}"));
	}

	@Test
	public void pathForms() {
		// deep step, child step from the root, filters on arrays and on an object
		Assert.assertEquals(value(DOC, "//name"), "n1");
		Assert.assertEquals(value(DOC, "/data/id"), "7");
		// A single / looks only at the root, which has no id, so the result is the text "null".
		Assert.assertEquals(value(DOC, "/id"), "null");
		Assert.assertEquals(value(DOC, "//datas[current=56]/type"), "y");
		Assert.assertEquals(value(DOC, "//datas[flag=false]/current"), "56");
		// Two filters must both hold: current 55 and type z leave only the third element.
		Assert.assertEquals(value(DOC, "//datas[current=55][type=z]/type"), "z");
		// On an object, the filter tests the object itself; id=8 fails, so the result is "null".
		Assert.assertEquals(value(DOC, "/data[id=7]/name"), "n1");
		Assert.assertEquals(value(DOC, "/data[id=8]/name"), "null");
		// When the path ends in a filter, the matching element comes back as JSON text.
		Assert.assertEquals(value(DOC, "/data/datas[current=56]"), j("{'current':56,'type':'y','flag':false}"));
	}

	@Test
	public void notFound() {
		Assert.assertEquals(value(DOC, "//nope"), "null");
		// A JSON null reads the same as a missing key.
		Assert.assertEquals(value(j("{'a':null}"), "/a"), "null");
		// a path not in the xpath form
		Assert.assertEquals(value(DOC, "data"), "null");
		// Unlike getJsonValue, these keywords throw when nothing is found.
		Assert.expectThrows(RuntimeException.class, () -> JSONKeyword.getValuesByXpath(param("json", DOC, "xpath", "//nope", "value", "jkNone")));
		Assert.expectThrows(RuntimeException.class, () -> JSONKeyword.getValueByElement(param("json", DOC, "xpath", "//datas",
				"comparedKey", "current", "expectedValue", 99, "equalFlag", "等于", "value", "jkNone")));
		Assert.expectThrows(RuntimeException.class, () -> JSONKeyword.getValuesByElement(param("json", DOC, "xpath", "//nope",
				"comparedKey", "current", "expectedValue", 55, "equalFlag", "不等于", "values_out", "jkNone")));
		// the changing keywords fail and leave the reference as it was
		Assert.expectThrows(RuntimeException.class, () -> change("set", DOC, "//nope", "1", false));
		Assert.expectThrows(RuntimeException.class, () -> change("add", DOC, "//nope/b", "1", false));
		Assert.expectThrows(RuntimeException.class, () -> change("copy", DOC, "//msg/b", "1,2", false));
		// change set jkDoc to DOC before each failing keyword, so this shows that a failed change
		// leaves no partial result behind.
		Assert.assertEquals(Reference.referValue("jkDoc"), DOC);
		// A path without a leading slash throws IllegalArgumentException in a changing keyword,
		// where a read returns "null".
		Assert.expectThrows(IllegalArgumentException.class, () -> change("set", DOC, "data", "1", false));
	}

	@Test
	public void verifyJson() {
		JSONKeyword.verifyJsonValue(param("json", DOC, "xpath", "//datas[current=56]/type", "text", "y", "matched", true));
		JSONKeyword.verifyJsonValue(param("json", DOC, "xpath", "//code", "text", "1", "matched", false));
		// A missing value does not equal "": matched false passes here, and matched true fails
		// below.
		JSONKeyword.verifyJsonValue(param("json", DOC, "xpath", "//nope", "text", "", "matched", false));
		Assert.expectThrows(VerifyException.class,
				() -> JSONKeyword.verifyJsonValue(param("json", DOC, "xpath", "//msg", "text", "ok", "matched", false)));
		Assert.expectThrows(VerifyException.class,
				() -> JSONKeyword.verifyJsonValue(param("json", DOC, "xpath", "//nope", "text", "", "matched", true)));
		// Every key of expect must exist in actual with an equal value; keys that only actual has
		// are ignored.
		JSONKeyword.verifyJsonMatch(param("expect", j("{'msg':'ok','code':0}"), "actual", DOC, "matched", true));
		JSONKeyword.verifyJsonMatch(param("expect", j("{'msg':'no'}"), "actual", DOC, "matched", false));
		Assert.expectThrows(VerifyException.class,
				() -> JSONKeyword.verifyJsonMatch(param("expect", j("{'msg':'no'}"), "actual", DOC, "matched", true)));
	}

	@Test
	public void matchNested() {
		// arrays are compared element by element at the same index; actual may hold more
		for (String sExpect : new String[] { "{'data':{'datas':[{'type':'x'},{'current':56}]}}", "{'data':{'datas':[]},'tags':['t1']}" })
			JSONKeyword.verifyJsonMatch(param("expect", j(sExpect), "actual", DOC, "matched", true));
		// These fail because: type differs at index 0; note:null is absent from actual; id is a
		// number, not an object; there are three tags against two; data is an object, not an
		// array.
		for (String sExpect : new String[] { "{'data':{'datas':[{'type':'y'}]}}", "{'data':{'datas':[{'type':'x','note':null}]}}",
				"{'data':{'id':{'v':7}}}", "{'tags':['t1','t2','t3']}", "{'data':[]}" })
			JSONKeyword.verifyJsonMatch(param("expect", j(sExpect), "actual", DOC, "matched", false));
	}

	@Test
	public void templates() {
		String sSource = j("{'data':{'baseId':231584,'name':'h','dest':[{'destId':742029}],'old':null,'on':true},'msg':'m'}");
		// Each leaf value in an object becomes "//" plus its key, and null, true and numbers are
		// replaced as well.
		JSONKeyword.createTemplateXpath(param("json", sSource, "value", "jkTemplate"));
		String sTemplate = (String) Reference.referValue("jkTemplate");
		Assert.assertEquals(sTemplate, j("{'data':{'baseId':'//baseId','name':'//name','dest':[{'destId':'//destId'}],'old':'//old','on':'//on'},'msg':'//msg'}"));

		String sOther = j("{'data':{'baseId':1,'name':'g','dest':[{'destId':9}],'on':false}}");
		// setAllJson fills each "//key" of the template with sOther's value at that path.
		JSONKeyword.setAllJson(param("json", sOther, "jsonrequest", sTemplate, "value", "jkFilled"));
		String sFilled = (String) Reference.referValue("jkFilled");
		// numbers and booleans keep their type; keys the source lacks keep their path
		JSONKeyword.verifyJsonMatch(param("expect", sOther, "actual", sFilled, "matched", true));
		Assert.assertTrue(sFilled.contains("\"baseId\":1") && sFilled.contains("\"on\":false"), sFilled);
		Assert.assertTrue(sFilled.contains("\"msg\":\"//msg\"") && sFilled.contains("\"old\":\"//old\""), sFilled);

		// plain values in an array stay; objects in it are rewritten
		JSONKeyword.createTemplateXpath(param("json", j("{'id':1,'tags':['t1','t2'],'l':[3,{'k':4}]}"), "value", "jkTemplate"));
		// Plain values inside arrays stay as they are; only object members get paths.
		Assert.assertEquals(Reference.referValue("jkTemplate"), j("{'id':'//id','tags':['t1','t2'],'l':[3,{'k':'//k'}]}"));
	}
}
