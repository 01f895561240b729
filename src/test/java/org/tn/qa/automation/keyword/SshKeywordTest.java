package org.tn.qa.automation.keyword;

import static org.tn.qa.automation.Params.param;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Logger;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;
import org.tn.qa.automation.component.common.Utility;
import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.param.Reference;

/** An embedded SSH server on 127.0.0.1:22, as getLogInfo takes no port. */
public class SshKeywordTest {

	/**
	 * Every file the tests make, from the host key to the known hosts files and logs, lives under
	 * the project's ssh folder.
	 */
	private static final String DIR = ProjectRunner.getProjectPath() + "/ssh";

	private SshServer moServer;

	@BeforeClass
	public void startServer() throws Exception {
		new File(DIR).mkdirs();
		moServer = SshServer.setUpDefaultServer();
		moServer.setHost("127.0.0.1");
		moServer.setPort(22);
		// The provider generates a host key on first use and keeps it in host.key, so later runs
		// reuse the same key.
		SimpleGeneratorHostKeyProvider oKeys = new SimpleGeneratorHostKeyProvider(Paths.get(DIR, "host.key"));
		moServer.setKeyPairProvider(oKeys);
		moServer.setPasswordAuthenticator((psUser, psPassword, poSession) -> "tester".equals(psUser) && "secret".equals(psPassword));
		// Like a real server, each command runs through the shell, so pipes work.
		moServer.setCommandFactory((poChannel, psCmd) -> new ProcessShellFactory("/bin/sh", "/bin/sh", "-c", psCmd).createShell(poChannel));
		moServer.start();
		// the server's host key is trusted through a known hosts file
		Files.writeString(Paths.get(DIR, "known_hosts"), "127.0.0.1 " + PublicKeyEntry.toString(oKeys.loadKeys(null).iterator().next().getPublic()) + "\n");
		// Pointing the property at another file changes what the keywords accept, as
		// refusesUnknownHostsAndReportsFailures shows, so every connection depends on this value.
		System.setProperty("ssh.known.hosts", DIR + "/known_hosts");
	}

	@AfterClass(alwaysRun = true)
	public void stopServer() throws Exception {
		System.clearProperty("ssh.known.hosts");
		// The true argument stops the server at once, without waiting for open sessions to close.
		moServer.stop(true);
	}

	@Test
	public void runsCommands() throws Exception {
		File oMark = new File(DIR, "mark.txt");
		// Removing an earlier run's file keeps the poll below from passing on old content.
		oMark.delete();
		SshKeyword.connectSSH(param("alias", "ssh", "IP", "127.0.0.1", "port", 22, "user", "tester", "passwd", "secret", "shellType", "exec"));
		SshKeyword.runCmdWithoutResult(param("alias", "ssh", "cmd", "echo done > " + oMark));
		// runCmdWithoutResult may return before the remote command finishes, so the test polls up
		// to 50 times 100 ms, about 5 seconds, for the file to fill.
		for (int i = 0; i < 50 && oMark.length() == 0; i++) {
			Thread.sleep(100);
		}
		Assert.assertEquals(Files.readString(oMark.toPath()), "done\n");
		SshKeyword.runCmdWithResult(param("alias", "ssh", "cmd", "echo one; echo two", "result", "sshOut"));
		// The two lines of output keep their inner newline but lose the final one.
		Assert.assertEquals(Reference.referValue("sshOut"), "one\ntwo");
		// a command that prints nothing
		Assert.expectThrows(RuntimeException.class,
				() -> SshKeyword.runCmdWithResult(param("alias", "ssh", "cmd", "true", "result", "sshOut")));
		SshKeyword.closeSSH(param("alias", "ssh"));
	}

	/**
	 * The 20-second limit ends the test if a read waits for output that never comes.
	 */
	@Test(timeOut = 20000)
	public void runCmdWithResultEachTime() {
		// JSch warns when a channel's output is taken after it connected; a pause there lets the output come first
		Logger oLogger = JSch.getLogger();
		// The logger reports only warnings and delays just the one warning that marks output taken
		// before connect, so each run in the loop meets that race.
		JSch.setLogger(new Logger() {
			public boolean isEnabled(int piLevel) {
				return piLevel == WARN;
			}

			public void log(int piLevel, String psMessage) {
				if (psMessage.contains("before connect()"))
					Utility.sleep(300);
			}
		});
		try {
			SshKeyword.connectSSH(param("alias", "sshEach", "IP", "127.0.0.1", "port", 22, "user", "tester", "passwd", "secret", "shellType", "exec"));
			// Ten commands on one connection must each return their own output, "run0" to "run9",
			// with nothing left over from the run before.
			for (int i = 0; i < 10; i++) {
				SshKeyword.runCmdWithResult(param("alias", "sshEach", "cmd", "echo run" + i, "result", "sshRun"));
				Assert.assertEquals(Reference.referValue("sshRun"), "run" + i);
			}
			SshKeyword.closeSSH(param("alias", "sshEach"));
		} finally {
			// Restoring the previous logger keeps the pause out of the other tests.
			JSch.setLogger(oLogger);
		}
	}

