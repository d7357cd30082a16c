package org.cyrimex.eclipse.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * Starts the workbench of start-eclipse.sh with the plug-in bundle and the test bundle of package debugprobe,
 * with the stand-in interpreter (stubs/interpreter/bin) on PATH: a project is run by its launch shortcut and by
 * a launch configuration (start and ini file relative to its root dir), then debugged over loopback (breakpoint
 * toggled in the editor, hit shown in the Debug view, the editor, the value stack view and the debug hover; a
 * breakpoint disabled before the launch, enabled, disabled and removed in the session; steps into, return and
 * over with their events; suspend and resume; a breakpoint moved by the debuggee, with its label, column and
 * stop at the new line, toggled off there; one refused by the debuggee; terminate), and a running interpreter is
 * found by the attach configuration's process tab, attached and disconnected.
 */
public class WorkbenchDebugLaunchTest {

	@Test
	public void projectRunsAndDebugsInTheWorkbench() throws Exception {
		Path target = Workbench.TARGET;
		// The interpreter's bin directory, two levels above target.
		Path bin = target.resolve("../../stubs/interpreter/bin").normalize();
		Path project = target.resolve("debugprobe-project");
		Path workspace = target.resolve("debugprobe-workspace");
		Path out = target.resolve("debugprobe.properties");
		// Project, workspace and output start fresh, so nothing from an earlier run is asserted.
		Workbench.deleteTree(project);
		Workbench.deleteTree(workspace);
		Files.deleteIfExists(out);
		write(project, "main.cxp", "project\n");
		write(project, "test.ini", "[ini]\n");
		write(project, "Projects/dbg.cxp", "project\n");
		write(project, "System/dbg/dbg.ini", "[ini]\n");
		write(project, "AppsWH/main.mod", "Module(Start)\n  Print(top)\n  Print(\"back\")\n");
		write(project, "AppsWH/lib.mod", "Module(Helper)\n\n\n  Print(7)\n");
		write(project, "debug.script", String.join("\n", "title Workbench", "start 1500", "delay 300", "timeout 60",
				"call AppsWH/main.mod Start main Start", "  stmt 2 3 5 s:\"hello\" i:42",
				"  call AppsWH/lib.mod Helper lib Helper", "    stmt 4 3 5 i:7", "  end",
				"  stmt 3 3 5 s:\"back\"", "end", ""));
		int port;
		// A free port is found by binding to port 0. The socket is closed before the port is used,
		// so the port is not held in between.
		try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		Path probe = Workbench.pack(target.resolve("org.cyrimex.eclipse.host.debugprobe_1.0.0.jar"),
				Paths.get("src/test/debug-probe-bundle"), "plugin.xml", "debugprobe");
		// bin goes first on PATH, so the launches and the probe find cx_osr and cx_npr there.
		Map<String, String> env = Map.of("PATH", bin + ":" + System.getenv("PATH"), "ECLIPSE_VMARGS",
				"-Dcyrimex.probe.out=" + out + " -Dcyrimex.debugprobe.dir=" + project + " -Dcyrimex.debugprobe.port=" + port
						+ " -Dcom.sun.corba.ee.ORBServerHost=127.0.0.1 -Dcyrimex.debug.address=127.0.0.1");
		// -1 from run means the workbench had to be killed after 400 s.
		assertEquals("exit code of start-eclipse.sh (see target/debugprobe-workbench.log)", 0,
				Workbench.run(workspace, 240, target.resolve("debugprobe-workbench.log"), env, probe));
		Properties r = Workbench.read(out);
		assertEquals(null, r.getProperty("error"));
		// The shortcut runs the project's Projects/dbg.cxp, while the launch configuration runs
		// main.cxp.
		assertTrue(r.getProperty("shortcut.console"), r.getProperty("shortcut.console").endsWith("cx_osr: dbg.cxp ended"));
		assertEquals("0", r.getProperty("run.exit"));
		assertTrue(r.getProperty("run.console"), r.getProperty("run.console").endsWith("cx_npr: main.cxp ended"));
		assertEquals("1", r.getProperty("breakpoints"));
		assertEquals("1", r.getProperty("debug.targets"));
		assertEquals("Start:2", r.getProperty("hit.frame"));
		assertEquals("2", r.getProperty("hit.values"));
		assertEquals("L/dbg/AppsWH/main.mod", r.getProperty("hit.source"));
		assertEquals("Start:2", r.getProperty("debugview.context"));
		assertEquals("main.mod:2", r.getProperty("editor.line"));
		assertEquals("2", r.getProperty("stackview.rows"));
		assertEquals("top = 42", r.getProperty("hover"));
		assertEquals("top|Integer|42", r.getProperty("stackview.top"));
		assertEquals("none RESUME SUSPEND/CLIENT_REQUEST", r.getProperty("run.disabled"));
		assertEquals("Helper:4 RESUME SUSPEND/BREAKPOINT SUSPEND/CLIENT_REQUEST", r.getProperty("run.enabled"));
		assertEquals("Helper:4 RESUME SUSPEND/STEP_END SUSPEND/CLIENT_REQUEST", r.getProperty("step.into"));
		assertEquals("Start:3 RESUME SUSPEND/STEP_END SUSPEND/CLIENT_REQUEST", r.getProperty("step.return"));
		assertEquals("Start:3 RESUME SUSPEND/STEP_END SUSPEND/CLIENT_REQUEST", r.getProperty("step.over"));
		// A suspend right after a resume can stop in either module.
		assertTrue(r.getProperty("suspend"), r.getProperty("suspend").matches("(Start|Helper):\\d RESUME SUSPEND/CLIENT_REQUEST"));
		assertEquals("none RESUME SUSPEND/CLIENT_REQUEST", r.getProperty("resume"));
		assertEquals("4", r.getProperty("moved.line"));
		assertEquals("lib.mod (Print on line 4)", r.getProperty("moved.label"));
		assertEquals("2", r.getProperty("moved.col"));
		assertEquals("Helper:4 RESUME SUSPEND/BREAKPOINT SUSPEND/CLIENT_REQUEST", r.getProperty("moved.stop"));
		assertEquals("none RESUME SUSPEND/CLIENT_REQUEST", r.getProperty("moved.removed"));
		assertEquals("false", r.getProperty("invalid.enabled"));
		// After the refused breakpoint is toggled off, only the first one is left.
		assertEquals("1", r.getProperty("breakpoints.left"));
		assertEquals("true", r.getProperty("debug.terminated"));
		// Toggled off after the debug session, no breakpoint is left.
		assertEquals("0", r.getProperty("breakpoints.removed"));
		assertEquals("1", r.getProperty("attach.threads"));
		assertEquals("true", r.getProperty("attach.disconnected"));
		// Disconnecting leaves the attached interpreter running.
		assertEquals("true", r.getProperty("attach.alive"));
	}

	static void write(Path dir, String name, String text) throws Exception {
		Files.createDirectories(dir.resolve(name).getParent());
		Files.writeString(dir.resolve(name), text);
	}
}
