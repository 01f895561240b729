/*
 * Provides test-step keywords that read, edit, query and verify JSON text. Each public static
 * method takes named inputs from a Parameter and wraps the JSON in a SatJson, a CreateJSON or a
 * json-lib array. It runs one operation and writes the result through a Reference named by one of
 * the inputs. setJsonValue, copyAndSetJsonValue and addJsonElement read their input through that
 * same reference and write the edited text back into it. setAllJson stores its source JSON in the
 * shared instance p before calling parseJSON2List. parseJSON2Map reads that source back to resolve
 * leaf values, so the helpers depend on setAllJson running first.
 */
package org.tn.qa.automation.keyword;

import org.tn.qa.automation.component.common.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import net.minidev.json.parser.ParseException;
import net.sf.json.JSONArray;

import org.jdom.JDOMException;
import org.tn.qa.automation.component.http.CreateJSON;
import org.tn.qa.automation.component.http.SatJson;
import org.tn.qa.automation.component.http.Util;
import org.tn.qa.automation.exception.VerifyException;
import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.param.Reference;

/***********************************************************************************************
 * JSON关键字<br>
 * <br>
 * Xpath: 元素的Xpath<br>
 * 如查询列表元素，请给定值为[]带匹配项<br>
 * <>Example：//datas[current=55]/type <br>
 * <>用例描述 ：JSON关键字的集合 <br>
 ************************************************************************************************/
public class JSONKeyword {
	private static ILogger logger = Logger.getLogger();
	/**
	 * Source JSON that parseJSON2Map searches when it resolves leaf values; only setAllJson sets
	 * it, through p.
	 */
	public String json = null;
	/**
	 * One shared instance whose json field carries setAllJson's source into the recursive
	 * parseJSON2Map calls; a later setAllJson call replaces it.
	 */
	public static JSONKeyword p = new JSONKeyword();

	public String getjson(){
		return json;
	}

	public void setjson(String str){
		json = str;
	}

	/***********************************************************************************************
	 * 加载本地JSON文件<Xpath>
	 * @throws IOException 
	 * @throws JDOMException 
	 ************************************************************************************************/
	public static void loadJSONFile(Parameter oParam) throws JDOMException, IOException{
		// The path is appended directly to the project path, with no separator added between them.
		String oPath = oParam.getString("path");
		String oJson = oParam.getString("json");
		// "json" names the output reference, which receives the parsed SatJson object rather than
		// a string.
		Reference<SatJson> oJsonValue = Reference.refer(oJson);
		File oFile = new File(ProjectRunner.getProjectPath() + oPath);
		// A missing file throws, and the output reference is never written.
		if(oFile.exists()){
			String strJson = Util.readFile(oFile);
			SatJson jsonObject = new SatJson(strJson);
			oJsonValue.setValue(jsonObject);
		} else
			throw new RuntimeException("Json file<" + oPath + "> is not exist");

	}

	/***********************************************************************************************
	 * 修改JSON文本<multiple>
	 ************************************************************************************************/
	public static void setJsonValue(Parameter oParam){
		String sJson = oParam.getString("json");
		// The same name is both input and output: referValue reads its current content, and on
		// success the edited text replaces it.
		Reference<String> oJsonValue = Reference.refer(sJson);
		String sXpath = oParam.getString("xpath");
		String sValue = oParam.getString("value");
		Boolean bValueType = oParam.getBoolean("value_type");

		// String.valueOf turns whatever the reference holds into text through its toString, so a
		// stored SatJson or string can be parsed here.
		SatJson jsonObj = new SatJson(String.valueOf(Reference.referValue(sJson)));

		// A false result is treated as no match; setValue runs only on success, so on failure the
		// reference keeps its old content.
		if(jsonObj.setValueByXpath(sXpath, sValue,bValueType)){
			logger.info("JSON数据修改成功，Xpath <" + sXpath + ">, Value <" + sValue + ">.");
			oJsonValue.setValue(jsonObj.getResult());
		}else
			throw new RuntimeException("Failed to find element with xpath<" + sXpath + ">.");
	}
	/***********************************************************************************************
	 * 复制并批量修改JSON<multiple>
	 ************************************************************************************************/
	public static void copyAndSetJsonValue(Parameter poPara){
		String sJson = poPara.getString("json");
		Reference<String> oJsonValue = Reference.refer(sJson);
		String sXpath = poPara.getString("xpath");
		// The whole "value" string goes to copyAndSetJsonValueByXpath unsplit; that method decides
		// how it is divided into copies.
		String listStr = poPara.getString("value");

		SatJson sat = new SatJson(String.valueOf(Reference.referValue(sJson)));

		// As in setJsonValue, the reference is rewritten only when the SatJson call reports
		// success.
		if(sat.copyAndSetJsonValueByXpath(sXpath, listStr)){
			logger.info("复制并批量修改JSON元素内容成功，Xpath <" + sXpath + ">, Value <" + listStr + ">.");

			oJsonValue.setValue(sat.getResult());
		}else
			throw new RuntimeException("Failed to find element with xpath<" + sXpath + ">.");
	}

