/*
 * Keyword steps that send HTTP PUT, POST and GET requests for test scripts and hand the results
 * back through named variables. Each step reads its inputs from a Parameter and builds an
 * HttpClient. It merges cookies, sets headers and a body, then writes the response code, headers
 * and body into the variables the caller names, using Reference. The Base64 steps and
 * loopHttpVerify reuse doPost and doGet by rewriting entries of the same Parameter around the
 * call, so entries such as "request", "string", "result" and "resp_body" act as state shared
 * between steps. The header and cookie helpers build or edit HttpHeader and HttpCookies objects
 * and store them in variables for later requests.
 */
package org.tn.qa.automation.keyword;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.tn.qa.automation.component.http.HttpClient;
import org.tn.qa.automation.component.http.HttpCookies;
import org.tn.qa.automation.component.http.HttpHeader;
import org.tn.qa.automation.component.http.SatJson;
import org.tn.qa.automation.exception.VerifyException;
import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.param.Reference;

public class HttpKeyword
{
    /**
     * Shared by every step for progress messages, including each cookie name and value set on PUT
     * and POST.
     */
    private static ILogger logger = org.tn.qa.automation.log.Logger.getLogger();
    
    /**
     * Shared serializer for org.jdom.Document request bodies in doPut and doPost. It is set up
     * once in the static block below and holds no per-request state.
     */
    private static XMLOutputter moXMLOutputter;
    static
    {
        // Starts from the compact format, then sets UTF-8, a four-space indent and PRESERVE text
        // mode, so element text is written with its whitespace as given.
        Format oXmlFormatter = Format.getCompactFormat();
        oXmlFormatter.setEncoding("UTF-8");
        oXmlFormatter.setIndent("    ");
        oXmlFormatter.setTextMode(Format.TextMode.PRESERVE);
        moXMLOutputter = new XMLOutputter(oXmlFormatter);
    }
	
	

	/**
	 * Encodes, posts the encoded text, then decodes the reply, all through one Parameter. The
	 * caller's "resp_body" entry is replaced, and the decode step sees whatever other entries the
	 * encode step used.
	 */
	public static void doPostBase64(Parameter poParam) throws IOException
	{
		CommonKeyword.base64Encode(poParam);
		// "result" holds a variable name, not the encoded text; Reference.referValue looks up the
		// value stored under that name.
		String sKey = poParam.getString("result");
		poParam.setParam("request",Reference.referValue(sKey));
		
		sKey = "resp_body";
		poParam.setParam("resp_body",sKey);
		doPost(poParam);
		// The reply text becomes the "string" input of the decode step.
		poParam.setParam("string",Reference.referValue(sKey));	
		CommonKeyword.base64Decode(poParam);
		
	}
    
