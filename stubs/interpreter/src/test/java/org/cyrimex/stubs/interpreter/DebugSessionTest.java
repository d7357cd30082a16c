package org.cyrimex.stubs.interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation;
import org.cyrimex.debug.common.DebuggeeAdapter;
import org.cyrimex.debug.common.DebuggerInterface;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The 002 library's v1/v2 DebuggeeAdapter in a debug session over loopback against the started
 * stand-in.
 */
public class DebugSessionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;
	private int port;
	private Process process;

	/** Starts the stand-in in debug mode, as the launch does, beside a debug script. */
	@Before
	public void startStandIn() throws Exception {
		dir = tmp.getRoot().getCanonicalFile();
		Files.writeString(new File(dir, "main.cxp").toPath(), "project\n");
		Files.writeString(new File(dir, "test.ini").toPath(), "[ini]\n");
		Files.writeString(new File(dir, Interpreter.SCRIPT_NAME).toPath(), String.join("\n",
				"title Session", "start 5000", "delay 5", "timeout 30",
				"call AppsWH/main.mod Start main Start",
				"  stmt 2 3 5 s:\"hello world\" i:42",
				"  call AppsWH/lib.mod Helper lib Helper",
				"    stmt 5 5 6 n:1.5 vec(i:1 s:\"a\") ml:1:de|en:@7 cls:CX_PERSON:Smith c:TRUE m:MARK v:raw coll:Persons:3",
				"    stmt 6 5 6",
				"  end",
				"  stmt 3 3 5",
				"end", ""));
		try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), Interpreter.class.getName(),
				"main.cxp", "-itest.ini", "-d", "--port", Integer.toString(port))
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
		System.setProperty("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
	}

	@After
	public void stopStandIn() {
		process.destroyForcibly();
	}

	/** The library's v1/v2 adapter finds a v1 peer and upgrades what it sends. */
	@Test
	public void debuggeeAdapterTalksToV1Peer() throws Exception {
		String ior = ping(port)[3].substring("appior ".length());
		BlockingQueue<String> events = new LinkedBlockingQueue<>();
		List<org.cyrimex.debug.shared.v2.StackFrame[]> stacks = new CopyOnWriteArrayList<>();
		DebuggerInterface listener = (DebuggerInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DebuggerInterface.class }, (proxy, method, args) -> {
					if (method.getName().equals("SuspendedEvent")) {
						stacks.add((org.cyrimex.debug.shared.v2.StackFrame[]) args[0]);
					}
					if (method.getDeclaringClass() == DebuggerInterface.class) {
						events.add(method.getName());
					}
					return null;
				});
		DebuggeeAdapter adapter = new DebuggeeAdapter(ior, listener);
		assertEquals(dir.getPath(), adapter.GetRootDir());
		org.cyrimex.debug.shared.v2.CodePosition at = adapter.SetBreakpoint(new org.cyrimex.debug.shared.v2.Breakpoint(
				new org.cyrimex.debug.shared.v2.CodePosition("AppsWH/main.mod", "x", 2, 0, 1)));
		assertEquals(2, at.line);
		assertEquals(5, at.length);
		try {
			adapter.SetBreakpoint(new org.cyrimex.debug.shared.v2.Breakpoint(
					new org.cyrimex.debug.shared.v2.CodePosition("AppsWH/other.mod", "x", 0, 0, 1)));
			fail("no statement in other.mod");
		} catch (InvalidLocation expected) {
			// the wanted answer
		}
		adapter.Run();
		for (String e : new String[] { "BreakpointReachedEvent", "SuspendedEvent" }) {
			assertEquals(e, events.poll(10, TimeUnit.SECONDS));
		}
		org.cyrimex.debug.shared.v2.StackFrame top = stacks.get(0)[0];
		assertEquals(2, top.request.line);
		assertEquals(0, top.localVariables.length);
		adapter.Terminate();
		assertEquals("TerminatedEvent", events.poll(10, TimeUnit.SECONDS));
		adapter.Disconnect();
		assertTrue("stand-in ends", process.waitFor(10, TimeUnit.SECONDS));
	}

	/** Pings the port from loopback until the stand-in answers (bounded). */
	private static String[] ping(int port) throws Exception {
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			s.setSoTimeout(250);
			byte[] ping = "ping".getBytes(StandardCharsets.US_ASCII);
			for (int i = 0; i < 80; i++) {
				s.send(new DatagramPacket(ping, ping.length, InetAddress.getLoopbackAddress(), port));
				DatagramPacket in = new DatagramPacket(new byte[1024], 1024);
				try {
					s.receive(in);
					String[] lines = new String(in.getData(), 0, in.getLength(), StandardCharsets.US_ASCII).split("\n");
					assertEquals(4, lines.length);
					return lines;
				} catch (SocketTimeoutException e) {
					// not listening yet
				}
			}
		}
		fail("no answer to ping");
		return null;
	}
}