	/***********************************************************************************************
	 * 新增JSON元素<multiple>
	 ************************************************************************************************/
	public static void addJsonElement(Parameter oParam){
		String sJson = oParam.getString("json");
		Reference<String> oJsonValue = Reference.refer(sJson);
		String sXpath = oParam.getString("xpath");
		String sValue = oParam.getString("value");
		Boolean bValueType = oParam.getBoolean("value_type");

		// Resolved through the reference just like setJsonValue, so the new element is added to
		// the stored JSON text.
		SatJson jsonObj = new SatJson(String.valueOf(Reference.referValue(sJson)));

		// A false result throws, and the stored JSON is left as it was.
		if(jsonObj.addElementByXpath(sXpath, sValue,bValueType)){
			logger.info("JSON数据修改成功，Xpath <" + sXpath + ">, Value <" + sValue + ">.");
			oJsonValue.setValue(jsonObj.getResult());
		}else
			throw new RuntimeException("Failed to add element with xpath<" + sXpath + ">.");
	}

	/***********************************************************************************************
	 * 获取JSON文本内容<single>
	 ************************************************************************************************/
	public static void getJsonValue(Parameter oParam){
		String oJson = oParam.getString("json");
		String sXpath = oParam.getString("xpath");
		// "value" here holds the name of the output reference, not data.
		String sValue = oParam.getString("value"); 
		Reference<String> oJsonValue = Reference.refer(sValue);
		// "json" is parsed as JSON text directly, not resolved through referValue as the edit
		// keywords do.
		SatJson jsonObj = new SatJson(oJson);

		// Any exception from the lookup becomes the text "null", the same as a lookup whose result
		// prints as "null".
		try{
			sValue = String.valueOf(jsonObj.getValueByXpath(sXpath));
		}catch (Exception e) {
			sValue = "null";
		}
		// For a "null" result the string "null" is stored; otherwise the lookup runs a second time
		// and its raw result is stored.
		if(sValue.equals("null"))
			oJsonValue.setValue(sValue);
		else
			oJsonValue.setValue(jsonObj.getValueByXpath(sXpath));
	}
	/***********************************************************************************************
	 * 获取当前节点命中的所有集合<multiple>
	 ************************************************************************************************/
	public static void getValuesByElement(Parameter poPara) throws ParseException{

		String sJson = poPara.getString("json");
		// The result goes to the reference named by "values_out", while getValueByElement uses
		// "value" for this.
		Reference<String> oJsonValue = Reference.refer(poPara.getString("values_out"));
		String sXpath = poPara.getString("xpath");
		String sComparedKey = poPara.getString("comparedKey");
		Object oExpectedValue = poPara.getObject("expectedValue");
		// "等于" selects equal and "不等于" selects not-equal; any other text keeps the default of
		// true, and a missing mode throws at equals.
		String mode = poPara.getString("equalFlag");
		Boolean equalFlag = true;
		if(mode.equals("等于")){
			equalFlag = true;
		}else if (mode.equals("不等于")) {
			equalFlag = false;
		}
		SatJson jsonObj = new SatJson(sJson);

		// Returns the elements under xpath whose comparedKey value equals, or does not equal, the
		// expected value; null means nothing was found.
		Object result = jsonObj.getValuesByComparedValue(sXpath, sComparedKey, oExpectedValue, equalFlag);

		if(result != null){
			logger.info("获取json元素成功，Xpath <" + sXpath + ">");
			// Stored as the result's toString text, not as a structured object.
			oJsonValue.setValue(result.toString());
		}else
			throw new RuntimeException("Failed to find element with xpath<" + sXpath + ">.");
	}