    /**
     * 发送Http-Put消息
     * @param poParam
     *      url             Http路径
     *      cookie         cookie
     *      header         消息头域
     *      request        消息体域
     *      resp_code      响应码
     *      resp_header    消息头域
     *      resp_body      消息体
     */
    public static void doPut(Parameter poParam) throws IOException
    {
        // Every input is read before the client is built. The "resp_*" entries are variable names
        // to fill, not values.
        String sPath = poParam.getString("url");
        Object oCookie = poParam.getObject("cookie");
        Object oHeader = poParam.getObject("header");
        Object oRequest = poParam.getObject("request");
        String sVarRespCode   = poParam.getString("resp_code");
        String sVarRespHeader = poParam.getString("resp_header");
        String sVarRespBody   = poParam.getString("resp_body");
        Integer iTimeout = poParam.getInt("timeout");
        
        // One client per call, so cookies and headers from earlier calls do not carry over unless
        // passed in again.
        HttpClient oPut = new HttpClient(sPath, HttpClient.HTTPMethod.PUT);
        
        //默认读写超时30000ms
        oPut.setTimeout(30000, 30000);
        
        // Only a positive timeout replaces the 30000 ms default, and it sets both values. For
        // example, 5000 gives (5000, 5000), while 0 or a negative value keeps (30000, 30000).
        if (iTimeout>0)
        {
        	oPut.setTimeout(iTimeout, iTimeout);
        }
        
        //1. 设置cookie, oCookie必须为 org.tn.qa.automation.component.http.HttpCookies (在doPost中查看定义)
        if (oCookie instanceof HttpCookies)
        {
            //获取原Cookie
            CookieStore mCookies = oPut.getCookieStore();
            
            //与用户传入的Cookie进行合并
            List<BasicClientCookie> cookieList = ((HttpCookies) oCookie).getList();
            for (BasicClientCookie bcc : cookieList)
            {
                logger.info("PUT请求，开始设置cookie：name=" + bcc.getName() + ",value=" + bcc.getValue());
                mCookies.addCookie(bcc);
            }
            oPut.setCookieStore(mCookies);
        }

        //2. 设置Http消息头域, oHeader可以是 org.tn.qa.automation.component.http.HttpHeader 或 String (在doPost中查看定义)
        if (oHeader instanceof HttpHeader)
        {
            // An HttpHeader is used as is. Any other value is turned into text and parsed by the
            // HttpHeader constructor, so the header entry must not be null.
            oPut.setHeader((HttpHeader) oHeader);
        }
        else
        {
            oPut.setHeader(new HttpHeader(oHeader.toString()));
        }
        
        //3. 设置Http消息体域, oRequest可以是org.jdom.Document、SatJson 或 String (在doPost中查看定义)
        String sBody;
        // For PUT every branch sets form mode off, so the body always goes through setBody and
        // "is_form" is not read here. Only the way the text is produced differs: a Document is
        // serialized by moXMLOutputter, and anything else uses toString.
        if (oRequest instanceof Document)
        {
            sBody = moXMLOutputter.outputString((Document) oRequest);
            oPut.setReqIsForm(false);//入参不是键值对表单形式
        }
        else if (oRequest instanceof SatJson)
        {
            sBody = oRequest.toString();
            oPut.setReqIsForm(false);//入参不是键值对表单形式
        }
        else
        {
            sBody = oRequest.toString();
            oPut.setReqIsForm(false);
        }
        
        //只有不为空时才设置Body
        if (!sBody.equals(""))
        {
            if (oPut.isReqForm())
            {
                oPut.setParameter(sBody);
            }
            else
            {
                oPut.setBody(sBody);
            }
        }
        
        // The log shows the body text, including an XML body as serialized above.
        logger.info("准备发送HTTP PUT消息，消息体数据：\r\n" + sBody);
        
        //发送PUT请求，获取结果
        try
        {
            // The three response getters run inside the try so the timeout and connection
            // exceptions caught below get the url added to their message.
            int iRespCode = oPut.getResponseCode();
            String sRespBody = oPut.getResponseEntity();
            HttpHeader oRespHeader = oPut.getResponseHeaders();
            
            //1. 保存响应码
            if (!sVarRespCode.equals(""))
            {
                // An empty variable name means the caller does not want this value, and nothing is
                // written.
                Reference<Integer> oRespCode = Reference.refer(sVarRespCode);
                oRespCode.setValue(iRespCode);
            }
            
            //2. 保存响应头域
            if (!sVarRespHeader.equals(""))
            {
                Reference<HttpHeader> oRefRespHeader = Reference.refer(sVarRespHeader);
                oRefRespHeader.setValue(oRespHeader);
            }
            
            //3. 保存响应体
            if (!sVarRespBody.equals(""))
            {
                Reference<String> oRespBody = Reference.refer(sVarRespBody);
                oRespBody.setValue(sRespBody);
            }
        }
        catch (SocketTimeoutException e)
        {
            // The rethrown exception carries only the new message with the url; the caught one is
            // not attached.
            throw new SocketTimeoutException("【"+sPath+"】接口响应超时！");
        }
        catch (ConnectException e)
        {
            throw new ConnectException("【"+sPath+"】接口连接超时！");
        }
        catch (NullPointerException e)
        {
            // Any NullPointerException from the calls above surfaces with this generic message.
            throw new NullPointerException("空指针异常！");
        }
    }
	
	
	
