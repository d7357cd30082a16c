/*
 * Connects to a debuggee process over CORBA and exposes it through DebuggeeInterface, while a
 * nested servant carries the debuggee's callbacks back to a DebuggerInterface. The constructor
 * resolves the IOR and narrows it to both protocol versions. It then activates the callback
 * servant in a shared root POA and hands its reference to the debuggee. Each request goes to the
 * v2 reference when the debuggee supports it and otherwise to v1, with ProtocolConverter
 * translating data between the two. Calls that have no v1 form log a warning or return an empty or
 * null value, and Disconnect undoes the servant activation.
 */
package org.cyrimex.debug.common;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.cyrimex.debug.shared.Debuggee;
import org.cyrimex.debug.shared.DebuggeeHelper;
import org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation;
import org.cyrimex.debug.shared.STEPPING_EVENT;
import org.cyrimex.debug.shared.v2.Breakpoint;
import org.cyrimex.debug.shared.v2.CodePosition;
import org.cyrimex.debug.shared.v2.Debugger;
import org.cyrimex.debug.shared.v2.DebuggerHelper;
import org.cyrimex.debug.shared.v2.DebuggerPOA;
import org.cyrimex.debug.shared.v2.DllVersion;
import org.cyrimex.debug.shared.v2.ExceptionBreakpoint;
import org.cyrimex.debug.shared.v2.StackFrame;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.POAManagerPackage.AdapterInactive;
import org.omg.PortableServer.POAPackage.ObjectNotActive;
import org.omg.PortableServer.POAPackage.ServantAlreadyActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;

public class DebuggeeAdapter implements DebuggeeInterface {
    /**
     * Set by every constructor that completes; run-control calls use it even when v2 is available.
     */
    private final Debuggee debuggeeV1;
    /**
     * Null when the debuggee does not implement the v2 interface; the methods test this field to
     * choose between the two protocols.
     */
    private final org.cyrimex.debug.shared.v2.Debuggee debuggeeV2;
    private final Debugger debugger;
    /**
     * Object id returned when the callback servant is activated, kept so Disconnect can deactivate
     * it.
     */
    private final byte[] debuggerOID;

    public DebuggeeAdapter(String ior, DebuggerInterface debuggerImpl) throws InvalidName, AdapterInactive, ServantAlreadyActive, WrongPolicy {
        // The ORB and root POA are static, so only the first adapter creates them and later
        // adapters reuse them.
        initializeCORBA();
        
        org.omg.CORBA.Object corbaObject = orb.string_to_object(ior);
        debuggeeV2 = narrowV2(corbaObject);
        // Unlike the v2 narrow, a BAD_PARAM thrown here is not caught and propagates out of the
        // constructor.
        debuggeeV1= DebuggeeHelper.narrow(corbaObject);

        DebuggerPOAImpl debuggerAdapter = new DebuggerPOAImpl(debuggerImpl);
        // The servant is activated before Connect so that the reference passed to the debuggee
        // points at an active object ready to take events.
        debuggerOID = rootPoa.activate_object(debuggerAdapter);
        debugger = DebuggerHelper.narrow(debuggerAdapter._this_object());
        debuggeeV1.Connect(debugger);

        logger.log(Level.INFO, "Connected to ClassiX process. Using debug protocol "+(debuggeeV2!=null?"v2":"v1"));
    }
    
    private static void initializeCORBA() throws InvalidName, AdapterInactive {
        // Both fields are checked. Because rootPoa is assigned only after its manager is
        // activated, a failure while resolving or activating leaves it null, and the next adapter
        // repeats the whole setup.
        if ((orb == null) || (rootPoa == null)) {
            // The glassfish ORB fails in ORB.init on Java 17 without this gmbal setting.
            if (System.getProperty("org.glassfish.gmbal.no.multipleUpperBoundsException") == null) {
                // The property is only filled in when absent, so a value given on the command line
                // wins.
                System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
            }
            // Passing the system properties lets ORB settings come from -D options.
            orb = ORB.init((String[]) null, System.getProperties());
            POA tmpRootPoa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
            // The POA manager must be active before servants in this POA can receive requests.
            tmpRootPoa.the_POAManager().activate();
            rootPoa = tmpRootPoa;
        }
    }