	/***********************************************************************************************
	 * 获取当前节点命中的所有集合<multiple>
	 ************************************************************************************************/
	public static void getValuesByXpath(Parameter poPara){

		String sJson = poPara.getString("json");
		String sValue = poPara.getString("value");
		Reference<String> oJsonValue = Reference.refer(sValue);
		String sXpath = poPara.getString("xpath");
		// "bracket" decides whether the list's surrounding brackets are kept in the output text.
		Boolean containBracket = poPara.getBoolean("bracket");
		// "isRepeat" false means duplicate values are removed before output.
		Boolean isRepeat = poPara.getBoolean("isRepeat");

		SatJson jsonObj = new SatJson(sJson);

		List<Object> result = jsonObj.getValuesByXpathNoQuotation(sXpath);

		if(result != null){
			logger.info("获取json元素成功，Xpath <" + sXpath + ">");
			// Deduplicates by passing the list through a HashSet and refilling it, so [a, b, a]
			// becomes two entries; the order then follows the set's iteration, not the original
			// order.
			if(!isRepeat){
				if (null != result) {
					HashSet<Object> set = new HashSet<Object>();
					for (Object each : result) {
						set.add(each);
					}

					result.clear();
					for (Object each : set) {
						result.add(each);
					}
				}
			}
			if(containBracket)
				oJsonValue.setValue(result.toString());
			else{
				// Removes every bracket character, including any inside element values; for a
				// standard list, [1, 2] becomes "1, 2".
				oJsonValue.setValue(result.toString().replace("[", "").replace("]", ""));
			} 

		}else
			throw new RuntimeException("Failed to find element with xpath<" + sXpath + ">.");
	}

	/***********************************************************************************************
	 * 获取当前节点命中的第一个结果<single>
	 ************************************************************************************************/
	public static void getValueByElement(Parameter poPara) throws ParseException{

		String sJson = poPara.getString("json");
		// Same flow as getValuesByElement, but keeps a single matching result and writes it to the
		// reference named by "value".
		Reference<String> oJsonValue = Reference.refer(poPara.getString("value"));
		String sXpath = poPara.getString("xpath");
		String sComparedKey = poPara.getString("comparedKey");
		Object oExpectedValue = poPara.getObject("expectedValue");
		String mode = poPara.getString("equalFlag");
		Boolean equalFlag = true;
		// Same mapping as getValuesByElement: only "不等于" turns the comparison to not-equal.
		if(mode.equals("等于")){
			equalFlag = true;
		}else if (mode.equals("不等于")) {
			equalFlag = false;
		}
		SatJson jsonObj = new SatJson(sJson);

		// A null result means no element matched and leads to the exception below.
		Object result = jsonObj.getValueByComparedValue(sXpath, sComparedKey, oExpectedValue, equalFlag);

		if(result != null){
			logger.info("获取json元素成功，Xpath <" + sXpath + ">");
			oJsonValue.setValue(result.toString());
		}else
			throw new RuntimeException("Failed to find element with xpath<" + sXpath + ">.");
	}