	/**
	 * Same flow as doPostBase64, but the encoded text goes through doGet and is appended to the
	 * url, URL-encoded (UTF-8) so that its '+', '/' and '=' arrive as they are.
	 */
	public static void doGetBase64(Parameter poParam) throws IOException
	{
		CommonKeyword.base64Encode(poParam);
		String sKey = poParam.getString("result");
		// The encoded text is looked up, cast to String and URL-encoded before doGet appends it
		// after '?'.
		poParam.setParam("request",URLEncoder.encode((String) Reference.referValue(sKey), "UTF-8"));
		
		sKey = "resp_body";
		poParam.setParam("resp_body",sKey);
		doGet(poParam);
		poParam.setParam("string",Reference.referValue(sKey));	
		CommonKeyword.base64Decode(poParam);
		
	}
    
    /**
     * 发送Http-post消息
     * @param poParam
     *      url             Http路径
     *      cookie         cookie
     *      header         消息头域
     *      request        消息体域
     *      resp_code      响应码
     *      resp_header    消息头域
     *      resp_body      消息体
     *      is_form        消息体是否{key1=value1&...&keyn=valuen}-表单形式、false：直接String、true：表单形式
     */
    public static void doPost(Parameter poParam) throws IOException
    {
        // Same inputs as doPut plus "is_form", which only matters when the request is neither a
        // Document nor a SatJson.
        String sPath = poParam.getString("url");
        Object oCookie = poParam.getObject("cookie");
        Object oHeader = poParam.getObject("header");
        Object oRequest = poParam.getObject("request");
        String sVarRespCode   = poParam.getString("resp_code");
        String sVarRespHeader = poParam.getString("resp_header");
        String sVarRespBody   = poParam.getString("resp_body");
        Boolean isRequestForm = poParam.getBoolean("is_form");
        Integer iTimeout = poParam.getInt("timeout");
        
        HttpClient oPost = new HttpClient(sPath, HttpClient.HTTPMethod.POST);
        
        //默认读写超时30000ms
        oPost.setTimeout(30000, 30000);
        
        // A positive timeout replaces the 30000 ms default for both values; zero or negative keeps
        // the default.
        if (iTimeout>0)
        {
        	oPost.setTimeout(iTimeout, iTimeout);
        }
        
        //1. 设置cookie, oCookie必须为 org.tn.qa.automation.component.http.HttpCookies
        if (oCookie instanceof HttpCookies)
        {
            //获取原Cookie
            CookieStore mCookies = oPost.getCookieStore();
            
            //与用户传入的Cookie进行合并
            List<BasicClientCookie> cookieList = ((HttpCookies) oCookie).getList();
            // Cookies are merged into the client's existing store, not substituted for it.
            for (BasicClientCookie bcc : cookieList)
            {
                logger.info("POST请求，开始设置cookie：name=" + bcc.getName() + ",value=" + bcc.getValue());
                mCookies.addCookie(bcc);
            }
            oPost.setCookieStore(mCookies);
        }

        //2. 设置Http消息头域, oHeader可以是 org.tn.qa.automation.component.http.HttpHeader 或 String, 
        if (oHeader instanceof HttpHeader)
        {
            // A string header is parsed through the HttpHeader constructor, so the header entry
            // must be present.
            oPost.setHeader((HttpHeader) oHeader);
        }
        else
        {
            oPost.setHeader(new HttpHeader(oHeader.toString()));
        }
        
        //3. 设置Http消息体域, oRequest可以是org.jdom.Document、SatJson 或 String
        String sBody;
        // Order matters: Document and SatJson are tested before "is_form", so is_form=true with a
        // JSON or XML request still sends a plain body.
        if (oRequest instanceof Document)
        {
            sBody = moXMLOutputter.outputString((Document) oRequest);
            oPost.setReqIsForm(false);//入参不是键值对表单形式
        }
        else if (oRequest instanceof SatJson)
        {
            sBody = oRequest.toString();
            oPost.setReqIsForm(false);//入参不是键值对表单形式
        }
        else if (isRequestForm)
        {
            sBody = oRequest.toString();
            // Form mode sends the text through setParameter. For example, "a=1&b=2" is handed over
            // as key-value pairs rather than as a raw body.
            oPost.setReqIsForm(true);
        }
        else
        {
            sBody = oRequest.toString();
            oPost.setReqIsForm(false);
        }
        
        //只有不为空时才设置Body
        if (!sBody.equals(""))
        {
            // Reads back the mode chosen just above to pick setParameter or setBody.
            if (oPost.isReqForm())
            {
                oPost.setParameter(sBody);
            }
            else
            {
                oPost.setBody(sBody);
            }
        }
        
        logger.info("准备发送HTTP POST消息，消息体数据：\r\n" + sBody);
        
        //发送POST请求，获取结果
        try
        {
            // The response code, body and headers are read in this order; their exceptions are
            // translated by the catch blocks below.
            int iRespCode = oPost.getResponseCode();
            String sRespBody = oPost.getResponseEntity();
            HttpHeader oRespHeader = oPost.getResponseHeaders();
            
            //1. 保存响应码
            if (!sVarRespCode.equals(""))
            {
                // Each response part is stored only when its variable name is not empty.
                Reference<Integer> oRespCode = Reference.refer(sVarRespCode);
                oRespCode.setValue(iRespCode);
            }
            
            //2. 保存响应头域
            if (!sVarRespHeader.equals(""))
            {
                Reference<HttpHeader> oRefRespHeader = Reference.refer(sVarRespHeader);
                oRefRespHeader.setValue(oRespHeader);
            }
            
            //3. 保存响应体
            if (!sVarRespBody.equals(""))
            {
                Reference<String> oRespBody = Reference.refer(sVarRespBody);
                oRespBody.setValue(sRespBody);
            }
        }
        catch (SocketTimeoutException e)
        {
            // The url is put into the message so the failing endpoint shows in the test log.
            throw new SocketTimeoutException("【"+sPath+"】接口响应超时！");
        }
        catch (ConnectException e)
        {
            throw new ConnectException("【"+sPath+"】接口连接超时！");
        }
        catch (NullPointerException e)
        {
            throw new NullPointerException("空指针异常！");
        }
    }
    
