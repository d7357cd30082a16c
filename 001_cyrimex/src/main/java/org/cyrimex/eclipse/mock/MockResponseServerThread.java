/*
 * Runs a UDP responder on the fixed port 33333 that answers a datagram whose first line is "ping"
 * with a four-line reply built from the MockResponseServer arrays at this thread's index. Each
 * received datagram is split into lines, and any other content is printed to the console instead.
 * The loop runs until the thread is interrupted, and the socket is closed on exit.
 */
package org.cyrimex.eclipse.mock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

public class MockResponseServerThread extends Thread {
	
	public static final int PORT = 33333;
	private DatagramSocket serverSocket;
	private int fId;

	protected MockResponseServerThread(int id) {
		super ("MockResponseServerThread " + id);
		this.fId = id;
	}

	@Override
	public void run() {
		try {
			// Created unbound so that address reuse can be switched on before bind, which is the
			// only point where the option takes effect; both threads bind the same port.
			serverSocket = new DatagramSocket(null);
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress(PORT));
		} catch (SocketException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}		
		byte[] buf = null;
		try {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					// A fresh 256-byte buffer for each datagram; a longer datagram is cut to 256
					// bytes by receive.
					buf = new byte[256];
					DatagramPacket packet = new DatagramPacket(buf, buf.length);
					serverSocket.receive(packet);
				
					// Only the received length is decoded, so unused buffer bytes never reach the
					// strings.
					String[] pingStrings = convertToStrings(buf, packet.getLength());
					String ping = pingStrings[0];
				
					// Only the first line is tested, so "ping\nextra" still counts as a ping,
					// while an empty datagram decodes to a single "" and is printed as strange
					// data.
					if (ping.equals("ping")) {
						String spacer = "\n";
						String response =
								"cx" + spacer
								+ "pid " + MockResponseServer.pid[fId] + spacer
								+ "title " + MockResponseServer.title[fId] + spacer
								+ "appior " + MockResponseServer.appior[fId];
										
						packet = new DatagramPacket(response.getBytes(), response.length(), packet.getAddress(), packet.getPort());
						serverSocket.send(packet);
						
						System.out.println("sent data:");
						for (String data : convertToStrings(packet.getData(), packet.getLength())) {
							System.out.println(data);
						}
					} else {
						System.out.println("Received strange data:");
						for (String pingString : pingStrings) {
							System.out.println(pingString);
						}
					}							
				} catch (SocketTimeoutException e) {
					// Ignore timeouts
				} catch (IOException e) {
					System.out.println(e.getMessage());
					e.printStackTrace();
				}
			}
		} finally {
			serverSocket.close();
		}
	}

	/**
	 * Copies the first length bytes, decodes them with the platform default charset and splits on
	 * newlines; split drops trailing empty strings, so "ping\n" gives ["ping"].
	 */
	protected String[] convertToStrings(byte[] buf, int length) {
		String messageString = new String(Arrays.copyOf(buf, length));
		String[] responses = messageString.split("\n");
		return responses;
	}
}
