package org.tn.qa.automation.keyword;

import static org.tn.qa.automation.Params.param;

import org.testng.Assert;
import org.testng.annotations.Test;
import org.tn.qa.automation.param.Reference;

public class RedisKeywordTest {

	private static Object getValue(String psKey) {
		RedisKeyword.getRedisValue(param("redisIP", "127.0.0.1", "redisPort", 6379, "redisPasswd", "", "redisKey", psKey,
				"redisValue", "r29Direct"));
		return Reference.referValue("r29Direct");
	}

	@Test
	public void redisJob() {
		RedisKeyword.connectRedis(param("alias", "r29", "redisIP", "127.0.0.1", "redisPort", "6379", "redisPasswd", ""));
		RedisKeyword.setRedisString(param("alias", "r29", "redisKey", "r29:order", "redisValue", "paid"));
		RedisKeyword.setRedisString(param("alias", "r29", "redisKey", "r29:user", "redisValue", "ann"));
		RedisKeyword.getRedisVal(param("alias", "r29", "redisKey", "r29:order", "redisValue", "r29Order"));
		Assert.assertEquals(Reference.referValue("r29Order"), "paid");
		Assert.assertEquals(getValue("r29:user"), "ann");
		RedisKeyword.deleteRedisKey(param("alias", "r29", "redisKey", "r29:order"));
		RedisKeyword.deleteRedisKey(param("alias", "r29", "redisKey", "r29:user"));
		// the mistake: a key that is not there reads "nil"
		RedisKeyword.getRedisVal(param("alias", "r29", "redisKey", "r29:order", "redisValue", "r29Order"));
		Assert.assertEquals(Reference.referValue("r29Order"), "nil");
		Assert.assertEquals(getValue("r29:user"), "nil");
		RedisKeyword.quitRedis(param("alias", "r29"));
		// a failed read, here on an alias no longer connected, throws
		Assert.expectThrows(RuntimeException.class,
				() -> RedisKeyword.getRedisVal(param("alias", "r29", "redisKey", "r29:user", "redisValue", "r29Order")));
	}
}