	@Test
	public void getLogInfo() throws Exception {
		File oLog = new File(DIR, "app.log");
		// Of the five lines, the second, third and fourth contain "failed", and the third has no
		// timestamp.
		Files.write(oLog.toPath(), List.of("10:00:01.100 INFO order=1 paid", "10:00:02.200 WARN order=2 failed",
				"retry of order=2 failed", "10:00:03.300 INFO order=3 failed", "10:00:04.400 INFO order=4 paid"));
		Parameter oParam = param("server", "127.0.0.1", "username", "tester", "password", "secret", "filePath", oLog.getPath(),
				"contains", "failed", "result", "sshLog");
		SshKeyword.getLogInfo(oParam);
		// Several lines contain "failed", and the result is the last of them, the fourth.
		Assert.assertEquals(Reference.referValue("sshLog"), "10:00:03.300 INFO order=3 failed");
		// The same Parameter is reused, so "contains" is still set, yet the result follows the
		// regex alone.
		oParam.setParam("regex", "order=[0-9] paid");
		SshKeyword.getLogInfo(oParam);
		Assert.assertEquals(Reference.referValue("sshLog"), "5:10:00:04.400 INFO order=4 paid");
		// With cmd, regex and contains all set, cmd decides and its output is returned as is.
		oParam.setParam("cmd", "head -n 1 " + oLog);
		SshKeyword.getLogInfo(oParam);
		Assert.assertEquals(Reference.referValue("sshLog"), "10:00:01.100 INFO order=1 paid");
		// no matching line leaves the variable as it was
		SshKeyword.getLogInfo(param("server", "127.0.0.1", "username", "tester", "password", "secret", "filePath", oLog.getPath(),
				"contains", "refunded", "result", "sshNone"));
		// "sshNone" was never set before, so null shows that nothing was written.
		Assert.assertNull(Reference.referValue("sshNone"));
		// no cmd, regex or contains runs an empty command
		SshKeyword.getLogInfo(param("server", "127.0.0.1", "username", "tester", "password", "secret", "filePath", oLog.getPath(),
				"result", "sshNone"));
		Assert.assertNull(Reference.referValue("sshNone"));
	}

	@Test
	public void refusesUnknownHostsAndReportsFailures() throws Exception {
		RuntimeException e = Assert.expectThrows(RuntimeException.class, () -> SshKeyword.getLogInfo(param("server", "127.0.0.1",
				"username", "tester", "password", "wrong", "filePath", "/x.log", "contains", "x", "result", "sshFail")));
		// A wrong password surfaces as a RuntimeException whose cause is the JSchException.
		Assert.assertTrue(e.getCause() instanceof JSchException, String.valueOf(e));
		File oUnknown = new File(DIR, "known_hosts_none");
		// An empty known hosts file knows no host, so the server's key is unknown to the client.
		Files.writeString(oUnknown.toPath(), "");
		System.setProperty("ssh.known.hosts", oUnknown.getPath());
		try {
			Assert.expectThrows(RuntimeException.class, () -> SshKeyword.connectSSH(param("alias", "sshUnknown", "IP", "127.0.0.1",
					"port", 22, "user", "tester", "passwd", "secret", "shellType", "exec")));
			e = Assert.expectThrows(RuntimeException.class, () -> SshKeyword.getLogInfo(param("server", "127.0.0.1", "username",
					"tester", "password", "secret", "filePath", "/x.log", "cmd", "echo x", "result", "sshFail")));
			Assert.assertTrue(e.getCause() instanceof JSchException, String.valueOf(e));
		} finally {
			// Pointing back at the file from startServer lets the other tests in the class connect
			// again.
			System.setProperty("ssh.known.hosts", DIR + "/known_hosts");
		}
	}
}