	/***********************************************************************************************
	 * 获取Json节点key值<single>
	 ************************************************************************************************/
	public static void getJsonElement(Parameter poParam) throws ParseException{
		String oJson = poParam.getString("json");
		String sXpath = poParam.getString("xpath");
		String sValue = poParam.getString("value"); 
		String sSeparator = poParam.getString("separator");
		String sCondition = poParam.getString("condition");
		Reference<String> oJsonValue = Reference.refer(sValue);
		SatJson jsonObj = new SatJson(oJson);

		// The text at xpath must be a JSON object; the cast below fails for an array or scalar,
		// and parseWithException throws on text that is not JSON.
		String sTargetJson = jsonObj.getValueByXpath(sXpath);

		JSONObject obj = (JSONObject) JSONValue.parseWithException(sTargetJson);
		Integer index = 0;
		Iterator<String> keyIt = obj.keySet().iterator();
		ArrayList<String> keyList =  new ArrayList<String>();

		String allkey = "";
		// Collects keys in the object's own iteration order and writes the separator after each;
		// for keys a, b and ",", allkey becomes "a,b,".
		while(keyIt.hasNext()){
			String sKey = keyIt.next();
			keyList.add(sKey);
			allkey += sKey;
			allkey +=sSeparator; 
		}

		// Drops the trailing separator, so "a,b," becomes "a,b"; with no keys and a non-empty
		// separator, the negative end index throws.
		allkey = allkey.substring(0, allkey.length()-sSeparator.length());

		// The sort affects only selection by index; the "全部" output keeps the unsorted order.
		Collections.sort(keyList);
		if(sCondition.equals("全部")){
			oJsonValue.setValue(allkey);
			logger.info("获取JSON所有节点成功，Xpath <" + sXpath);
		}else{
			// The condition must be an integer; large values are clamped to the last sorted key,
			// so keys {b, a, c} with condition "5" give "c", and a negative index throws.
			index =Integer.parseInt(sCondition);
			if(index >= keyList.size() )
				index = keyList.size()-1;

			oJsonValue.setValue(keyList.get(index));
			logger.info("获取JSON某个节点成功，Xpath <" + sXpath);
		}


	}

	/***********************************************************************************************
	 * 统计JSON/List字符数目<single>
	 ************************************************************************************************/
	public static void getJSONListLength(Parameter poParam){
		String json = poParam.getString("json");
		String sValue = poParam.getString("count"); 
		Reference<String> oListCount = Reference.refer(sValue);
		Boolean isJSON = poParam.getBoolean("isJson");

		// With isJson true the text is parsed as a JSON array and its elements are counted, so
		// "[1,2,3]" gives 3; otherwise the text is split on commas and the pieces are counted.
		if(isJSON){
			JSONArray jsonArr = JSONArray.fromObject(json);
			oListCount.setValue((String.valueOf(jsonArr.size())));
		}else{
			List<String> list = Utility.getArraysFromString(json, ",");
			oListCount.setValue(String.valueOf(list.size()));
		}
	}
	/***********************************************************************************************
	 * 验证JSON数据结果<Single>
	 ************************************************************************************************/
	public static void verifyJsonValue(Parameter oParam){
		String oJson = oParam.getString("json");
		String sXpath = oParam.getString("xpath");
		String sText = oParam.getString("text");

		boolean bMatched = oParam.getBoolean("matched");
		SatJson jsonObj = new SatJson(oJson);
		// Comparison and failure reporting happen inside verifyValueByXpath; nothing is written
		// back.
		jsonObj.verifyValueByXpath(sXpath, sText, bMatched);
	}
	/********************************************************************************************
	 * 包含校验<Single>
	 *******************************************************************************************/
	public static void verifyJsonMatch(Parameter oParam){
		String sExpect = oParam.getString("expect");
		String sActual = oParam.getString("actual");
		boolean bMatched = oParam.getBoolean("matched");
		SatJson jsonObj = new SatJson(sActual);
		// The actual text is used both to build the SatJson and as the second argument of
		// matchJson.
		boolean matchFlag =jsonObj.matchJson(sExpect,sActual);

		// Passes when the match result equals the expected flag, so with matched=false the step
		// passes only when matchJson reports no match.
		if(bMatched == matchFlag)
			logger.info("校验成功，<" + sActual + ">包含<" + sExpect + ">.");
		else{
			logger.error("校验失败，<" + sActual + ">不包含<" + sExpect + ">.");
			// The exception carries the actual and expected texts for the report.
			throw new VerifyException("校验失败", sActual, sExpect);
		}

	}

