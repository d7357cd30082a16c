/*
 * Stand-in for the real (Windows) interpreter cx_osr / cx_npr, which cannot run here.
 * Answers the IDE's UDP discovery (debug.UDPDebugConnectionProvider) on loopback.
 */
package org.cyrimex.stubs.interpreter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * Answers a datagram whose first line is {@code ping}, sent from a loopback address, with the four
 * lines {@code cx}, {@code pid <pid>}, {@code title <title>} and {@code appior <IOR>}.
 */
final class PingResponder extends Thread {

	private final DatagramSocket socket;
	private final byte[] reply;
	private final Runnable onPing;

	/**
	 * Binds the port on a loopback address only. The IDE sends its ping to its host address with
	 * the last byte set to 255; when the host name resolves to loopback that is 127.x.y.255.
	 */
	PingResponder(InetAddress address, int port, String title, String ior, Runnable onPing)
			throws SocketException {
		super("PingResponder " + address.getHostAddress() + ":" + port);
		setDaemon(true);
		if (!address.isLoopbackAddress()) {
			throw new IllegalArgumentException("not a loopback address: " + address);
		}
		String text = "cx\npid " + ProcessHandle.current().pid() + "\ntitle " + title + "\nappior " + ior;
		reply = text.getBytes(StandardCharsets.US_ASCII);
		if (reply.length >= 1024) {
			throw new IllegalArgumentException("reply longer than the IDE reads: " + reply.length);
		}
		this.onPing = onPing;
		socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(address, port));
	}

	@Override
	public void run() {
		byte[] buffer = new byte[1024];
		while (!socket.isClosed()) {
			DatagramPacket in = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(in);
				String first = new String(in.getData(), 0, in.getLength(), StandardCharsets.US_ASCII).split("\n")[0];
				if (in.getAddress().isLoopbackAddress() && first.trim().equals("ping")) {
					onPing.run();
					socket.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
				}
			} catch (IOException e) {
				if (!socket.isClosed()) {
					System.err.println("ping responder: " + e);
				}
			}
		}
	}

	void close() {
		socket.close();
	}
}
