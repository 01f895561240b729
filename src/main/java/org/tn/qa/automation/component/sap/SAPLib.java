/*
 * Drives the SAP GUI desktop client through its COM scripting interface, using JACOB. Construction
 * loads native libraries, restarts the logon program against a server, binds to the first session
 * of the first connection and maximizes the main window. loginSAP, inputTransCode and stopSAP each
 * rebind that session first, then find controls by scripting id through findById, which wraps them
 * as SAPObj. findById needs the session field to be set, and stopSAP releases the thread's COM
 * apartment after its last COM call.
 */
package org.tn.qa.automation.component.sap;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComFailException;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;
import com.sun.jna.platform.win32.WinDef;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.tn.qa.automation.component.common.Utility;
import org.tn.qa.automation.component.jna.Win32Util;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;

public class SAPLib {

    private static ILogger logger = Logger.getLogger();
    private String msPath;
    private String msIPAddr;
    private String msServerID;
    private String msServerPort;
    private String msGroup;
    /**
     * The scripting session handle: null until getSession or resetSession assigns it, and
     * dereferenced by every findById.
     */
    private ActiveXComponent session = null;

    public SAPLib(String psPath, String psIPAddr, String psServerID) {
        this.msPath = psPath;
        this.msIPAddr = psIPAddr;
        this.msServerID = psServerID;
        // The client must be started before the session can be bound, and the session must be
        // bound before findById can reach wnd[0].
        startSAP(0);
        getSession();
        findById("wnd[0]").maximize();
    }

    public SAPLib(String psPath, String psIPAddr, String psServerPort, String psGroup) {
        this.msPath = psPath;
        this.msIPAddr = psIPAddr;
        this.msServerPort = psServerPort;
        this.msGroup = psGroup;
        startSAP(1);
        getSession();
        findById("wnd[0]").maximize();
    }

    private void startSAP(int linkType) {
        try {
            String path = Path.getAppLibPath();
            logger.info("开始加载dll文件，文件地址" + path);
            // The library directory is added to the native search path before getSession creates
            // any COM object.
            addDir(path);
            Utility.sleep(2500L);
        } catch (IOException e) {
            throw new RuntimeException("加载dll文件失败，请确认！");
        }

        try {
            Runtime rt = Runtime.getRuntime();

            // Any running logon process is killed with its child processes; exec does not wait, so
            // the fixed sleeps give processes time to exit and to start.
            rt.exec("Taskkill /F /T /IM saplogon.exe");
            Utility.sleep(1000L);


            String cmd = this.msPath;
            if (linkType == 0) {
                cmd = cmd + " " + this.msIPAddr + " " + this.msServerID;
                logger.info("准备打开sap服务器，启动命令是： " + cmd);
            } else if (linkType == 1) {
                // For example, path P, address H, port 3600 and group G give "P /M/H/S/3600/G/G";
                // any linkType other than 0 or 1 launches the bare path.
                cmd = cmd + " " + "/M/" + this.msIPAddr + "/S/" + this.msServerPort + "/G/" + this.msGroup;
                logger.info("准备打开sap服务器，启动命令是： " + cmd);
            }

            rt.exec(cmd);
            Utility.sleep(6000L);
        } catch (IOException e) {
            throw new RuntimeException("打开SAP服务器失败，请检查服务器IP和serverID");
        }
    }

    /**
     * Binds lazily: only when no session is held does it set up a single-threaded COM apartment
     * and walk from the ROT entry to the scripting engine, then to child 0 (the connection) and
     * its child 0 (the session).
     */
    private ActiveXComponent getSession() {

        if (this.session == null) {
            ComThread.InitSTA();
            logger.info("now Session is null,get session begin.");
            ActiveXComponent SAPROTWr = new ActiveXComponent("SapROTWr.SapROTWrapper");
            Dispatch ROTEntry = SAPROTWr.invoke("GetROTEntry", "SAPGUI").toDispatch();
            Variant ScriptEngine = Dispatch.call(ROTEntry, "GetScriptingEngine");
            ActiveXComponent GUIApp = new ActiveXComponent(ScriptEngine.toDispatch());
            ActiveXComponent Connection = new ActiveXComponent(GUIApp.invoke("Children", 0).toDispatch());

            this.session = new ActiveXComponent(Connection.invoke("Children", 0).toDispatch());
            if (this.session != null) {
                logger.info("Succeed to get session.");
            }
        } else {
            logger.info("now session is not null,return...");
        }

        return this.session;
    }

