/*
 * Standalone CORBA client: it starts an ORB, reads a stringified object reference from the first
 * line of the file server.ior in the working directory, and narrows it to a Debuggee handle. Both
 * constructors call initORB at once, so building an instance throws IOException when that file
 * cannot be read. shutdown stops the ORB, and main builds one instance and then shuts it down.
 */
package org.cyrimex.eclipse.debug.adapter;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Properties;

import org.cyrimex.debug.shared.Debuggee;
import org.cyrimex.debug.shared.DebuggeeHelper;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.omg.CORBA.ORB;

class DebuggeeClientImpl {
	private Debuggee target = null;
	private ORB orb = null;
	
	public DebuggeeClientImpl() throws IOException {
		initORB(null);
	}
	
	public DebuggeeClientImpl(String[] args) throws IOException {
		initORB(args);

	}
	
	public void initORB( String[] args ) throws IOException {

		// The ORB gets the live system properties object, so the property set below applies to the
		// whole process.
		Properties props= System.getProperties();
		// The ORB in use (glassfish) needs this on Java 17 before ORB.init.
		if (props.getProperty("org.glassfish.gmbal.no.multipleUpperBoundsException") == null)
			props.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
	    orb = ORB.init(args, props);
	    

	    LineNumberReader input = new LineNumberReader(new FileReader("server.ior"));
	    String ior = input.readLine();

		org.omg.CORBA.Object obj = orb.string_to_object(ior);
		target = org.cyrimex.debug.shared.DebuggeeHelper.narrow(obj);
	}
	
	public Debuggee getORBInterface() {
		return this.target;
	}
	
	public void shutdown() {
		orb.shutdown(true);
	}
	
	public static void main(String[] args) {
		try {		
			DebuggeeClientImpl test = new DebuggeeClientImpl();
			test.shutdown();
			
		} catch (IOException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
	}
}