    /**
     * 发送Http-Get消息 
     * @param poParam
     * 		url             Http路径
     *      cookie         cookie
     *      header         消息头域
     *      request        消息体域 —— GET请求时，输入会转成URL拼接上去
     *      resp_code      响应码
     *      resp_header    消息头域
     *      resp_body      消息体
     */
    public static void doGet(Parameter poParam) throws IOException
    {
        // GET has no body, so "request" is used only to extend the url. No "is_form" entry is
        // read.
        String sPath = poParam.getString("url");
        Object oCookie = poParam.getObject("cookie");
        Object oHeader = poParam.getObject("header");
        Object oRequest = poParam.getObject("request");
        String sVarRespCode   = poParam.getString("resp_code");
        String sVarRespHeader = poParam.getString("resp_header");
        String sVarRespBody   = poParam.getString("resp_body");
        Integer iTimeout = poParam.getInt("timeout");
        
        //非XML请求内容以?拼接到URL后
        if (oRequest instanceof Document)
        {
            // A Document request leaves the url unchanged; the serialized text is not used.
            moXMLOutputter.outputString((Document) oRequest);
        }
        else
        {
            String sBody =  oRequest.toString();
            // Any other request is appended after '?'. For example, url U with request "a=1&b=2"
            // becomes "U?a=1&b=2", and an empty request still adds a bare '?'.
            sPath +="?"+sBody;
        }
        
        // The client is built only after the url is final, since the query is part of the path it
        // gets.
        HttpClient oGet = new HttpClient(sPath, HttpClient.HTTPMethod.GET);
        
        //默认读写超时30000ms
        oGet.setTimeout(30000, 30000);
        
        // The default and override rules are the same as in doPost.
        if (iTimeout>0)
        {
        	oGet.setTimeout(iTimeout, iTimeout);
        }
        
        //1. 设置cookie, oCookie必须为 org.tn.qa.automation.component.http.HttpCookies
        if (oCookie instanceof HttpCookies)
        {
            //获取原Cookie
            CookieStore mCookies = oGet.getCookieStore();
            
            //与用户传入的Cookie进行合并
            List<BasicClientCookie> cookieList = ((HttpCookies) oCookie).getList();
            for (BasicClientCookie bcc : cookieList)
            {
                // Unlike PUT and POST, this log line leaves out the cookie name and value.
                logger.info("GET请求，开始设置cookie...");
                mCookies.addCookie(bcc);
            }
            oGet.setCookieStore(mCookies);
        }

        //2. 设置Http消息头域, oHeader可以是 org.tn.qa.automation.component.http.HttpHeader 或 String, 
        if (oHeader instanceof HttpHeader)
        {
            // A non-HttpHeader value is parsed from its text, as in doPost.
            oGet.setHeader((HttpHeader) oHeader);
        }
        else
        {
            oGet.setHeader(new HttpHeader(oHeader.toString()));
        }
        
       
        // The log shows the full url, since the query is the only request data.
        logger.info("准备发送HTTP GET消息，消息体数据：\r\n" + sPath );
        
        //发送请求，获取结果
        try
        {
            // Exceptions from these reads are rethrown below with the url in the message.
            int iRespCode = oGet.getResponseCode();
            String sRespBody = oGet.getResponseEntity();
            HttpHeader oRespHeader = oGet.getResponseHeaders();
            
            //1. 保存响应码
            if (!sVarRespCode.equals(""))
            {
                Reference<Integer> oRespCode = Reference.refer(sVarRespCode);
                oRespCode.setValue(iRespCode);
            }
            
            //2. 保存响应头域
            if (!sVarRespHeader.equals(""))
            {
                Reference<HttpHeader> oRefRespHeader = Reference.refer(sVarRespHeader);
                oRefRespHeader.setValue(oRespHeader);
            }
            
            //3. 保存响应体
            if (!sVarRespBody.equals(""))
            {
                Reference<String> oRespBody = Reference.refer(sVarRespBody);
                oRespBody.setValue(sRespBody);
            }
        }
        catch (SocketTimeoutException e)
        {
            throw new SocketTimeoutException("【"+sPath+"】接口响应超时！");
        }
        catch (ConnectException e)
        {
            throw new ConnectException("【"+sPath+"】接口连接超时！");
        }
        catch (NullPointerException e)
        {
            throw new NullPointerException("空指针异常！");
        }
    }

    
    /** 
     * 发送Http请求并校验结果，不匹配时每秒重新发送，直到匹配或超时为止。
     * @param poParam 需要的参数：
     * maxLoopTimeOut 最大循环校验时间，单位：秒。
     * expect   期望结果
     * xpath    去解析结果的xpath表达式
     * mode     期望值与结果值的校验方式，(精确、模糊匹配、正则表达式)
     * resp_body 用于存放http响应的变量名，该变量需要在其他地方定义
     */
    public static void loopHttpVerify(Parameter poParam) 
    {
    	// The limit is in seconds and is compared with elapsed milliseconds times 1000. A value of
    	// 0 allows exactly one attempt.
    	long lMaxLoopTime = poParam.getLong("maxLoopTimeOut");
    	
        //定义开始毫秒数
        long start = System.currentTimeMillis();
        
        //是否继续循环
        Boolean bRetry = true;
        
        //执行次数
        Integer runCount = 1;
        
        // Every exception in the loop is wrapped in one RuntimeException, including the mismatch
        // failure thrown after the loop.
        try
        {
            // "resp_body" must name the variable that the request writes into, because the loop
            // reads the reply from there.
            String sVarRespBody   = poParam.getString("resp_body");
            boolean bIsJson = poParam.getBoolean("isJson");
            String sXpath = poParam.getString("xpath");
            String sValue     = poParam.getString("expect");
            boolean bMatched = poParam.getBoolean("matched");
            String sMode = poParam.getString("mode");
            
            boolean bIsMatched = false;
            String sText = "";
            // The body runs at least once, since bRetry starts true.
            while (bRetry)
            {
                //执行http请求
                executeHttpRequest(poParam);
                
                // The stored reply is cast to String; executeHttpRequest stores a String there
                // when it decodes a reply.
                String json = (String) Reference.referValue(sVarRespBody);
                
                // When isJson is true the reply is parsed as SatJson and only the value at the
                // xpath is compared. Otherwise the whole reply text is compared.
                if (bIsJson)  // xpath 解析
                {  
                    SatJson jsonObj = new SatJson(json);
                    sText = jsonObj.getValueByXpath(sXpath);
                }
                else
                {
                    sText = json;
                }
                // Null text counts as not matched. With "matched" false this equals the expected
                // state, so the loop stops and the step passes.
                if (null == sText)
                {
                    bIsMatched = false;
                    logger.info("第" + runCount + "次校验，校验结果失败！" + " <"+json+">获取xpath路径<"+sXpath+">下内容为空！");
                }
                else 
                {
                    // Utility.stringCompared applies the comparison named by "mode"; its result is
                    // then checked against "matched".
                    bIsMatched = org.tn.qa.automation.component.common.Utility.stringCompared(sText, sValue, sMode);
                    if (bIsMatched != bMatched)
                    {
                        logger.info("第" + runCount + "次校验，校验结果失败！" + " 实际值是["+sText+"], "+"期望值是["+sValue+"],"+"预期匹配状态是["+bMatched+"].");
                    }
                    else 
                    {
                        logger.info("第" + runCount + "次校验，校验结果成功！" + "实际值是["+sText+"], "+"期望值是["+sValue+"],"+"预期匹配状态是["+bMatched+"].");
                    }
                }
                //循环条件
                bRetry = ((bIsMatched != bMatched) && ((System.currentTimeMillis() - start) < (lMaxLoopTime*1000))) ;
                
                //循环，每次睡眠1秒
                if (bRetry)
                {
                    // Retrying needs both a mismatch and elapsed time under the limit. For
                    // example, with maxLoopTimeOut 5 and instant requests, checks fall near 0, 1,
                    // 2, 3, 4 and 5 seconds, so about six attempts run before the loop gives up.
                    org.tn.qa.automation.component.common.Utility.sleep(1000);
                    runCount++;
                }
            }
            // Still mismatched after the loop means time ran out; the last text and expectation go
            // into the message.
            if (bIsMatched != bMatched)
            {
                throw new RuntimeException("循环校验http请求结果失败。"
                        + "实际值是["+sText+"], "+"期望值是["+sValue+"],"+"预期匹配状态是["+bMatched+"].");
            }
        }
        catch (Exception e) 
        {
            // The original exception is kept as the cause, so a mismatch or I/O failure can still
            // be traced.
            throw new RuntimeException("获取http请求结果失败，请检查！",e);
        }
    }
    
    
    /** 
     * 执行http请求
     * @param poParam
     */
    private static void executeHttpRequest(Parameter poParam) throws IOException
    {
        //获取参数
        String sMethod        = poParam.getString("method");
        // paramBase64 encodes the request before sending, and outBase64 decodes the reply after
        // it.
        Boolean isParameterBase64 = poParam.getBoolean("paramBase64");
        Boolean isOutBase64  = poParam.getBoolean("outBase64");
        Object oRequest = poParam.getObject("request");
        // Encoding replaces request and also overwrites the "string" and "result" parameters. The
        // encoded text is stored in the variable named "Base64Result"; a GET sends it URL-encoded.
        if (isParameterBase64)
        {
        	// The encode step takes its input from "string" and writes to the variable named by
        	// "result", so both entries are set first.
        	poParam.setParam("string",oRequest);
            poParam.setParam("result","Base64Result");
            CommonKeyword.base64Encode(poParam);
            String sBase64 = (String) Reference.referValue("Base64Result");
            poParam.setParam("request",sMethod.equals("GET") ? URLEncoder.encode(sBase64, "UTF-8") : sBase64);
        }
       
        //执行Post请求
        if (sMethod.equals("POST"))
        {
            // Only "POST" and "GET" send anything. Any other value skips the call, and the steps
            // below run on whatever the resp_body variable already holds.
            doPost(poParam);
        }
        //执行Get请求
        else if (sMethod.equals("GET"))
        {
            doGet(poParam);
        }
        
        // Restoring the plain request lets the next loop pass encode the original text again
        // rather than already-encoded text.
        poParam.setParam("request",oRequest); 
        
        String sVarRespBody   = poParam.getString("resp_body");
        Reference<String> oRespBody = Reference.refer(sVarRespBody);
        if (isOutBase64) 
        {
            poParam.setParam("string",Reference.referValue(sVarRespBody));
            poParam.setParam("result",sVarRespBody);
            CommonKeyword.base64Decode(poParam);
            oRespBody.setValue(Reference.referValue(sVarRespBody).toString());
        }
        
        
        
    }
    
    
    /**
     * 向Http消息头域内添加一个新的Key-Value项
     * @param poParam
     *      header        消息头域,可以是 org.tn.qa.automation.component.http.HttpHeader 或 String
     *      key           需要添加的key，不可为null
     *      value         需要添加的value，不可为null
     *      reference     需要将修改后的消息头域存储的变量
     */
    public static void addHeader(Parameter poParam)
    {
        // "reference" names the variable that receives the edited header.
        Object oHeader = poParam.getObject("header");
        String  sKey   = poParam.getString("key");
        String  sValue = poParam.getString("value");
        String  sRef   = poParam.getString("reference");
        
        Reference<HttpHeader> oRef = Reference.refer(sRef);
        
        //如果用户输入oHeader为org.tn.qa.automation.component.http.HttpHeader，则直接add，如果为String需要做格式转换
        HttpHeader oHttpHeader = oHeader instanceof HttpHeader ? (HttpHeader)oHeader : new HttpHeader(oHeader.toString());
        // A passed HttpHeader is cast, not rebuilt, so that same object is the one edited and
        // stored. A string header yields a new object instead.
        oHttpHeader.add(sKey,sValue);
        oRef.setValue(oHttpHeader);
    }
    
    
    /**
     * 从Http消息头域内删除一个Key-Value项
     * @param poParam
     *      header        消息头域,可以是 org.tn.qa.automation.component.http.HttpHeader 或 String
     *      key           需要删除的key，不可为null
     *      reference     需要将修改后的消息头域存储的变量
     */
    public static void removeHeader(Parameter poParam)
    {
        Object oHeader = poParam.getObject("header");
        String  sKey   = poParam.getString("key");
        String  sRef   = poParam.getString("reference");
        
        // The reference is resolved before the header is touched.
        Reference<HttpHeader> oRef = Reference.refer(sRef);
        
        //如果用户输入oHeader为org.tn.qa.automation.component.http.HttpHeader，则直接remove，如果为String需要做格式转换
        HttpHeader oHttpHeader = oHeader instanceof HttpHeader ? (HttpHeader)oHeader : new HttpHeader(oHeader.toString());
        // As in addHeader, an HttpHeader input is edited as it stands and then stored under
        // "reference".
        oHttpHeader.remove(sKey);
        oRef.setValue(oHttpHeader);
    }
    
