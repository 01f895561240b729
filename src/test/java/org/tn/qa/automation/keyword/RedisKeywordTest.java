package org.tn.qa.automation.keyword;

import static org.tn.qa.automation.Params.param;

import org.testng.Assert;
import org.testng.annotations.Test;
import org.tn.qa.automation.param.Reference;

public class RedisKeywordTest {

	/**
	 * Reads through getRedisValue, which takes no alias, into the variable "redisDirect" and
	 * returns it; the port is an int here but a string in connectRedis, and both forms work.
	 */
	private static Object getValue(String psKey) {
		RedisKeyword.getRedisValue(param("redisIP", "127.0.0.1", "redisPort", 6379, "redisPasswd", "", "redisKey", psKey,
				"redisValue", "redisDirect"));
		return Reference.referValue("redisDirect");
	}

	@Test
	public void setsReadsAndDeletesKeys() {
		RedisKeyword.connectRedis(param("alias", "redis", "redisIP", "127.0.0.1", "redisPort", "6379", "redisPasswd", ""));
		RedisKeyword.setRedisString(param("alias", "redis", "redisKey", "redis:order", "redisValue", "paid"));
		RedisKeyword.setRedisString(param("alias", "redis", "redisKey", "redis:user", "redisValue", "ann"));
		RedisKeyword.getRedisVal(param("alias", "redis", "redisKey", "redis:order", "redisValue", "redisOrder"));
		Assert.assertEquals(Reference.referValue("redisOrder"), "paid");
		Assert.assertEquals(getValue("redis:user"), "ann");
		// Deleting both keys sets up the "nil" reads below and leaves no test keys on the server.
		RedisKeyword.deleteRedisKey(param("alias", "redis", "redisKey", "redis:order"));
		RedisKeyword.deleteRedisKey(param("alias", "redis", "redisKey", "redis:user"));
		// a key that is not there reads "nil"
		RedisKeyword.getRedisVal(param("alias", "redis", "redisKey", "redis:order", "redisValue", "redisOrder"));
		Assert.assertEquals(Reference.referValue("redisOrder"), "nil");
		Assert.assertEquals(getValue("redis:user"), "nil");
		RedisKeyword.quitRedis(param("alias", "redis"));
		// a failed read, here on an alias no longer connected, throws
		Assert.expectThrows(RuntimeException.class,
				() -> RedisKeyword.getRedisVal(param("alias", "redis", "redisKey", "redis:user", "redisValue", "redisOrder")));
	}
}
