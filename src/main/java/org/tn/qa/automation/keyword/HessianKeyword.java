package org.tn.qa.automation.keyword;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.param.Reference;

/**
 * Reads and checks comma-separated key=value text. All whitespace is removed first, including
 * whitespace inside values.
 */
public class HessianKeyword {
	private static ILogger logger = Logger.getLogger();
	public static void getHessianField(Parameter oParam) {
		String sText = oParam.getString("text");
		String sFieldName = oParam.getString("fieldName");
		String sVarFieldValue = oParam.getString("varFieldValue");
		sText = sText.replaceAll("\\s", "");//去除所有空白字符
		logger.info("实际文本为:" + sText);
		String[] sArr1 = sText.split(",");
		Map<String, String> map = new HashMap<String, String>();
		for (String s : sArr1) {
			// Each entry needs a non-empty value after "=". "a" or "a=" has no index 1. In "a=b=c"
			// the value is "b".
			String[] ss = s.split("=");//key=value
			String key = ss[0];
			String value = ss[1];
			// 用新节点的值覆盖旧节点的值。
			map.put(key, value);
			// Only the first entry whose key matches is stored. If no key matches, the variable is
			// left unset.
			if(key.equals(sFieldName)){
				Reference<String> ref = Reference.refer(sVarFieldValue);
				ref.setValue(map.get(key).toString());
				break;
			}
		}
		
	}
	public static void verifyHessianField(Parameter oParam){
		
		String sText = oParam.getString("text");
		String sValue = oParam.getString("expect");
		String sMode = oParam.getString("mode");
		
		sText = sText.replaceAll("\\s", "");//去除所有空白字符
		String[] sArr1 = sText.split(",");
		Map<String, List<String>> map1 = new HashMap<String, List<String>>();
		for (String s1 : sArr1) {
			String[] ss1 = s1.split("=");//key=value
			String key = ss1[0];
			String value = ss1[1];
			// 如果原Map中对应值为null，则新建一个list放入原map中
			List<String> list = map1.get(key);
			// Repeated keys collect their values in order, and the lists are compared with order
			// mattering, so "a=1,a=2" differs from "a=2,a=1".
			if (list == null) {
				list = new ArrayList<String>();
			}
			list.add(value);
			map1.put(key, list);
		}
		
		logger.info("实际文本" + map1.toString());
		
		sValue = sValue.replaceAll("\\s", "");//去除所有空白字符
		
		String[] sArr2 = sValue.split(",");
		Map<String, List<String>> map2 = new HashMap<String, List<String>>();
		for (String s2 : sArr2) {
			String[] ss2 = s2.split("=");//key=value
			String key = ss2[0];
			String value = ss2[1];
			// 如果原Map中对应值为null，则新建一个list放入原map中
			List<String> list = map2.get(key);
			if (list == null) {
				list = new ArrayList<String>();
			}
			list.add(value);
			map2.put(key, list);
		}
		
		logger.info("期望文本" + map2.toString());
        
        boolean contain=false;
        
        // Every expected key must appear in the actual text with an equal list, and extra actual
        // keys are ignored. For actual "a=1,b=2" and expected "a=1", this mode passes.
        if(sMode.equals("模糊匹配")){
        	for(Object o:map2.keySet()){
                 contain=map1.containsKey(o);
                 if(contain){
                     contain=map2.get(o).equals(map1.get(o));
                     if(!contain){
                    	 logger.error("实际节点:" + o+ "=" + map1.get(o) + " 预期节点:" + o+ "=" + map2.get(o));
                    	 throw new RuntimeException("校验文本失败,预期文本节点值与实际文本中的节点值不相等, 实际值是["
             					+ map1.toString() + "], 期望值是[" + map2.toString() + "],实际匹配状态是["
             					+ contain + "].");
                     }
                 }else{
                	 throw new RuntimeException("校验key失败,预期文本中的节点在实际文本中不存在, 实际匹配状态是["
                			 + contain + "].");
                 }
            }
        }else{
        	// In the other mode, every actual key must appear in the expected text, and extra
        	// expected keys are ignored. The same actual "a=1,b=2" with expected "a=1" fails here
        	// because b is missing.
        	for(Object o:map1.keySet()){
                 contain=map2.containsKey(o);
                 if(contain){
                     contain=map1.get(o).equals(map2.get(o));
                     if(!contain){
                    	 logger.error("实际节点:" + o+ "=" + map1.get(o) + " 预期节点:" + o+ "=" + map2.get(o));
                    	 throw new RuntimeException("校验文本失败,预期文本节点值与实际文本中的节点值不相等, 实际值是["
             					+ map1.toString() + "], 期望值是[" + map2.toString() + "],实际匹配状态是["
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
