package org.cyrimex.eclipse.debug;

import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.ConcurrentModificationException;

import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.debug.model.DebugConnection;

/**
 * Finds debuggable processes by sending one UDP "ping" to the local /24 broadcast address (the
 * local address with its last byte 255) and collecting replies on a background thread. The system
 * property cyrimex.debug.address, when set, replaces that address (e.g. 127.0.0.1, this machine only).
 */
public class UDPDebugConnectionProvider extends DebugConnectionProvider {

	protected static final String PID_PREFIX = "pid ";
	protected static final String TITLE_PREFIX = "title ";
	protected static final String IOR_PREFIX = "appior ";
	public static final String ADDRESS_PROPERTY = "cyrimex.debug.address";

	private PingResponseListener responseListener = null;

	private class PingResponseListener extends Thread {

		DatagramSocket listenerSocket = new DatagramSocket();
		private final int fPort;

		protected PingResponseListener(int port) throws SocketException {
			super("PingResponseListener");
			this.fPort = port;
		}

		protected void close() {
			listenerSocket.close();
		}

		@Override
		public void run() {
			String title;
			byte[] broadcastIp = new byte[4];

			try {
				String configured = System.getProperty(ADDRESS_PROPERTY);
				if (configured != null) {
					broadcastIp = InetAddress.getByName(configured).getAddress();
				} else {
					broadcastIp = InetAddress.getLocalHost().getAddress();
					broadcastIp[3] = 0xFFFFFFFF;
				}
			} catch (UnknownHostException e) {
				InstantEditorPlugin.getDefault().log(e);
			}

			// perform the actual broadcast
			byte[] messageBytes = "ping".getBytes();
			try {

				InetAddress address = InetAddress.getByAddress(broadcastIp);
				DatagramPacket packet = new DatagramPacket(messageBytes, messageBytes.length, address, fPort);

				// The ping goes out from the same socket that receives, so replies come back to
				// its ephemeral port.
				listenerSocket.send(packet);
			} catch (IOException e) {
				InstantEditorPlugin.getDefault().log("Broadcast not possible", e);
			}

			byte ioBuf[] = null;
			String msgStrings[] = new String[0];

			// Listener loop
			while (!Thread.currentThread().isInterrupted()) {
				try {
					// Prepare the buffer for the package
					ioBuf = new byte[1024];
					DatagramPacket packet = new DatagramPacket(ioBuf, ioBuf.length);

					try {
						// Blocks until a datagram arrives. Closing the socket from another thread
						// is the only way this call returns during shutdown.
						listenerSocket.receive(packet);
					} catch (SocketException e) {
						// A SocketException together with the interrupt flag means
						// pingForConnections or removeDebugConnectionListener closed the socket on
						// purpose. Any other SocketException is logged as an error below and the
						// loop keeps going.
						if (Thread.currentThread().isInterrupted()) {
							// we have to thread save way to stop the running thread "receive"
							InstantEditorPlugin.getDefault().log("Socket closed successfully");
							return;
						} else {
							throw e;
						}
					}
					// A packet that fills all 1024 bytes is taken as possibly truncated and is
					// rejected, so a valid reply must be at most 1023 bytes.
					if (packet.getLength() == ioBuf.length) {
						String message = "Buffer was too short and caused the package to be truncated.";
						InstantEditorPlugin.getDefault().log(message);
						throw new java.io.EOFException(message);
					}

					// Store the received byte-array into a string
					// We assume that there is a new line evry delimiter
					msgStrings = convertToStrings(ioBuf, packet.getLength());

					// A valid reply has exactly four lines, and the first is "cx". The other three
					// can come in any order.
					if (msgStrings.length == 4 && msgStrings[0].equals("cx")) {

						String pidString = null;
						title = null;
						String ior = null;

						for (final String s : msgStrings) {
							if (s.startsWith(PID_PREFIX)) {
								pidString = s.substring(PID_PREFIX.length());
							} else if (s.startsWith(TITLE_PREFIX)) {
								title = s.substring(TITLE_PREFIX.length());
							} else if (s.startsWith(IOR_PREFIX)) {
								ior = s.substring(IOR_PREFIX.length());
							}
						}

						// add this process if all elements were found
						if (pidString != null && title != null && ior != null) {
							// The listener list is iterated while holding its lock. A bad PID
							// stops delivery to any remaining listeners for this reply.
							synchronized (fListeners) {
								try {
									for (IDebugConnectionListener listener : fListeners) {
										listener.debugConnectionFound(title, packet.getAddress().getHostName(),
												Integer.parseInt(pidString), new DebugConnection(ior));
									}
								} catch (NumberFormatException e) {
									InstantEditorPlugin.getDefault().log(
											"The PID \"" + pidString + "\" is not a legal integer.", e);
								} catch (ConcurrentModificationException e) {
									InstantEditorPlugin.getDefault().log("Concurrent access to debug-listeners", e);
								}
							}
						} else {
							InstantEditorPlugin.getDefault().log("Not all information could be read.");
						}
					} else {
						String msg = "";
						msg += "Received invalid data from " + packet.getAddress() + ": \"";
						for (final String s : msgStrings) {
							msg += " " + s;
						}
						InstantEditorPlugin.getDefault().log(msg + " \"");
					}
				} // try
				catch (SocketTimeoutException timeout) {
					InstantEditorPlugin.getDefault().log(timeout);
				} catch (IOException e) {
					InstantEditorPlugin.getDefault().log(e);
				}
			} // while thread not interrupted
		}

		// Convert a byte array into strings using the newline character as separator. Steps:
		// - Copy the bytes into byte array of correct length
		// - Convert this byte array into a string
		// - Separate the string at newline locations . one string for each line
		protected String[] convertToStrings(byte[] ioBuf, int length) {
			// Only the received bytes are decoded, using the platform default charset. A trailing
			// newline gives no empty last element, because split drops trailing empty strings.
			byte messageString[] = java.util.Arrays.copyOf(ioBuf, length);
			String messageStrings = new String(messageString);
			String[] strings = messageStrings.split("\n");

			return strings;
		}

	}

	/**
	 * Stops any previous listener, closing its socket, before starting a fresh one, so only one
	 * listener thread is active at a time.
	 */
	@Override
	public void pingForConnections(int port) throws SocketException {

		// kill the old responder-thread
		if (responseListener != null) {
			// Interrupt must come before close. That way the receive loop sees the flag when the
			// close unblocks it, and it exits instead of looping.
			responseListener.interrupt();
			responseListener.close();
		}
		responseListener = new PingResponseListener(port);
		responseListener.start();
	}

	@Override
	public void removeDebugConnectionListener(IDebugConnectionListener listener) {
		super.removeDebugConnectionListener(listener);

		// the last listener stopped listening. therefore stop pingpong
		if (fListeners.size() == 0 && responseListener != null) {
			responseListener.interrupt();
			responseListener.close();
		}
	}
}
