/*
 * Runs shell commands on remote hosts over SSH for the keyword layer, in two styles. The
 * alias-based keywords keep SSH objects in a static map: connectSSH registers one, the run
 * keywords execute commands on it, and closeSSH closes its channel and drops the entry. getLogInfo
 * instead opens a fresh JSch session from its own parameters. It builds a command from cmd, regex
 * or contains, reads the whole output and stores the last line through a Reference. getLogInfo1
 * follows the same flow but only prints, keeps nothing, and is driven by main.
 */
package org.tn.qa.automation.keyword;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tn.qa.automation.component.ssh.SSH;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.param.Reference;

/**
 * 描述:SSH类关键字实现
 */
public class SshKeyword {
	/**
	 * Keyed by alias; connectSSH replaces any earlier entry that has the same alias.
	 */
	private static Map<String, SSH> moSSHPool = new HashMap<String, SSH>();
	public static ILogger moLogger = Logger.getLogger();

	/**
	 * 描述:连接SSH实例<br>
	 * 属性:<br>
	 * alias-连接SSH服务器别名<br>
	 * IP-主机IP<br>
	 * port-端口号<br>
	 * user-用户名<br>
	 * passwd-密码<br>
	 * shellType-shell类型<br>
	 */
	public static void connectSSH(Parameter poParam) {
		String sAlias = poParam.getString("alias");
		String sIp = poParam.getString("IP");
		Integer iPort = poParam.getInt("port");
		String sUser = poParam.getString("user");
		String sPasswd = poParam.getString("passwd");
		String sShellType = poParam.getString("shellType");

		SSH oSsh = new SSH(sIp, iPort, sUser, sPasswd, sShellType);
		moSSHPool.put(sAlias, oSsh);

	}

	/**
	 * 描述:关闭指定别名的SSH通道<br>
	 * 属性:<br>
	 * alias-连接SSH服务器别名<br>
	 */
	public static void closeSSH(Parameter poParam) {
		String sAlias = poParam.getString("alias");
		SSH oSsh = moSSHPool.get(sAlias);
		// The alias must be registered; an unknown alias yields null, and the close call fails
		// before the entry is removed.
		oSsh.closeChannel();
		moSSHPool.remove(sAlias);
	}

	/**
	 * 描述:远程执行命令<br>
	 * 属性:<br>
	 * alias-服务器连接SSH别名<br>
	 * cmd-linux命令<br>
	 * 用例:runCmdWithoutResult:一条简单的echo命令<br>
	 */
	public static void runCmdWithoutResult(Parameter poParam) {
		String sAlias = poParam.getString("alias");
		String sCmd = poParam.getString("cmd");
		SSH oSsh = moSSHPool.get(sAlias);
		oSsh.runCmd(sCmd);
	}

	/**
	 * 描述:远程执行命令<br>
	 * 属性:<br>
	 * alias-服务器连接SSH别名<br>
	 * cmd-linux命令<br>
	 * result-cmd执行结果<br>
	 * 用例:runCmdWithResult:一条简单的echo命令<br>
	 */
	public static void runCmdWithResult(Parameter poParam) {
		String sAlias = poParam.getString("alias");
		String sCmd = poParam.getString("cmd");
		Reference<String> oResult=Reference.refer(poParam.getString("result"));
		SSH oSsh = moSSHPool.get(sAlias);
		oSsh.runCmd(sCmd);
		// The output is taken from the SSH object after runCmd, so the command has to run on that
		// same object before its result is read.
		String sResult = oSsh.getCmdResult();
		// Empty output is treated as a failure and thrown, so a command that succeeds silently
		// still raises an error here.
		if (sResult.length() == 0 || sResult.equals(null)) {
			throw new RuntimeException(
					"Failed to return cmd result.Because the result is null,please check.");
		} else {
			oResult.setValue(sResult);
		}
	}
	
	/**
	 * 描述:根据筛选条件查询日志信息，并返回最后一条日志<br>
	 * 属性:<br>
	 * filePath-日志文件的路径<br>
	 * contains-日志中包含的字符串<br>
	 * regex-正则表达式匹配行<br>
	 * cmd-日志统计的指定命令<br>
	 * result-cmd执行结果<br>
	 */
	
