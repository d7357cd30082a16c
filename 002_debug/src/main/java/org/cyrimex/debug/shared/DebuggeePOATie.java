/*
 * Lets any DebuggeeOperations implementation serve as a Debuggee without extending DebuggeePOA.
 * The tie inherits request dispatch and forwards every operation unchanged to the wrapped _impl,
 * and it can report a fixed POA as its default.
 */
package org.cyrimex.debug.shared;

import org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation;
import org.omg.PortableServer.POA;

public class DebuggeePOATie extends DebuggeePOA {
    /**
     * Receives every forwarded call; it must be non-null before requests arrive, because each
     * method dereferences it.
     */
    private DebuggeeOperations _impl;
    private POA _poa;

    public DebuggeePOATie(DebuggeeOperations delegate) {
        this._impl = delegate;
    }

    public DebuggeePOATie(DebuggeeOperations delegate, POA poa) {
        this._impl = delegate;
        this._poa = poa;
    }

    public DebuggeeOperations _delegate() {
        return _impl;
    }

    /**
     * Replaces the target at run time, so later requests go to the new delegate.
     */
    public void _delegate(DebuggeeOperations delegate) {
        this._impl = delegate;
    }

    /**
     * Falls back to the superclass's default POA when no POA was given to the constructor.
     */
    public POA _default_POA() {
        if (_poa != null)
            return _poa;
        else
            return super._default_POA();
    }

    public String GetRootDir() {
        return _impl.GetRootDir();
    }

    public void Connect(Debugger listener) {
        _impl.Connect(listener);
    }

    public void Disconnect() {
        _impl.Disconnect();
    }

    public void Terminate() {
        _impl.Terminate();
    }

    public CodePosition SetBreakpoint(Breakpoint bp) throws InvalidLocation {
        return _impl.SetBreakpoint(bp);
    }

    public void RemoveBreakpoint(Breakpoint bp) {
        _impl.RemoveBreakpoint(bp);
    }

    public void StepIn() {
        _impl.StepIn();
    }

    public void StepOut() {
        _impl.StepOut();
    }

    public void StepOver() {
        _impl.StepOver();
    }

    public void Run() {
        _impl.Run();
    }

    public void Suspend() {
        _impl.Suspend();
    }

    public void Cancel() {
        _impl.Cancel();
    }

    public void ExecuteImmediately(String ivCode) {
        _impl.ExecuteImmediately(ivCode);
    }

    public StackFrame[] GetStackFrame(short threadID) {
        return _impl.GetStackFrame(threadID);
    }
}
