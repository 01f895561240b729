/*
 * Registers SAPLib instances under an alias and routes later keyword calls to the instance named
 * by each call's alias parameter. A start keyword fills the pool, loginSAP and
 * inputTransactionCode act on that entry, and stopSAP shuts the instance down and removes it.
 * Every lookup rejects an unknown alias with a RuntimeException that names the alias.
 */
package org.tn.qa.automation.keyword;

import java.util.HashMap;
import java.util.Map;

import org.tn.qa.automation.component.sap.SAPLib;
import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;

/**
 * 描述：SAP操作的关键字<br>
 *
 */
public class SAPKeyword {
	/**
	 * Public and static, so any code can read or replace entries; the keys are the alias strings
	 * given to the start keywords.
	 */
	public static Map<String,SAPLib> sapPool= new HashMap<String, SAPLib>();
	private static ILogger logger=Logger.getLogger();	
	
	public static SAPLib getSAPByAlias(String psAlias) {
		SAPLib sap = sapPool.get(psAlias);
		if (sap == null) {
			throw new RuntimeException("待获取的别名不存在，请确认。别名=" + psAlias);
		} else {
			// Only this accessor resets the session before handing the instance out; the keyword
			// methods below read the map directly and skip the reset.
			sap.resetSession();
			return sap;
		}
	}
	
	public static void startSAPByServerId(Parameter poParam) {
		String sAlias=poParam.getString("alias");
		
		String sSAPPath=poParam.getString("sapPath");
		String sIPAddr=poParam.getString("IPAddr");
		String sServerId=poParam.getString("serverId");
		SAPLib sap=new SAPLib(sSAPPath,sIPAddr,sServerId);
		
		sapPool.put(sAlias,sap);
	}

	
	public static void startSAPByGroup(Parameter poParam) {
		String sAlias=poParam.getString("alias");
		String sSAPPath=poParam.getString("sapPath");
		String sIPAddr=poParam.getString("IPAddr");
		String sGroup=poParam.getString("group");
		String sServerPort=poParam.getString("server_Port");
		// Uses the group-and-port SAPLib constructor, whereas startSAPByServerId passes a server
		// id; in both cases an existing alias is replaced.
		SAPLib sap=new SAPLib(sSAPPath,sIPAddr,sServerPort,sGroup);
		
		sapPool.put(sAlias,sap);
	}

	/**
	 * 描述:关闭SAP界面<br>
	 */
	public static void stopSAP(Parameter poParam) {
		String sAlias=poParam.getString("alias");
		logger.info("准备关闭SAP所有页面.");
		SAPLib sap=sapPool.get(sAlias);
		if (sap==null) {
			throw new RuntimeException("待获取的别名不存在，请确认。别名="+sAlias);
		} 
		sap.stopSAP();
		// Removal comes after stopSAP, so if shutting down throws, the alias stays registered.
		sapPool.remove(sAlias);
	}
	
	/**
	 * 描述:SAP用户登录<br>
	 */
	public static void loginSAP(Parameter poParam){
		String sAlias=poParam.getString("alias");
		String sUser=poParam.getString("sapUser");
		String sPassword=poParam.getString("sapPasswd");
		logger.info("SAP用户登录，begin...");
		SAPLib sap=sapPool.get(sAlias);
		if (sap==null) {
			throw new RuntimeException("待获取的别名不存在，请确认。别名="+sAlias);
		} 
		sap.loginSAP(sUser, sPassword);
	}
	
	/**
	 * 描述:输入事务代码执行后续操作<br>
	 */
	public static void inputTransactionCode(Parameter poParam){
		String sAlias=poParam.getString("alias");
		String sTransCode=poParam.getString("transCode");
		logger.info("输入事务代码： "+sTransCode);
		SAPLib sap=sapPool.get(sAlias);
		if (sap==null) {
			throw new RuntimeException("待获取的别名不存在，请确认。别名="+sAlias);
		} 
		sap.inputTransCode(sTransCode);
	}


}
