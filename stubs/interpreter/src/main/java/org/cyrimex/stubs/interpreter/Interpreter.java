/*
 * Stand-in for the real (Windows) interpreter cx_osr / cx_npr, which cannot run here.
 * Started by bin/cx_osr and bin/cx_npr with the arguments of launch.ProjectLaunchDelegate.
 */
package org.cyrimex.stubs.interpreter;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * {@code cx_osr|cx_npr <start file> -i<ini file> [-d] [--port N] [--script F]}
 * <p>
 * Checks that the start and ini files exist and says what it runs. With {@code -d} it serves a
 * Debuggee over loopback, answers the IDE's UDP ping on the debug port (default 33333, the IDE's
 * debug_port preference; or {@code CX_DEBUG_PORT}) and plays the debug script: {@code --script},
 * else {@code CX_DEBUG_SCRIPT}, else the first {@code debug.script} in the start file's folder or
 * the two above it.
 */
public final class Interpreter {

	static final int DEFAULT_DEBUG_PORT = 33333;
	static final String SCRIPT_NAME = "debug.script";
	/** Time left for the IDE's Disconnect, which it calls from inside its TerminatedEvent handler. */
	private static final int GRACE_MILLIS = 2000;

	private Interpreter() {
	}

	public static void main(String[] args) throws Exception {
		System.exit(run(args, System.out, System.err));
	}

	static int run(String[] args, PrintStream out, PrintStream err) throws Exception {
		String name = System.getProperty("cx.runtime", "cx_osr");
		String start = null;
		String ini = null;
		String scriptPath = System.getenv("CX_DEBUG_SCRIPT");
		String portText = System.getenv("CX_DEBUG_PORT");
		boolean debug = false;
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			if (a.equals("-d")) {
				debug = true;
			} else if (a.startsWith("-i")) {
				ini = a.substring(2);
			} else if (a.equals("--port") && i + 1 < args.length) {
				portText = args[++i];
			} else if (a.equals("--script") && i + 1 < args.length) {
				scriptPath = args[++i];
			} else if (!a.startsWith("-") && start == null) {
				start = a;
			} else {
				err.println(name + ": unknown argument " + a);
				return 2;
			}
		}
		if (start == null || ini == null || ini.isEmpty()) {
			err.println("usage: " + name + " <start file> -i<ini file> [-d] [--port N] [--script F]");
			return 2;
		}
		File startFile = new File(start).getAbsoluteFile();
		File iniFile = new File(ini).getAbsoluteFile();
		for (File f : new File[] { startFile, iniFile }) {
			if (!f.isFile()) {
				err.println(name + ": file not found: " + f);
				return 2;
			}
		}
		out.println(name + ": running " + startFile + " with " + iniFile + (debug ? " in debug mode" : ""));
		if (!debug) {
			out.println(name + ": " + startFile.getName() + " ended");
			return 0;
		}

		File scriptFile = scriptPath != null ? new File(scriptPath) : findScript(startFile);
		if (scriptFile == null || !scriptFile.isFile()) {
			err.println(name + ": no " + SCRIPT_NAME + " beside " + startFile + " (or give --script / CX_DEBUG_SCRIPT)");
			return 2;
		}
		DebugScript script = DebugScript.read(scriptFile);
		int port = portText != null ? Integer.parseInt(portText.trim()) : DEFAULT_DEBUG_PORT;
		return serve(name, script, port, out);
	}

	private static File findScript(File startFile) {
		File dir = startFile.getParentFile();
		for (int up = 0; up < 3 && dir != null; up++, dir = dir.getParentFile()) {
			File f = new File(dir, SCRIPT_NAME);
			if (f.isFile()) {
				return f;
			}
		}
		return null;
	}

	private static int serve(String name, DebugScript script, int port, PrintStream out) throws Exception {
		// glassfish-corba on Java 17 needs the first; the second keeps the ORB on loopback.
		setIfAbsent("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
		setIfAbsent("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
		ORB orb = ORB.init(new String[0], System.getProperties());
		List<PingResponder> responders = new ArrayList<>();
		try {
			POA root = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
			root.the_POAManager().activate();
			ScriptedDebuggee debuggee = new ScriptedDebuggee(script, name, out);
			String ior = orb.object_to_string(root.servant_to_reference(debuggee));

			for (InetAddress address : pingAddresses()) {
				try {
					PingResponder r = new PingResponder(address, port, script.title, ior, debuggee::touch);
					r.start();
					responders.add(r);
				} catch (IOException e) {
					out.println(name + ": cannot answer pings on " + address.getHostAddress() + ":" + port + ": " + e);
				}
			}
			if (responders.isEmpty()) {
				return 1;
			}
			out.println(name + ": debuggee \"" + script.title + "\" pid " + ProcessHandle.current().pid()
					+ " answers ping on port " + port + " (loopback)");
			Thread program = new Thread(debuggee, "program");
			program.start();
			program.join();
			Thread.sleep(GRACE_MILLIS);
			return 0;
		} finally {
			for (PingResponder r : responders) {
				r.close();
			}
			orb.shutdown(false);
		}
	}

	/** 127.0.0.1, and the address the IDE pings when the host name resolves to loopback. */
	private static List<InetAddress> pingAddresses() throws IOException {
		List<InetAddress> list = new ArrayList<>();
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		list.add(loopback);
		try {
			byte[] b = InetAddress.getLocalHost().getAddress();
			if (b.length == 4) {
				b[3] = (byte) 0xFF;
				InetAddress ide = InetAddress.getByAddress(b);
				if (ide.isLoopbackAddress() && !ide.equals(loopback)) {
					list.add(ide);
				}
			}
		} catch (IOException e) {
			// no host name: the loopback address serves alone
		}
		return list;
	}

	private static void setIfAbsent(String key, String value) {
		if (System.getProperty(key) == null) {
			System.setProperty(key, value);
		}
	}
}