	/***********************************************************************************************
	 * 创建新JSON文本<Single>
	 ************************************************************************************************/

	public static void setAllJson(Parameter oParam){		 
		String oJson = oParam.getString("json");
		String oJsonRequest = oParam.getString("jsonrequest");
		String sValue = oParam.getString("value");
		// Must run before parsing, because parseJSON2Map resolves leaf values against p's stored
		// JSON.
		p.setjson(oJson);
		// Wrapping the request in brackets lets a single object be read as a one-element array;
		// only its first converted object is kept below.
		List<Map<String, Object>> list = parseJSON2List("["+oJsonRequest+"]");
		JSONArray jsonArray = JSONArray.fromObject(list);
		Iterator<net.sf.json.JSONObject> it= jsonArray.iterator();
		net.sf.json.JSONObject  result = it.next();
		System.out.println(result.toString());

		Reference<String> oJsonValue = Reference.refer(sValue);		 
		// The output is the converted request with its leaf values replaced, serialized back to
		// JSON text.
		oJsonValue.setValue(result.toString());

	}
	/**
	 * Converts each element of a JSON array into a map with parseJSON2Map, keeping the array
	 * order.
	 */
	public static List<Map<String, Object>> parseJSON2List(String jsonStr){
		JSONArray jsonArr = JSONArray.fromObject(jsonStr);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Iterator<net.sf.json.JSONObject> it = jsonArr.iterator();
		while(it.hasNext()){
			net.sf.json.JSONObject json2 = it.next();
			list.add(parseJSON2Map(json2.toString()));
		}
		return list;
	}
	/**
	 * Recursive conversion: arrays of objects become lists of maps, nested objects become maps,
	 * and leaf values are looked up in p's stored JSON.
	 */
	public static Map<String, Object> parseJSON2Map(String jsonStr){
		Map<String, Object> map = new HashMap<String, Object>();

		net.sf.json.JSONObject json = net.sf.json.JSONObject.fromObject(jsonStr);

		for(Object k : json.keySet()){
			Object v = json.get(k); 
			// Each array element is cast to an object; when the cast fails, the catch stores the
			// raw array under the key.
			if(v instanceof JSONArray){
				List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
				Iterator<net.sf.json.JSONObject> it = ((JSONArray)v).iterator();
				while(it.hasNext()){
					Object jsonObj = it.next();
					try {
						net.sf.json.JSONObject json2 = (net.sf.json.JSONObject)jsonObj;
						list.add(parseJSON2Map(json2.toString()));
					} catch (Exception e) {
						System.out.println(v);
						map.put(k.toString(), v);
					}

				}
				if(list.toString() !="[]"){
					map.put(k.toString(), list);}

			}else if(v instanceof net.sf.json.JSONObject){
				// A json-lib null object is stored as it is, with no recursion.
				if(((net.sf.json.JSONObject) v).isNullObject()){
					map.put(k.toString(), v);
					continue;
				}

				List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
				// The loop parses the nested object's own text once, so the key maps to a single
				// converted map.
				JSONArray jsonArr =JSONArray.fromObject("["+v.toString()+"]");
				Iterator<net.sf.json.JSONObject> it = jsonArr.iterator();
				Map<String, Object> maplist = null;
				while(it.hasNext()){
					net.sf.json.JSONObject json2 = it.next();
					maplist = parseJSON2Map(v.toString());
				}
				map.put(k.toString(), maplist);
			}else{
				Object oValue = null;
				try {
					// Each leaf builds a fresh SatJson from the stored source and treats its text
					// as a JSON path into it.
					SatJson jsonObj = new SatJson(p.getjson());

					if(v.toString().length()>0){
						oValue	= jsonObj.getValueByJsonPath(v.toString());
						// When the lookup finds nothing or throws, the literal value is kept; an
						// empty value stays an empty string.
						if (null == oValue) {
							oValue = v;
						}
					}
					else{oValue ="";}
				} catch (Exception e) {
					oValue = v;
				}
				map.put(k.toString(), oValue);	}
		}
		return map;
	}
	/***********************************************************************************************
	 * 创建新TemplateJSON文本<Single>
	 ************************************************************************************************/	
	public static void createTemplateXpath(Parameter oParam){
		String sJson = oParam.getString("json");
		String sValue = oParam.getString("value");
		Reference<String> oTemplateValue = Reference.refer(sValue);

		// CreateJSON parses the input text, and createTemplateXpathByJson is given the JSON that
		// create itself holds.
		CreateJSON create = new CreateJSON(sJson);
		try { 			
			create.createTemplateXpathByJson(create.getJson());
		} catch (Exception e) {
			// Any failure becomes a RuntimeException whose message includes the input JSON text.
			throw new RuntimeException("Failed to find element with xpath<" + sJson + ">.");
		}

		// Outputs whatever create.getJson() holds after the template call.
		oTemplateValue.setValue(create.getJson().toString());

	}

