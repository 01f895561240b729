/*
 * Keyword actions that read and check flat text made of comma-separated key=value pairs, with all
 * whitespace removed first. getHessianField stores the value of the first entry with a given key
 * into a named variable. verifyHessianField parses actual and expected text into maps from each
 * key to the list of its values, then compares them and throws a RuntimeException at the first key
 * that is missing or whose values differ.
 */
package org.tn.qa.automation.keyword;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.param.Reference;

public class HessianKeyword {
	private static ILogger logger = Logger.getLogger();
	public static void getHessianField(Parameter oParam) {
		String sText = oParam.getString("text");
		String sFieldName = oParam.getString("fieldName");
		String sVarFieldValue = oParam.getString("varFieldValue");
		// This also removes spaces inside values; e.g. "a = x y" becomes "a=xy".
		sText = sText.replaceAll("\\s", "");//去除所有空白字符
		logger.info("实际文本为:" + sText);
		String[] arrEntries = sText.split(",");
		Map<String, String> map = new HashMap<String, String>();
		for (String sEntry : arrEntries) {
			// Only the part after the first equals sign up to any next one is kept; e.g. "k=v=w"
			// gives [k, v, w] and the value v.
			String[] arrPair = sEntry.split("=");//key=value
			String key = arrPair[0];
			String value = arrPair[1];
			// 用新节点的值覆盖旧节点的值。
			map.put(key, value);
			// Stops at the first entry with the wanted key; when no key matches, the variable is
			// not set.
			if(key.equals(sFieldName)){
				Reference<String> ref = Reference.refer(sVarFieldValue);
				ref.setValue(value);
				break;
			}
		}
		
	}
	public static void verifyHessianField(Parameter oParam){
		
		String sText = oParam.getString("text");
		String sValue = oParam.getString("expect");
		String sMode = oParam.getString("mode");
		
		sText = sText.replaceAll("\\s", "");//去除所有空白字符
		String[] arrActualEntries = sText.split(",");
		Map<String, List<String>> mapActual = new HashMap<String, List<String>>();
		for (String sActualEntry : arrActualEntries) {
			String[] arrActualPair = sActualEntry.split("=");//key=value
			String key = arrActualPair[0];
			String value = arrActualPair[1];
			// 如果原Map中对应值为null，则新建一个list放入原map中
			List<String> list = mapActual.get(key);
			if (list == null) {
				list = new ArrayList<String>();
			}
			list.add(value);
			mapActual.put(key, list);
		}
		
		logger.info("实际文本" + mapActual.toString());
		
		sValue = sValue.replaceAll("\\s", "");//去除所有空白字符
		
		String[] arrExpectedEntries = sValue.split(",");
		Map<String, List<String>> mapExpected = new HashMap<String, List<String>>();
		for (String sExpectedEntry : arrExpectedEntries) {
			String[] arrExpectedPair = sExpectedEntry.split("=");//key=value
			String key = arrExpectedPair[0];
			String value = arrExpectedPair[1];
			// 如果原Map中对应值为null，则新建一个list放入原map中
			List<String> list = mapExpected.get(key);
			if (list == null) {
				list = new ArrayList<String>();
			}
			list.add(value);
			mapExpected.put(key, list);
		}
		
		logger.info("期望文本" + mapExpected.toString());
        
        boolean contain=false;
        
        // In fuzzy-match mode each expected key must appear in the actual text with an equal value
        // list, and extra actual keys are allowed. In any other mode each actual key must appear
        // in the expected text, so extra expected keys are allowed.
        if(sMode.equals("模糊匹配")){
        	for(Object o:mapExpected.keySet()){
                 contain=mapActual.containsKey(o);
                 if(contain){
                     // List equality depends on order, so "a=1,a=2" does not equal "a=2,a=1".
                     contain=mapExpected.get(o).equals(mapActual.get(o));
                     if(!contain){
                    	 logger.error("实际节点:" + o+ "=" + mapActual.get(o) + " 预期节点:" + o+ "=" + mapExpected.get(o));
                    	 throw new RuntimeException("校验文本失败,预期文本节点值与实际文本中的节点值不相等, 实际值是["
             					+ mapActual.toString() + "], 期望值是[" + mapExpected.toString() + "],实际匹配状态是["
             					+ contain + "].");
                     }
                 }else{
                	 throw new RuntimeException("校验key失败,预期文本中的节点在实际文本中不存在, 实际匹配状态是["
                			 + contain + "].");
                 }
            }
        }else{
        	for(Object o:mapActual.keySet()){
                 contain=mapExpected.containsKey(o);
                 if(contain){
                     contain=mapActual.get(o).equals(mapExpected.get(o));
                     if(!contain){
                    	 logger.error("实际节点:" + o+ "=" + mapActual.get(o) + " 预期节点:" + o+ "=" + mapExpected.get(o));
                    	 throw new RuntimeException("校验文本失败,预期文本节点值与实际文本中的节点值不相等, 实际值是["
             					+ mapActual.toString() + "], 期望值是[" + mapExpected.toString() + "],实际匹配状态是["
             					+ contain + "].");
                     }
                 }else{
                	 throw new RuntimeException("校验文本失败,预期文本的字段不等于实际文本, 实际匹配状态是["
                			 + contain + "].");
                 }
            }
        }
		
	}
}