    /**
     * Does the same walk as getSession but always, so the field now holds whatever is currently
     * the first session of the first connection.
     */
    public ActiveXComponent resetSession() {
        logger.info("reset SAP session");
        ComThread.InitSTA();

        ActiveXComponent SAPROTWr = new ActiveXComponent("SapROTWr.SapROTWrapper");
        Dispatch ROTEntry = SAPROTWr.invoke("GetROTEntry", "SAPGUI").toDispatch();
        Variant ScriptEngine = Dispatch.call(ROTEntry, "GetScriptingEngine");
        ActiveXComponent GUIApp = new ActiveXComponent(ScriptEngine.toDispatch());
        ActiveXComponent Connection = new ActiveXComponent(GUIApp.invoke("Children", 0).toDispatch());

        this.session = new ActiveXComponent(Connection.invoke("Children", 0).toDispatch());

        return this.session;
    }


    public void stopSAP() {
        logger.info("准备关闭SAP主窗口页面和服务登录窗口.");
        resetSession();
        // The non-throwing lookup checks for the main window; if it exists, it is closed, and the
        // popup button that may follow is pressed.
        if(findById("wnd[0]",false)!=null){
            findById("wnd[0]").close();

            if (findById("wnd[1]/usr/btnSPOP-OPTION1",false)!=null) {
                findById("wnd[1]/usr/btnSPOP-OPTION1").press();
            }
        }
        Utility.sleep(1000);

        // Waits up to ten seconds for a window of this class, which the log line names as the
        // logon window, and closes it.
        WinDef.HWND winSAPLogon = Win32Util.findHandleByClassName("#32770", 10L, TimeUnit.SECONDS);
        Win32Util.closeWindow(winSAPLogon);

        ComThread.Release();
    }


    public void loginSAP(String psUser, String psPasswd) {
        resetSession();
        findById("wnd[0]/usr/txtRSYST-BNAME").setText(psUser);
        findById("wnd[0]/usr/pwdRSYST-BCODE").setText(psPasswd);
        findById("wnd[0]/usr/pwdRSYST-BCODE").setFocus();
        findById("wnd[0]/usr/pwdRSYST-BCODE").caretPosition(6);
        findById("wnd[0]").sendVKey(0);

        // Short-circuiting keeps getText away from a missing popup; a popup carrying the
        // multi-logon notice is answered with option 2 and confirmed.
        if (findById("wnd[1]", false) != null && findById("wnd[1]").getText().contains("多次登录许可信息")) {
            logger.info("存在相同用户登录的情况，强制登录..");
            findById("wnd[1]/usr/radMULTI_LOGON_OPT2").select();
            findById("wnd[1]/usr/radMULTI_LOGON_OPT2").setFocus();
            findById("wnd[1]/tbar[0]/btn[0]").press();
        }
        Utility.sleep(2500L);
    }

    public void inputTransCode(String psTransCode) {
        resetSession();
        findById("wnd[0]").maximize();
        // The transaction code goes into the command field, and toolbar button 0 submits it.
        findById("wnd[0]/tbar[0]/okcd").setText(psTransCode);
        Utility.sleep(500);
        findById("wnd[0]/tbar[0]/btn[0]").press();
        Utility.sleep(500);//加载页面需要一定的时间，否则页面还没有加载完成就进行下一步的操作。
    }

    public SAPObj findById(String objName) {
        return new SAPObj(this.session.invoke("FindById", objName).toDispatch());
    }

    /**
     * With raiseException false, a COM lookup failure returns null instead of propagating, so
     * callers can test whether a control exists.
     */
    public SAPObj findById(String objName, boolean raiseException) {
        SAPObj obj = null;
        try {
            obj = new SAPObj(this.session.invoke("FindById", objName).toDispatch());
        } catch (ComFailException e) {
            if (!raiseException) return null;
            throw e;
        }
        return obj;
    }




    /**
     * Appends dirPath to the usr_paths array that ClassLoader searches for native libraries, by
     * swapping in a copy one slot longer. An equal entry already present returns early, so
     * repeated calls add nothing. A missing field or denied access becomes an IOException, which
     * startSAP rethrows as a RuntimeException.
     */
    private void addDir(String dirPath) throws IOException {
        try {
            Field field = ClassLoader.class.getDeclaredField("usr_paths");
            field.setAccessible(true);
            String[] paths = (String[]) field.get(null);
            for (int i = 0; i < paths.length; i++) {
                if (dirPath.equals(paths[i])) {
                    return;
                }
            }
            String[] tmp = new String[paths.length + 1];
            System.arraycopy(paths, 0, tmp, 0, paths.length);
            tmp[paths.length] = dirPath;
            field.set(null, tmp);
        } catch (IllegalAccessException e) {
            throw new IOException("Failed to get permissions to set library path");
        } catch (NoSuchFieldException e) {
            throw new IOException("Failed to get field handle to set library path");
        }
    }

}
