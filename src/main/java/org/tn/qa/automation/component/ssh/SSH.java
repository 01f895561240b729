package org.tn.qa.automation.component.ssh;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;

/**
 * Holds one JSch session and the channel last opened on it. Creating an instance connects at once.
 */
public class SSH {
	/**
	 * The session of the SSH.
	 */
	private Session moSession = null;

	/**
	 * The channel related with the session.
	 */
	private Channel moChannel = null;

	/**
	 * The output of the last command, taken before its channel connects.
	 */
	private InputStream moCmdOutput = null;

	/**
	 * The SFTP channel type.
	 */
	public static final String CHANNEL_TYPE_SFTP = "sftp";

	public static final String CHANNEL_TYPE_EXEC = "exec";

	public static final String CHANNEL_TYPE_SHELL = "shell";

	/**
	 * The config key of the host key checking.
	 */
	private static final String HOSTKEY_CHECKING = "StrictHostKeyChecking";

	/**
	 * The IP.
	 */
	private String msIp;

	/**
	 * The Port.
	 */
	private Integer miPort;

	/**
	 * The username.
	 */
	private String msUser;

	/**
	 * The password.
	 */
	private String msPassword;

	private String msShellType;

	public static ILogger moLogger = Logger.getLogger();

	/**
	 * Connects the session, then opens a channel of the given type. Any failure is thrown as a
	 * RuntimeException before the object is usable.
	 */
	public SSH(String psIp, Integer piPort, String psUser, String psPassword, String psShellType) {
		this.msIp = psIp;
		this.miPort = piPort;
		this.msUser = psUser;
		this.msPassword = psPassword;
		this.openSession();
		this.openChannel(psShellType);
	}

	/**
	 * Open a SSH session.
	 */
	public void openSession() {
		JSch jsch = new JSch();
		try {
			// The server's host key must stand in the known hosts file.
			jsch.setKnownHosts(Path.getKnownHostsPath());
			moSession = jsch.getSession(msUser, msIp, miPort);
		} catch (JSchException e) {
			throw new RuntimeException("An JSCH Error Occurred: error cause is: " + e.getCause());
		}
		moSession.setPassword(msPassword);
		Properties config = new java.util.Properties();
		// With "yes", connect throws if the host key is unknown or differs from the known hosts
		// entry.
		config.put(HOSTKEY_CHECKING, "yes");
		moSession.setConfig(config);
		try {
			moSession.connect();
		} catch (JSchException e) {
			throw new RuntimeException("An JSCH Exception Occurred: error cause is: " + e.getCause(), e);
		}
	}

	/**
	 * Open a channel of the given type on the SSH session.
	 * 
	 * @param psShellType
	 *            The shell type.
	 * @return Get the channel related to the SSH session.
	 */
	public Channel openChannel(String psShellType) {
		// Each call replaces moChannel, so closeChannel only reaches the channel opened last.
		msShellType = psShellType;
		if (null != moSession) {
			try {
				moChannel = moSession.openChannel(msShellType);
				return moChannel;
			} catch (JSchException e) {
				throw new RuntimeException("getChannel failed. An JSCH Exception Occurred: error cause is: "
						+ e.getCause());
			}
		} else {
			throw new RuntimeException("Failed to get channel,Session must be not null." + psShellType);
		}

	}

	/**
	 * Close the session and channel.
	 */
	public void closeChannel() {
		if (moChannel != null) {
			moChannel.disconnect();
		}
		if (moSession != null) {
			moSession.disconnect();
		}
	}

	/**
	 * Opens a new exec channel for every command and returns without waiting for it to finish. The
	 * output stream is attached before connect, so output produced at start is not missed. Read it
	 * with getCmdResult.
	 */
	public void runCmd(String cmd) {
		ChannelExec channelExec = (ChannelExec) openChannel(SSH.CHANNEL_TYPE_EXEC);
		channelExec.setCommand(cmd);
		try {
			moCmdOutput = channelExec.getInputStream();
			channelExec.connect();
		} catch (JSchException | IOException e) {
			throw new RuntimeException("Failed to connect channel exec. " + e);
		}
	}

	/**
	 * Must follow runCmd. Blocks until the remote side closes the output. No output gives "", and
	 * a trailing line break is dropped: "a\nb\n" gives "a\nb".
	 */
	public String getCmdResult() {
		String executeInfo = "";
		String sLine = null;
		int iLines = 0;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(moCmdOutput));
			while ((sLine = reader.readLine()) != null) {
				// Lines are joined with a line break between them.
				executeInfo += (iLines++ == 0 ? "" : "\n") + sLine;
			}
		} catch (IOException e) {
			throw new RuntimeException("Failed to get the cmd result." + e);
		}
		return executeInfo;
	}

}