	/***********************************************************************************************
	 * 判断字符串是否整数
	 ************************************************************************************************/
	private static boolean isInt(String str) {
		// Trims first, so " 42 " counts as an integer while "4.2" or an empty string do not; a
		// null argument throws at trim.
		str = str.trim();
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}


	/**
	 * Runs verifyJsonValue with xpath //success, expecting "true"; the second assignment replaces
	 * the long JSON, so only the short object is checked.
	 */
	public static void main(String[] args){
		Parameter param = new Parameter();
		String json = "{\"success\":true,\"errorCode\":190000,\"msg\":\"\",\"data\":{\"baseId\":231584,\"productId\":5160030,\"journeyId\":242258,\"tags\":\"\",\"name\":\"酒店-自动化54\",\"ownerId\":4983,\"ownerName\":\"张三\",\"managerId\":4983,\"managerName\":\"张三\",\"destinations\":[{\"destinationId\":742029,\"spotCode\":0,\"spotName\":\"\"}],\"bookCity\":[],\"oldRoutes\":null,\"opMemo\":\"\",\"bookNotice\":\"\",\"cashBacked\":0.00,\"journeyDayMin\":1,\"journeyDayMax\":1,\"isChange\":0,\"departureCityCode\":0,\"departureCityName\":\"\",\"couponUseLimit\":0,\"deadlineDay\":0,\"deadlineTime\":\"23:59\",\"productType\":15,\"status\":1,\"isShow\":1,\"productLineTypeId\":70,\"productLineDestId\":0,\"productLineDestName\":\"\",\"promotionVendorId\":0,\"promotionVendorName\":\"\",\"characteristic\":null,\"isOLCfmNeeded\":0,\"characteristicWord\":\"\",\"recommendedLevel\":\"\",\"cityName\":\"\",\"provinceName\":\"\",\"countryName\":\"中国\",\"continentCode\":3900,\"countryCode\":40002,\"provinceCode\":0,\"cityCode\":0,\"districtCode\":0,\"promotionType\":0,\"hotelId\":13348223,\"groupBuyInfo\":null,\"realtimeConfirmFlag\":0,\"tagType\":0,\"saleMode\":0,\"isDistribution\":0,\"saleType\":\"1000\",\"saleChannel\":[\"20000\",\"40000\",\"50000\",\"60000\",\"30000\"],\"pValue\":[],\"returnType\":0,\"returnAmount\":0,\"qualityLevel\":0,\"wifiTag\":0,\"custRemark\":\"\",\"subType\":0}}";
		json = "{\"selfCharge\":\"导游服务费||\"}";
		param.setParam("json", json);
		String xpath = "//success";
		param.setParam("xpath", xpath);
		param.setParam("text", "true");
		param.setParam("matched", true);
		verifyJsonValue(param);
	}
}