	public static void getLogInfo(Parameter poParam){
		String server = poParam.getString("server");
		String userName = poParam.getString("username");
		String password = poParam.getString("password");
		String filePath= poParam.getString("filePath");
		String contains= poParam.getString("contains");
		String rowNum= poParam.getString("rowNum");
		String cmd = poParam.getString("cmd");
		String regex = poParam.getString("regex");
		String sResult = poParam.getString("result"); 
		Reference<String> ref=Reference.refer(sResult);
		System.out.println(contains);
		List<String> lines = new ArrayList<String>();
		Session session = null;
		BufferedReader in = null;
		ChannelExec channel = null;
		JSch ssh = new JSch();
		
		try {
		    // Because StrictHostKeyChecking is set to yes, the server key must already be in the
		    // known-hosts file named by Path, or connect fails with a JSchException.
		    ssh.setKnownHosts(Path.getKnownHostsPath());
		    session = ssh.getSession(userName, server);
		    session.setPassword(password);
		    session.setConfig("StrictHostKeyChecking", "yes");
		    session.connect();
		    
		    channel = (ChannelExec) session.openChannel("exec");
		    in = new BufferedReader(new InputStreamReader(channel.getInputStream()));
		    
		
		    // The priority is cmd, then regex, then contains; if none of them is given, the
		    // command stays an empty string.
		    String sCmd = "";
		    if (cmd != null && cmd.trim().length() > 0){
		    	sCmd = cmd;
		    }else if( regex != null && regex.trim().length() != 0){
			    	// Double quotes in the regex are escaped so it stays one shell argument; for
			    	// regex a"b and file f the command is grep -n "a\"b" f, which prefixes each
			    	// match with its line number.
			    	sCmd = "grep -n " + "\""+regex.replace("\"", "\\\"") +"\" "+ filePath;
			    }else if( contains != null && contains.trim().length() > 0 ){
			    	// Keeps only lines that begin with an HH:MM:SS. timestamp and later contain
			    	// the text; rowNum is pasted unquoted between grep and the pattern, so a value
			    	// such as -A 2 acts as grep options.
			    	sCmd = "cat " + filePath + " |grep  "+rowNum+"  "+ "\"^[0-9][0-9]:[0-9][0-9]:[0-9][0-9]\\..*" + contains.replace("\"","\\\"") + "\""; 
		    	}
		    		   
		
		    	
		    System.out.println(sCmd);
		    channel.setCommand(sCmd);      
		    channel.connect();
		
		    String msg;
		    // Reading until end of stream waits for the remote command to finish and close its
		    // output.
		    while((msg = in.readLine())!=null ){
		    	lines.add(msg);
		    }
		} catch (JSchException | IOException e) {
			// SSH and IO failures are rethrown with the server and the file; the finally block
			// runs before the exception leaves the method.
			throw new RuntimeException("获取日志失败！服务器<" + server + ">,文件<" + filePath + ">", e);
		} finally{
		    if (channel != null) {
		    	channel.disconnect();
		    }
		    if (session != null) {
		    	session.disconnect();
		    }
		    System.out.println(lines);
		    // The last collected line becomes the result, and with no output the reference is left
		    // unchanged. After a failure, any lines already read still set it before the exception
		    // propagates.
		    if (!lines.isEmpty()) {
		    	ref.setValue(lines.get(lines.size() - 1));
		    }
		} 
	}

	/**
	 * Manual trial entry point that calls getLogInfo1 directly with fixed inputs.
	 */
	public static void main(String[] args){ 
		String sContains ="{\"success\":false,\"errorCode\":190500,\"msg\":\"保存失败\",\"data\":null}}";
		String regex = "";
		System.out.println(sContains);
		
		String server = "10.10.30.207";
		String userName = "devuser";
		String password = "<password>";
		String filePath= "/opt/sample/logs/tomcat/app/tomcat_prd_nm/prd-log.log";
		String cmd=null;
	
		getLogInfo1(server, userName, password, filePath, sContains,  regex, cmd);
		Parameter po = new Parameter();
		po.setParam("server", server);
		po.setParam("username", userName);
		po.setParam("password", password);
		po.setParam("filePath", filePath);
		po.setParam("contains", sContains);
		po.setParam("cmd", "");
		po.setParam("regex", "");
		po.setParam("result", "");

		}
	/**
	 * Follows the same session and channel flow as getLogInfo, but it prints each line with a
	 * counter and keeps the list local. Errors are printed rather than thrown, and nothing is
	 * returned.
	 */
	public static void getLogInfo1(String server,String userName,String password, String filePath,String contains,String regex,String cmd){
		System.out.println("server:"+server);
		System.out.println("userName:"+userName);
		System.out.println("password:******");
		System.out.println("filePath:"+filePath);
		System.out.println("contians:"+contains);
		List<String> lines = new ArrayList<String>();
	
		Session session = null;
		BufferedReader in = null;
		ChannelExec channel = null;
		JSch ssh = new JSch();
		
		try {
		    ssh.setKnownHosts(Path.getKnownHostsPath());
		    session = ssh.getSession(userName, server);
		    session.setPassword(password);
		    session.setConfig("StrictHostKeyChecking", "yes");
		    session.connect();
		    
		    channel = (ChannelExec) session.openChannel("exec");
		    in = new BufferedReader(new InputStreamReader(channel.getInputStream()));
		    
		
		    String sCmd =null ;
		    if (cmd != null && cmd.trim().length() > 0){
		    	 sCmd = cmd;
		    }else if( regex != null && regex.trim().length() != 0){
			    	// Case-insensitive grep with the regex left unquoted, so the shell splits it
			    	// on spaces.
			    	sCmd = "grep -i "+ regex + " " + filePath;
			    }else if( contains != null && contains.trim().length() !=0 ){
			    	// fgrep matches contains as fixed text rather than a pattern; with no filter
			    	// at all, cat prints the whole file.
			    	sCmd = "cat " + filePath + " |fgrep   " + contains ; 	
			    	}else{
			    		sCmd = "cat " + filePath ;
			    	}
		
		    	
		    System.out.println("cmd2:"+sCmd);
		    channel.setCommand(sCmd);      
		    channel.connect();
		
		    int i=0;
		    String msg;
		       
		    while((msg = in.readLine())!=null ){
		    	System.out.println(i++ +"msg:"+msg);
		    	lines.add(msg);
		    }
		} catch (JSchException e) {
			System.out.println(1);
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println(2);
			e.printStackTrace();
		} finally{
		    if (channel != null) {
		    	channel.disconnect();
		    }
		    if (session != null) {
		    	session.disconnect();
		    }
		} 
	}
}