    /**
     * 校验http消息头
     * @param oParam
     *     header 请求响应header 
     * 	   key    要校验的头属性
     *     text   校验的字符串
     */
    public static void verifyHeader(Parameter oParam)
    {
        // "mode" picks the comparison, and "matched" says whether the step should pass on a match
        // (true) or on a non-match (false).
        Object oHeader = oParam.getObject("header");
        String  sKey   = oParam.getString("key");
        String  sExpectText   = oParam.getString("text");
        
        String sMode = oParam.getString("mode");
        boolean bMatched = oParam.getBoolean("matched");
        
        if (oHeader instanceof HttpHeader)
        {
            HttpHeader oHttpHeader = (HttpHeader)oHeader;
            // A missing key fails before any comparison, even when "matched" is false.
            if (!oHttpHeader.containsKey(sKey))
            {
                throw new RuntimeException("Parameter <header> can not contains Key " + sKey + ""); 
            }
            String actualText = oHttpHeader.get(sKey);
            
            boolean bIsMatched = false;
             // Mode names are compared exactly; any other value falls back to exact comparison.
             if (sMode.equals("精确匹配"))
            {
                bIsMatched = actualText.equals(sExpectText);
            }
            else if (sMode.equals("模糊匹配"))
            {
                bIsMatched = actualText.contains(sExpectText);
            }
            else if (sMode.equals("正则表达式匹配"))
            {
                // String.matches must cover the whole value. For example, "application/json;
                // charset=UTF-8" against "json" is true in 模糊匹配 but false here unless the pattern
                // is ".*json.*".
                bIsMatched = actualText.matches(sExpectText);
            }
             else 
             {
                 bIsMatched = actualText.equals(sExpectText);
             }
            
            // The step fails whenever the match result differs from the expected state, so
            // matched=false fails on a real match.
            if (bIsMatched != bMatched)
            {
                // VerifyException carries the actual and expected texts besides the message.
                throw new VerifyException("校验头域内容失败, "
                        +"实际值是["+actualText+"], "
                        +"期望值是["+sExpectText+"],"
                        +"预期匹配状态是["+bMatched+"].", 
                        actualText, sExpectText);
            }
        }
        else 
        {
            // Unlike addHeader and removeHeader, a string header is not parsed here.
            throw new RuntimeException("Parameter <header> must be a instance of HttpHeader ");
        }
    }
    