    private static org.cyrimex.debug.shared.v2.Debuggee narrowV2(org.omg.CORBA.Object corbaObject) {
        org.cyrimex.debug.shared.v2.Debuggee result = null;
        try {
            // narrow throws BAD_PARAM when the object is not of the v2 type; that case yields
            // null, which marks the debuggee as v1-only.
            result = org.cyrimex.debug.shared.v2.DebuggeeHelper.narrow(corbaObject);
        } catch (BAD_PARAM ex) {
            // ignore
        }
        return result;
    }

    
    private static ORB orb = null;
    private static POA rootPoa = null;
    private static final Logger logger = Logger.getLogger("debug");

    @Override
    public String GetRootDir(){
        return (debuggeeV2!=null?debuggeeV2.GetRootDirV2():debuggeeV1.GetRootDir());
    }

    @Override
    public void Disconnect(){
	// The debuggee is told first, then the callback reference is released and the servant
	// deactivated. Deactivation errors are logged rather than thrown.
	debuggeeV1.Disconnect();
        try {
            debugger._release();
            rootPoa.deactivate_object(debuggerOID);
        } catch (ObjectNotActive ex) {
            logger.log(Level.SEVERE, "Object not active during disconnect.", ex);
        } catch (WrongPolicy ex) {
            logger.log(Level.SEVERE, "Wrong policy during disconnect.", ex);
        }
    }

    @Override
    public void Terminate(){
	// Run control (terminate, step, run, suspend, cancel) always goes through the v1 reference,
	// whatever version was detected.
	debuggeeV1.Terminate();
    }

    @Override
    public CodePosition SetBreakpoint(Breakpoint bp)
      throws InvalidLocation {
	if(debuggeeV2!=null){
	    return debuggeeV2.SetBreakpointV2(bp);
        } else {
	    // On the v1 path the breakpoint position is narrowed to v1 types, and the returned v1
	    // position is widened back to a v2 CodePosition.
	    return ProtocolConverter.upgrade(debuggeeV1.SetBreakpoint(ProtocolConverter.downgrade(bp)));
        }
    }

    @Override
    public void RemoveBreakpoint(Breakpoint bp){
        if(debuggeeV2!=null){
            debuggeeV2.RemoveBreakpointV2(bp);            
        } else {
            debuggeeV1.RemoveBreakpoint(ProtocolConverter.downgrade(bp));
        }
    }

    @Override
    public void StepIn(){
	debuggeeV1.StepIn();
    }

    @Override
    public void StepOut(){
	debuggeeV1.StepOut();
    }

    @Override
    public void StepOver(){
	debuggeeV1.StepOver();
    }

    @Override
    public void Run(){
	debuggeeV1.Run();
    }

    @Override
    public void Suspend(){
	debuggeeV1.Suspend();
    }

    @Override
    public void Cancel() {
	debuggeeV1.Cancel();
    }

    @Override
    public void ExecuteImmediately(String ivCode) {
	if(debuggeeV2!=null){
            debuggeeV2.ExecuteImmediatelyV2(ivCode);
        } else {
            debuggeeV1.ExecuteImmediately(ivCode);
        }
    }

    @Override
    public StackFrame[] GetStackFrame(short threadID) {
	if(debuggeeV2!=null){
            return debuggeeV2.GetStackFrameV2(threadID);
        }else {
            // v1 frames are converted with empty local, module and global variable arrays.
            return ProtocolConverter.upgrade(debuggeeV1.GetStackFrame(threadID));
        }
    }
    
    @Override
    public void ExecuteCodeInContext(String ivCode, String contextId) {
	if (debuggeeV2!=null) {
            debuggeeV2.ExecuteCodeInContext(ivCode, contextId);
        } else {
            // Without v2 the request is dropped after a warning and nothing is thrown.
            logger.log(Level.WARNING, "ExecuteCodeInContext() not supported in v1");
        }
    }

