/*
 * Keeps named Redis connections in a static map so later keyword calls can reuse them by alias,
 * and also offers a one-shot read that opens and closes its own connection. connectRedis must run
 * before getRedisVal, setRedisString, deleteRedisKey or quitRedis for the same alias, because
 * those methods look the connection up in the map and use it directly. quitRedis ends that
 * sequence and drops the entry. Values that are read are written back through a Reference built
 * from the redisValue parameter, and the literal string "nil" stands for a missing key.
 */
package org.tn.qa.automation.keyword;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.param.Reference;

import redis.clients.jedis.Jedis;

public class RedisKeyword {

	/**
	 * Shared by every static keyword in this class and keyed by the alias parameter; a second
	 * connectRedis with the same alias replaces the stored connection.
	 */
	private static Map<String, Jedis> moRedisPool = new HashMap<>();
	private static ILogger moLogger = Logger.getLogger();
	//=============================================redis操作类-start=============================================//
	/**
	 * 创建redis连接实例,通过别名的方式<br>
	 * 属性：<br>
	 * alias-连接集群名称<br>
	 * redisIP-redis实例IP<br>
	 * redisPort-redis实例端口<br>
	 * redisPasswd-redis密码
	 */
	public static void connectRedis(Parameter poParam) {
		String sAlias = poParam.getString("alias");
		
		
		String sRedisIP = poParam.getString("redisIP");
		Integer iRedisPort = poParam.getInt("redisPort");
		String sRedisPasswd = poParam.getString("redisPasswd");
		
		Jedis oRedis = new Jedis(sRedisIP, iRedisPort);
		// An empty password skips AUTH, so an instance without a password is reached by passing an
		// empty string.
		if(!sRedisPasswd.isEmpty()&&!sRedisPasswd.equals(null)){
			oRedis.auth(sRedisPasswd);
		}
		moRedisPool.put(sAlias,oRedis);
		
	}
	
	/**
	 * 关闭指定别名的redis连接实例
	 * 属性：<br>
	 * alias-连接集群名称<br>
	 */
	public static void quitRedis(Parameter poParam) {
		String sAlias = poParam.getString("alias");
		// The alias must already be in the pool; an unknown alias gives null here, and the quit
		// call fails before the entry is removed.
		Jedis oRedis = moRedisPool.get(sAlias);
		oRedis.quit();
		moLogger.info("quit the redis connection.");
		moRedisPool.remove(sAlias);
		
		
	}
	
	
	
	/**
	 * 获取对应key的value值<br>
	 * 属性<br>
	 * redisKey-指定的key<br>
	 * redisValue-获取指定key的value值<br>
	 * redisIP-redis实例IP<br>
	 * redisPort-redis实例端口<br>
	 * redisPasswd-redis访问密码
	 */

	public static void getRedisValue(Parameter poParam) {

		String sRedisIP = poParam.getString("redisIP");
		Integer iRedisPort = poParam.getInt("redisPort");
		String sRedisPasswd = poParam.getString("redisPasswd");
		String sKey = poParam.getString("redisKey");
		Reference<String> oValue = Reference.refer(poParam.getString("redisValue"));

		moLogger.info("begin to connect the redis service.");
		Jedis oRedis = new Jedis(sRedisIP, iRedisPort);
		// The connection is closed however the read ends.
		try {
			if(!sRedisPasswd.isEmpty()&&!sRedisPasswd.equals(null)){
				moLogger.info("input the redis's passwd.");
				oRedis.auth(sRedisPasswd);
			}
			
			String value = null;
			// Checking existence first lets a missing key be reported as "nil" rather than null,
			// at the cost of two round trips, EXISTS and then GET.
			boolean isExist = oRedis.exists(sKey);
			if( isExist ){
				moLogger.info("get the value by the key:" + sKey);
				value = oRedis.get(sKey);
				moLogger.info("the KEY- "+sKey+" 对应的value值是："+value);
			}else{
				moLogger.info("the KEY-"+sKey+"is not exist in redis.");
				value = "nil";
			}
			oValue.setValue(value);
			moLogger.info("quit the redis connection.");
			// QUIT is sent only on the success path; the finally block still closes the socket
			// when auth or a read throws.
			oRedis.quit();
		} finally {
			oRedis.close();
		}

		
	}
	
	/**
	 * 获取对应key的value值<br>
	 * 属性<br>
	 * redisKey-指定的key<br>
	 * redisValue-获取指定key的value值<br>
	 * alias-redis连接实例别名<br>
	 */
	
	public static void getRedisVal(Parameter poParam) {

		String sAlias = poParam.getString("alias");
		String sKey = poParam.getString("redisKey");
		Reference<String> oValue = Reference.refer(poParam.getString("redisValue"));

		Jedis oRedis = moRedisPool.get(sAlias);
		
		String value = null;
		// The map lookup happens outside the try, but the first use of the connection is inside
		// it, so an unknown alias also surfaces as the wrapped RuntimeException that names the key
		// and the alias.
		try{
			boolean isExist = oRedis.exists(sKey);
			if( isExist ){
				moLogger.info("get the value by the key:" + sKey);
				value = oRedis.get(sKey);
				moLogger.info("the KEY- "+sKey+" 对应的value值是："+value);
			}else{
				moLogger.info("the KEY-"+sKey+"is not exist in redis.");
				value = "nil";
			}
		}catch(Exception e){
			throw new RuntimeException("缓存中取值异常！key<" + sKey + ">,alias<" + sAlias + ">", e);
		}
		
		oValue.setValue(value);

		
	}
	/**
	 * 将指定key-value存入redis中<br>
	 * alias-redis实例连接别名<br>
	 * redisKey-指定的key<br>
	 * redisValue-设置指定key的value值<br>
	 */

	public static void setRedisString(Parameter poParam){
		String sAlias = poParam.getString("alias");
		String sKey = poParam.getString("redisKey");
		String sValue = poParam.getString("redisValue");
		moLogger.info("准备新增/修改redis数据，key= "+sKey+",value= "+sValue);
		Jedis oRedis = moRedisPool.get(sAlias);
		// The alias must already be registered; SET overwrites any existing value for the key.
		oRedis.set(sKey, sValue);
	}
	/**
	 * 删除指定key的记录
	 * alias-redis实例连接别名<br>
	 * redisKey-指定的key<br>
	 */
	
	public static void  deleteRedisKey(Parameter poParam){
		String sAlias = poParam.getString("alias");
		String sKey = poParam.getString("redisKey");
		Jedis oRedis = moRedisPool.get(sAlias);
		// Deleting only when the key exists makes a missing key a silent no-op rather than an
		// error.
		boolean isExist = oRedis.exists(sKey);
		if(isExist){
			moLogger.info("redis中存在key=" + sKey + " 的数据，准备删除...");
			oRedis.del(new String[]{sKey});
		}
	}
	//=============================================redis操作类-end=============================================//
	
	
	public static void main(String[] args) throws Exception {
		 
		   // Prints this machine's address; none of the keywords use it.
		   InetAddress addr = InetAddress.getLocalHost();
		   System.out.println(addr.getHostAddress());
		   
	}
}