    /**
     * 向cookie集合内添加一个新的cookie
     * @param poParam
     * 		pre_cookie 已存在cookie对象，为 org.tn.qa.automation.component.http.HttpCookies 时在其上添加，否则新建
     *      name       cookie名称 
     *      value      cookie的值
     *      path       cookie路径
     *      domain     cookie域名
     *      secure     是否是安全链路
     *      cookie     往哪个存放cookie的变量名称里面写入
     */
    public static void addCookie(Parameter poParam)
    {
        // An HttpCookies in "pre_cookie" is extended as it stands; any other value, including
        // none, starts a new set.
        Object oCookie = poParam.getObject("pre_cookie");
        String  sName   = poParam.getString("name");
        String  sValue = poParam.getString("value");
        String  sPath   = poParam.getString("path");
        String  sDomain = poParam.getString("domain");
        boolean  bSecure = poParam.getBoolean("secure");
        String sCookie = poParam.getString("cookie");
        Reference<HttpCookies> oRef = Reference.refer(sCookie);
        
        //如果用户输入oCookie为 org.tn.qa.automation.component.http.HttpCookies ，则直接add，如果为新建直接new即可
        HttpCookies oHttpCookies = oCookie instanceof HttpCookies ? (HttpCookies)oCookie : new HttpCookies();
        // The arguments are passed as name, value, domain, path, secure, which differs from the
        // order the inputs are read in.
        oHttpCookies.add(sName,sValue,sDomain,sPath,bSecure);
        // Logs only the number of cookies now in the set.
        logger.info(String.valueOf(oHttpCookies.getList().size()));
        // The set is stored under the name in "cookie", ready to pass as the "cookie" input of
        // doPost, doPut or doGet.
        oRef.setValue(oHttpCookies);
    }
	
    
}
