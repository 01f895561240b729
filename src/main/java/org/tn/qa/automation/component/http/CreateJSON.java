/*
 * Wraps a JSON document parsed with json-lib and offers two recursive walks over JSON objects.
 * createTemplateXpathByJson rewrites an object in place, turning its leaf values into "//" plus
 * their own key while descending into nested objects and into object elements of arrays.
 * verifyJSON walks the keys of an expected object, looks up the same keys in an actual object and
 * recurses pairwise into array elements by index, returning nothing. main parses sample strings
 * and runs verifyJSON on them.
 */
package org.tn.qa.automation.component.http;

import java.util.Iterator;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class CreateJSON {
	/**
	 * Set once by the constructor; getJson hands back this same instance, so it can be passed to
	 * createTemplateXpathByJson to turn the parsed document itself into a template.
	 */
	private JSONObject mJson;

	public CreateJSON(String jsonStr) {
		mJson = JSONObject.fromObject(jsonStr);
	}

	public JSONObject getJson() {
		return mJson;
	}

	/**
	 * Changes the argument in place and returns nothing; for example
	 * {"a":1,"b":{"c":"x"},"d":[{"e":2},"f"]} becomes
	 * {"a":"//a","b":{"c":"//c"},"d":[{"e":"//e"},"f"]}, since the template uses only the leaf's
	 * own key, never the path of keys above it.
	 */
	public void createTemplateXpathByJson(JSONObject jsonObj) {
		Iterator<String> keys = jsonObj.keys();

		while (keys.hasNext()) {
			String key = keys.next();
			Object value = jsonObj.get(key);
			// Only the leaf branch below uses this; the array and object branches leave it empty.
			String newValue="";

			if (value instanceof JSONArray) {
				// Object elements are rewritten; plain values, such as ["20000","40000"], stay.
				Iterator<Object> objIt = ((JSONArray) value).iterator();
				while (objIt.hasNext()) {
					Object oElement = objIt.next();
					if (oElement instanceof JSONObject)
						createTemplateXpathByJson((JSONObject) oElement);
				}
			} else if (value instanceof JSONObject
					&& !((JSONObject) value).isNullObject()) {
				// Only objects that are not null objects are descended into; a null object falls
				// through to the leaf branch and is templated like any other value.
				createTemplateXpathByJson(jsonObj.getJSONObject(key));
			} else {
				// leaf values are replaced by an xpath-like template of their key
				newValue = "//" + key;
				// Overwrites the value under a key that already exists, so the caller's object
				// itself becomes the template.
				jsonObj.put(key, newValue);
			}

		}
	}

	/**
	 * Walks the keys of the expected object only, so keys present only in the actual object are
	 * never visited.
	 */
	public void verifyJSON(JSONObject actualJson, JSONObject expectJson) {

		Iterator<String> keys = expectJson.keys();

		while (keys.hasNext()) {
			String key = keys.next();
			Object expectValue = expectJson.get(key);
			Object actualValue = actualJson.get(key);

			if (expectValue instanceof JSONArray) {
				JSONArray expectArr = (JSONArray) expectValue;
				// The actual value under the same key is cast to an array, so this branch expects
				// both sides to hold arrays for that key.
				JSONArray actualArr = (JSONArray) actualValue;

				// Pairs elements by index up to the expected size; with two expected objects,
				// actual[0] goes with expected[0] and actual[1] with expected[1], and each element
				// is read as an object.
				for (int i = 0; i < expectArr.size(); i++) {
					verifyJSON(actualArr.getJSONObject(i),
							expectArr.getJSONObject(i));
				}

			} else if (expectValue instanceof JSONObject
					&& !((JSONObject) expectValue).isNullObject()) {

			}

		}

	}

	public static void main(String[] args) {
		String json = "{\"success\":true,\"errorCode\":190000,\"msg\":\"\",\"data\":{\"baseId\":231584,\"productId\":5160030,\"journeyId\":242258,\"tags\":\"\",\"name\":\"酒店-自动化54\",\"ownerId\":4983,\"ownerName\":\"王明\",\"managerId\":4983,\"managerName\":\"王明\",\"destinations\":[{\"destinationId\":742029,\"spotCode\":0,\"spotName\":\"\"}],\"bookCity\":[],\"oldRoutes\":null,\"opMemo\":\"\",\"bookNotice\":\"\",\"cashBacked\":0.00,\"journeyDayMin\":1,\"journeyDayMax\":1,\"isChange\":0,\"departureCityCode\":0,\"departureCityName\":\"\",\"couponUseLimit\":0,\"deadlineDay\":0,\"deadlineTime\":\"23:59\",\"productType\":15,\"status\":1,\"isShow\":1,\"productLineTypeId\":70,\"productLineDestId\":0,\"productLineDestName\":\"\",\"promotionVendorId\":0,\"promotionVendorName\":\"\",\"characteristic\":null,\"isOLCfmNeeded\":0,\"characteristicWord\":\"\",\"recommendedLevel\":\"\",\"cityName\":\"\",\"provinceName\":\"\",\"countryName\":\"中国\",\"continentCode\":3900,\"countryCode\":40002,\"provinceCode\":0,\"cityCode\":0,\"districtCode\":0,\"promotionType\":0,\"hotelId\":13348223,\"groupBuyInfo\":null,\"realtimeConfirmFlag\":0,\"tagType\":0,\"saleMode\":0,\"isDistribution\":0,\"saleType\":\"1000\",\"saleChannel\":[\"20000\",\"40000\",\"50000\",\"60000\",\"30000\"],\"pValue\":[],\"returnType\":0,\"returnAmount\":0,\"qualityLevel\":0,\"wifiTag\":0,\"custRemark\":\"\",\"subType\":0}}";
		// verifyJSON is an instance method, so an instance is needed, but the document parsed here
		// is not used by that call.
		CreateJSON test = new CreateJSON(json);
		json = "{\"createTime\":\"2014-04-10 22:25:05\",\"childPrice\":\"0.00\",\"tuniuType\":\"2\",\"tuniuPrice\":\"11256.00\",\"count\":\"20\",\"picPc\":\"http://cdn.example/filebroker/cdn/res/61/20/61206376bb705abfaf07669f05376315.jpg\",\"tailType\":\"0\",\"auditUser\":\"3853\",\"onlineStatus\":\"0\",\"type\":\"1\",\"bookCityCode\":\"200\",\"hotelId\":\"0\",\"productType\":\"2\",\"bookCityName\":\"北京\",\"lineType\":\"3\",\"id\":\"31\",\"auditStatus\":\"2\",\"plandateList\":\"2015-03-19\",\"beginCityCode\":\"200\",\"order\":\"2\",\"hotelName\":\"马累Nalahiya Hotel等\",\"description\":\"特卖产品因名额有限，仅付款成功为抢购成功，如带来不便，敬请谅解！\",\"childMarketPrice\":\"0.00\",\"district\":\"\",\"note\":\"\",\"sourceType\":\"1\",\"aheadDate\":\"2\",\"aheadHour\":\"0\",\"beginCityName\":\"北京\",\"showPlace\":\"20000,40000,50000,60000,30000\",\"updateTime\":\"2015-03-09 14:52:30\",\"adultPrice\":\"12262.00\",\"star\":\"\",\"plandate\":\"2015/03/19\",\"airlineCompany\":\"海南航空等\",\"productId\":\"5031823\",\"discount\":\"10.9\",\"createUser\":\"赵强\",\"roomType\":\"\",\"validTime\":\"2015-03-19 12:00:00\",\"validCount\":\"2\",\"picM\":\"http://cdn.example/filebroker/cdn/res/61/20/61206376bb705abfaf07669f05376315.jpg\",\"productName\":\"<马尔代夫天堂岛Paradise5晚7日自助游>北京出发，第5晚马累\",\"lowestPlandate\":\"2015-03-19\",\"updateUser\":\"\"}";
		JSONObject actual = JSONObject.fromObject(json);
		json = "{\"createTime\":\"2014-04-10 22:25:05\",\"childPrice\":0.0,\"tuniuType\":\"2\",\"tuniuPrice\":11256.0,\"count\":20,\"picPc\":\"\",\"tailType\":0,\"auditUser\":\"3853\",\"onlineStatus\":0,\"type\":1,\"bookCityCode\":\"200\",\"hotelId\":0,\"productType\":2,\"bookCityName\":\"北京\",\"lineType\":3,\"id\":31,\"auditStatus\":2,\"plandateList\":\"2015-03-26\",\"beginCityCode\":200,\"order\":2,\"hotelName\":\"马累Nalahiya Hotel等\",\"description\":\"特卖产品因名额有限，仅付款成功为抢购成功，如带来不便，敬请谅解！\",\"childMarketPrice\":0.0,\"district\":\"\",\"note\":\"\",\"sourceType\":1,\"aheadDate\":2,\"aheadHour\":0,\"beginCityName\":\"北京\",\"showPlace\":\"20000,40000,50000,60000,30000\",\"updateTime\":\"2015-03-23 15:17:26\",\"adultPrice\":9677.0,\"star\":\"\",\"plandate\":\"20150326\",\"airlineCompany\":\"海南航空等\",\"productId\":5031823,\"discount\":8.6,\"createUser\":\"赵强\",\"roomType\":\"\",\"validTime\":\"2015-03-28 12:00:00\",\"validCount\":2,\"picM\":\"\",\"productName\":\"<马尔代夫天堂岛Paradise5晚7日自助游>北京出发，第5晚马累\",\"lowestPlandate\":\"2015-03-26\",\"updateUser\":\"孙丽2\"}";
		JSONObject expect = JSONObject.fromObject(json);
		// Both sample objects are flat, with no arrays or nested objects, so the walk visits each
		// expected key once without recursing.
		test.verifyJSON(actual, expect);
	}

}
