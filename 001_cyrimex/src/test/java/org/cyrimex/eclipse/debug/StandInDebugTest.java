package org.cyrimex.eclipse.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cyrimex.debug.shared.CodePosition;
import org.cyrimex.eclipse.debug.core.ClassixCppAdapter;
import org.cyrimex.eclipse.debug.model.DebugConnection;
import org.cyrimex.eclipse.debug.model.IVStackFrame;
import org.cyrimex.eclipse.debug.model.interfaces.ICyriMexBreakpoint;
import org.cyrimex.eclipse.debug.model.interfaces.IConnectionSettings;
import org.cyrimex.eclipse.debug.model.interfaces.IProcessStatusListener;
import org.cyrimex.eclipse.debug.model.interfaces.IThreadAdapter;
import org.cyrimex.eclipse.debug.model.interfaces.IThreadStatusListener;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.jface.text.Position;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plug-in's discovery, CORBA adapter (with its DebuggerImpl callback) and stack frame model
 * against the stand-in interpreter, started in debug mode in a child JVM, over loopback.
 */
public class StandInDebugTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;
	private int port;
	private Process process;
	private ClassixCppAdapter adapter;
	private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

	/** Records what the adapter reports to the thread and the debug target. */
	private final class Recorder implements IProcessStatusListener, IThreadStatusListener {
		public void suspended(SuspendReason reason) { events.add(reason.name()); }
		public void resumed() { events.add("resumed"); }
		public void stepped() { events.add("stepped"); }
		public void connected(IThreadAdapter a) { events.add("connected"); }
		public void terminated() { events.add("terminated"); }
		public void disconnected() { events.add("disconnected"); }
		public void steppingReturn() { }
		public void steppingInto() { }
		public void steppingOver() { }
		public void transactionStarted() { }
		public void transactionEnded() { }
		public void error(Position pos, String type, String text) { events.add("error"); }
	}

	@Before
	public void startStandIn() throws Exception {
		dir = tmp.getRoot().getCanonicalFile();
		Files.writeString(new File(dir, "main.cxp").toPath(), "project\n");
		Files.writeString(new File(dir, "test.ini").toPath(), "[ini]\n");
		Files.writeString(new File(dir, "debug.script").toPath(), String.join("\n",
				"title StandIn", "start 5000", "delay 300", "timeout 30",
				"call AppsWH/main.mod Start main Start",
				"  stmt 2 3 5 s:\"hello\" i:42",
				"  call AppsWH/lib.mod Helper lib Helper",
				"    stmt 5 5 6 n:1.5 vec(i:1 s:\"a\") ml:1:de|en cls:CX_PERSON:Smith c:TRUE m:MARK v:raw coll:Persons:3",
				"    stmt 6 5 6",
				"  end",
				"  stmt 3 3 5",
				"end", ""));
		try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "org.cyrimex.stubs.interpreter.Interpreter",
				"main.cxp", "-itest.ini", "-d", "--port", Integer.toString(port))
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
		System.setProperty(UDPDebugConnectionProvider.ADDRESS_PROPERTY, "127.0.0.1");
		System.setProperty("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
	}

	@After
	public void stopStandIn() {
		if (adapter != null && adapter.isConnected()) {
			adapter.disconnect();
		}
		process.destroyForcibly();
	}

	@Test
	public void discoveryFindsTheStartedProcess() throws Exception {
		String[] found = discover();
		assertEquals("StandIn", found[0]);
		assertTrue(found[1].startsWith("IOR:"));
	}

	@Test
	public void attach() throws Exception {
		attachToStandIn();
		assertTrue(adapter.isConnected());
		assertEquals(dir.getPath(), adapter.getRootdir().toOSString());
	}

	@Test
	public void breakpointSetHitAndRemove() throws Exception {
		attachToStandIn();
		ICyriMexBreakpoint bp = breakpoint("/Example/AppsWH/lib.mod", 3);
		// line 4 (0-based 3) holds no statement: the interpreter moves the breakpoint to line 5
		CodePosition at = adapter.setBreakpoint(bp);
		assertEquals(4, at.line);
		adapter.resume();
		expect("BREAKPOINT", "WAIT_FOR_CMD");
		IVStackFrame top = (IVStackFrame) adapter.getStackFrames()[0];
		assertEquals(2, adapter.getStackFrames().length);
		assertEquals(5, top.getLineNumber());
		assertEquals(4, top.getColumn());
		assertEquals("Helper", top.getName());
		assertTrue(top.getSourceName().endsWith("lib.mod"));
		IVariable[] values = top.getVariables();
		assertEquals(8, values.length);
		assertEquals("bottom", values[0].getName());
		assertEquals("top", values[7].getName());
		assertEquals("Integer", ((IVStackFrame) adapter.getStackFrames()[1]).getVariables()[1].getReferenceTypeName());

		adapter.removeBreakpoint(bp);
		adapter.resume();
		expect("resumed", "IDLE");
		// removed: the next run goes through to the end
		adapter.resume();
		expect("resumed", "IDLE");
	}

	@Test
	public void stepIntoOverAndReturn() throws Exception {
		attachToStandIn();
		adapter.setBreakpoint(breakpoint("/Example/AppsWH/main.mod", 1));
		adapter.resume();
		expect("BREAKPOINT", "WAIT_FOR_CMD");
		adapter.stepInto();
		expect("resumed", "stepped", "WAIT_FOR_CMD");
		assertEquals(5, adapter.getStackFrames()[0].getLineNumber());
		adapter.stepOver();
		expect("resumed", "stepped", "WAIT_FOR_CMD");
		assertEquals(6, adapter.getStackFrames()[0].getLineNumber());
		adapter.stepReturn();
		expect("resumed", "stepped", "WAIT_FOR_CMD");
		assertEquals(1, adapter.getStackFrames().length);
		assertEquals(3, adapter.getStackFrames()[0].getLineNumber());
	}

	@Test
	public void suspendAndResume() throws Exception {
		attachToStandIn();
		adapter.resume();
		adapter.suspend();
		expect("WAIT_FOR_CMD");
		assertTrue(adapter.hasStackFrames());
		adapter.resume();
		expect("resumed", "IDLE");
	}

	@Test
	public void terminate() throws Exception {
		attachToStandIn();
		adapter.terminate();
		expect("terminated", "disconnected");
		assertFalse(adapter.isConnected());
		assertTrue("stand-in ends", process.waitFor(10, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue());
	}

	/** Pings until the started process answers (bounded); returns its title and IOR. */
	private String[] discover() throws Exception {
		BlockingQueue<String[]> found = new LinkedBlockingQueue<>();
		IDebugConnectionListener listener = new IDebugConnectionListener() {
			public void resetDebugConnections() { }
			public void debugConnectionFound(String name, String hostName, long processId, IConnectionSettings settings) {
				if (processId == process.pid()) {
					found.add(new String[] { name, ((DebugConnection) settings).getIOR() });
				}
			}
		};
		UDPDebugConnectionProvider provider = new UDPDebugConnectionProvider();
		provider.addDebugConnectionListener(listener);
		try {
			for (int i = 0; i < 60; i++) {
				provider.pingForConnections(port);
				String[] answer = found.poll(250, TimeUnit.MILLISECONDS);
				if (answer != null) {
					return answer;
				}
			}
		} finally {
			provider.removeDebugConnectionListener(listener);
		}
		throw new AssertionError("no answer from the stand-in");
	}

	private void attachToStandIn() throws Exception {
		adapter = new ClassixCppAdapter(new DebugConnection(discover()[1]), null);
		Recorder recorder = new Recorder();
		adapter.addProcessStatusListener(recorder);
		adapter.addThreadStatusListener(recorder);
		adapter.connect();
		expect("connected");
	}

	private void expect(String... expected) throws InterruptedException {
		for (String e : expected) {
			assertEquals(e, events.poll(10, TimeUnit.SECONDS));
		}
	}

	/** A breakpoint on the first character of a 0-based line, as the editor's marker gives it. */
	private static ICyriMexBreakpoint breakpoint(String file, int line) {
		return (ICyriMexBreakpoint) Proxy.newProxyInstance(StandInDebugTest.class.getClassLoader(),
				new Class<?>[] { ICyriMexBreakpoint.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getFile": return new Path(file);
					case "getRequestName": return "x";
					case "getLine": return line;
					case "getCol": return (short) 0;
					case "getLength": return 1;
					case "setEnabled": throw new AssertionError("breakpoint refused");
					default: return null;
					}
				});
	}
}
