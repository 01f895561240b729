package org.tn.qa.automation.component.jna;

import java.util.concurrent.TimeUnit;

import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;

import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;

/**
 * Windows windows through JNA's User32. Windows only.
 */
public class Win32Util {

	private static ILogger logger = Logger.getLogger();

	private static final long POLL_INTERVAL = 200L;

	/**
	 * Find the window of a class, polling until it is found or the time is up.
	 * @param psClassName the window class, e.g. "#32770" for a dialog
	 * @param plTimeout how long to look
	 * @param poUnit the unit of plTimeout
	 * @return the window, null when none was found in time
	 */
	public static WinDef.HWND findHandleByClassName(String psClassName, long plTimeout, TimeUnit poUnit) {
		long lEnd = System.currentTimeMillis() + poUnit.toMillis(plTimeout);
		// do/while looks at least once, so a timeout of 0 still gets one lookup.
		do {
			WinDef.HWND oHandle = User32.INSTANCE.FindWindow(psClassName, null);
			if (oHandle != null) {
				return oHandle;
			}
			try {
				Thread.sleep(POLL_INTERVAL);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and the search stops; the call then returns null,
				// as for a timeout.
				Thread.currentThread().interrupt();
				break;
			}
		} while (System.currentTimeMillis() < lEnd);
		logger.warn("Window of class <" + psClassName + "> is not found in " + plTimeout + " " + poUnit);
		return null;
	}

	/**
	 * Ask a window to close.
	 * @param poHandle the window; nothing is done for null
	 */
	public static void closeWindow(WinDef.HWND poHandle) {
		if (poHandle != null) {
			// PostMessage does not wait for the window to handle WM_CLOSE, so the window may still
			// be open on return.
			User32.INSTANCE.PostMessage(poHandle, WinUser.WM_CLOSE, null, null);
		}
	}
}
