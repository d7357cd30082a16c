/*
 * Starts two UDP responder threads, with indexes 0 and 1, and each answers pings with its own
 * entry from the parallel pid, title and appior arrays.
 */
package org.cyrimex.eclipse.mock;

public class MockResponseServer {
	
	public static String[] pid = {"12345", "6789"};
	public static String[] title = {"Sample-Server", "Classix"};
	public static String[] appior = {"IOR:156fd459459a459d459e459", "IOR:129785945945a945f94d55000000"};
		
	public static void main(String[] args) {
		MockResponseServerThread srv = new MockResponseServerThread(0);
		srv.start();
		srv = new MockResponseServerThread(1);
		srv.start();
	}
}