    @Override
    public ExceptionBreakpoint[] GetSupportedExceptionBreakpoints() {
        if (debuggeeV2!=null) {
            return debuggeeV2.GetSupportedExceptionBreakpoints();
        } else {
            // An empty array instead of null lets callers iterate without a check.
            return new ExceptionBreakpoint[0];
        }
    }

    @Override
    public void SetExceptionBreakpoint(String exceptionId, boolean enabled) {
        if (debuggeeV2!=null) {
            debuggeeV2.SetExceptionBreakpoint(exceptionId, enabled);
        } else {
            logger.log(Level.WARNING, "SetExceptionBreakpoint() not supported in v1");
        }
    }

    @Override
    public void SetDebugOptions(String jsonOptions) {
        if (debuggeeV2!=null) {
            debuggeeV2.SetDebugOptions(jsonOptions);
        } else {
            logger.log(Level.WARNING, "SetDebugOptions() not supported in v1");
        }
    }

    @Override
    public DllVersion GetDllVersion(){
	if(debuggeeV2!=null){
            return debuggeeV2.GetDllVersion();
        } else {
            logger.log(Level.WARNING, "GetDllVersion() not supported in v1");
            // Callers must handle null, which is what a v1 debuggee yields here.
            return null;
        }
    }

    /**
     * Callback servant: the debuggee invokes these methods over CORBA, and each one is passed on
     * to the wrapped DebuggerInterface. Its field debugger shadows the outer CORBA reference of
     * the same name.
     */
    private class DebuggerPOAImpl extends DebuggerPOA {
        private final DebuggerInterface debugger;
        
        DebuggerPOAImpl(DebuggerInterface debugger) {
            this.debugger = debugger;
        }
                
        @Override
        public void SuspendedEventV2(StackFrame[] callStack) {
            // A v2 suspension arrives with v2 frames and is forwarded unchanged to the same
            // listener method that the v1 event uses.
            debugger.SuspendedEvent(callStack);            
        }

        @Override
        public void TransactionStartedEventV2(String name) {
            debugger.TransactionStartedEvent(name);
        }

        @Override
        public void ModuleLoadedEvent(String moduleName, String fileName) {
            debugger.ModuleLoadedEvent(moduleName, fileName);
        }

        @Override
        public void ExceptionBreakpointEvent(String exceptionId, int exceptionCode, String exceptionMessage, StackFrame[] currentStack) {
            debugger.ExceptionBreakpointEvent(exceptionId, exceptionCode, exceptionMessage, currentStack);
        }
        
        @Override
        public void TerminatedEvent() {
            debugger.TerminatedEvent();
        }

        @Override
        public void BreakpointReachedEvent() {
            debugger.BreakpointReachedEvent();
        }

        @Override
        public void ExceptionEvent(String data, org.cyrimex.debug.shared.CodePosition position) {
            // DebuggerInterface has no counterpart for this event, so it is only logged.
            logger.log(Level.WARNING, "Unsupported method Debugger.ExceptionEvent() has been called!");
        }

        @Override
        public void ConnectedEvent() {
            debugger.ConnectedEvent();
        }

        @Override
        public void DisconnectedEvent() {
            debugger.DisconnectedEvent();
        }

        @Override
        public void SteppingEvent(STEPPING_EVENT reason) {
            debugger.SteppingEvent(reason);
        }

        @Override
        public void SuspendedEvent(org.cyrimex.debug.shared.StackFrame[] callStack) {
            // v1 frames are upgraded first, so the listener only ever receives v2 StackFrame
            // arrays.
            debugger.SuspendedEvent(ProtocolConverter.upgrade(callStack));
        }

        @Override
        public void IdleEvent() {
            debugger.IdleEvent();
        }

        @Override
        public void ResumedEvent() {
            debugger.ResumedEvent();
        }

        @Override
        public void TransactionStartedEvent(String name) {
            // Both the v1 and the v2 transaction-start events end up here.
            debugger.TransactionStartedEvent(name);
        }

        @Override
        public void TransactionEndedEvent() {
            debugger.TransactionEndedEvent();
        }

        @Override
        public void Disconnect() {
            debugger.Disconnect();
        }
        
    }

}
