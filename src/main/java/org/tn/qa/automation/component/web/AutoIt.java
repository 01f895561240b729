/*
 * Runs external programs, mainly compiled AutoIt scripts, from the command line. exeAu3 quotes
 * each argument, starts the program and lets a StreamGobbler thread log its output and record its
 * exit code; if no code is recorded within three minutes, the kill-all script is run for
 * saplogon.exe and CallSAP.exe. The public WindowsElements* wrappers store the script path and
 * text in static fields, which the private WindowsElements then reads to build its argument array.
 */
package org.tn.qa.automation.component.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.openqa.selenium.TimeoutException;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;

public class AutoIt {
	
	private static ILogger log = Logger.getLogger();
	private static String mAu3Path = "";
	private static String mText = "";	
    public static String CLICK = "CLICK";
	public static String INPUT = "INPUT";
	public static String FOCUS = "FOCUS";
	
	/**
	 * Call the compiled autoit script(exe)
	 * @param psAu3Path path of the exe
	 * @param args arguments, each passed in quotes
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static void exeAu3(String psAu3Path,String... args) throws IOException, InterruptedException {
        Runtime mRt = Runtime.getRuntime();//获取模拟调用对象
        // The command starts with a space, and each argument is added inside double quotes with a
        // space after it, so args "a" and "b c" append ` "a" "b c" ` to the path.
        String cmd = " ";
        for(int i = 0; i < args.length; i++){
        	cmd += '\"';
        	cmd += args[i];
        	cmd += '\"';
        	cmd += " ";
        }
       log.trace(psAu3Path + cmd);      
       System.out.println(psAu3Path + cmd);
       Process process = mRt.exec(psAu3Path + cmd);
       StreamGobbler stream = new StreamGobbler(process);
       stream.start();
       try{
	       // Waits at most 1000*60*3 ms, three minutes, for the reader thread; mExitValue stays -1
	       // until the process has ended and its output is drained, so -1 here is treated as a
	       // timeout.
	       stream.join(1000 * 60*3);
	       if(stream.getExitValue() == -1){
	    	   throw new TimeoutException();
	       }
       }catch(TimeoutException e){
    	   log.warn("Au3 exe timeout ");
    	   // This recursive call runs the kill-all script with its own three-minute wait.
    	   exeAu3(Path.getKillAllPath(),"saplogon.exe","CallSAP.exe");
       }
	}
	
    private static void WindowsElements(String mID,String mOperator) throws IOException, InterruptedException { 
    	Runtime mRt = Runtime.getRuntime();//获取模拟调用对象    
    	// Each argument is passed as it is, so a text with spaces stays one argument.
    	String[] cmd = {mAu3Path};
    	// Any other operator leaves cmd holding only the script path.
    	if(mOperator.equals(CLICK) || mOperator.equals(FOCUS)) {
    		cmd = new String[] {mAu3Path, mID, mOperator};
    	}else if(mOperator.equals(INPUT)) {
    		cmd = new String[] {mAu3Path, mID, INPUT, mText};
    	}
    	// An empty script path runs nothing; otherwise this blocks until the script exits.
    	if(!mAu3Path.equals("")) {
    		Process process = mRt.exec(cmd);  
            process.waitFor();
    	}
    }
    
    public static void WindowsElementsClick(String oAu3Path, String oID, String oOperator) throws IOException, InterruptedException { 
    	mAu3Path = oAu3Path;
    	WindowsElements(oID.trim(),CLICK);
    }
    
    public static void WindowsElementsInputText(String oAu3Path, String oID, String oText) throws IOException, InterruptedException { 
    	mAu3Path = oAu3Path;
    	mText = oText.trim();
    	WindowsElements(oID.trim(),INPUT);
    }
    
    public static void WindowsElementsFocus(String oAu3Path, String oID) throws IOException, InterruptedException { 
    	mAu3Path = oAu3Path;
    	WindowsElements(oID.trim(),FOCUS);
    }
    
    /**
     * Reads the child's standard output to its end before waiting for the exit code; if
     * interrupted, it destroys the process and the exit value stays -1.
     */
    static class StreamGobbler extends Thread{
    	
    	Process mProcess = null;
    	int mExitValue = -1;
    	
    	public StreamGobbler(Process oProcess){
    		this.mProcess = oProcess;
    	}
    	
    	public int getExitValue() {
    		return mExitValue;
    	}
    	
    	public void run(){
    		try{
        		InputStreamReader isr = new InputStreamReader(mProcess.getInputStream());
    		    BufferedReader br = new BufferedReader(isr);
    		    String line = null;
    		    while ((line = br.readLine()) != null) {
    		    	log.trace("Debug:" + line);
    		    }
    		    mExitValue = mProcess.waitFor();
    		}catch(IOException e){
    			throw new RuntimeException("Failed to read file:IOException,please check!",e);
    		}catch(InterruptedException e){
    			mProcess.destroy();
    		}
    	}
    	
    }

}
