package org.cyrimex.eclipse.debug.model.interfaces;

import org.eclipse.core.runtime.IPath;
import org.cyrimex.debug.shared.CodePosition;

/*
 * This interface defines the functions which have to be implemented on
 * an interpreter to get a debug environment.
 * The interface takes care about the communication between debugger and interpreter.
 * 
 */
public interface IIVDebugger {

    //thrown if an action could not be performed since the
    //debugger is not connected to the interpreter
    public class NotConnectedException extends Exception {
        /**
         * Fixed serial version so serialized instances stay compatible when this nested class is
         * recompiled.
         */
        private static final long serialVersionUID = 8886672963276955538L;
    };
    
    
    //listener interface
    
    /**
     * Adds a new listener for status information regarding the connection
     * of the interpreter.
     * The listener is informed about changes in the connection, but no further
     * status information is passed.
     * 
     * @param listener the listener to be notified.
     */
    public void addProcessStatusListener(IProcessStatusListener listener);
    
    /**
     * Adds a new listener for status information regarding the
     * state of the evaluation of the interpreter.
     * The listener is informed about the state, such as
     * running or suspended. This information could be used to
     * generate visual stepping.
     * 
     * @param listener the listener to be notified.
     */
    public void addThreadStatusListener(IThreadStatusListener listener);

    //resuming/termination actions
    
    /**
     * Resumes the evaluation of the program currently stopped
     * in a breakpoint.
     */
    public void resume();
    
    /**
     * Suspends all currently running client threads and
     * sets the interpreter in idle mode.
     */
    public void suspend();
    
    /**
     * Terminates the interpreter, purging the current world.
     * The world will be destroyed, all unstored changes get lost.
     */
    public void terminate();
    
    //connection handling
    public boolean isConnected();
    
    /**
     * Ends the connection to the interpreter; terminate() instead destroys the world.
     */
    public void disconnect();
    
    /**
     * Establishes the connection; listeners added via addProcessStatusListener learn of it through
     * connected().
     */
    public void connect();
    
    //stepping actions
    
    /**
     * Steps to the next statement over a send. 
     */
    public void stepOver();
    
    /**
     * Steps to the next statement into a send.
     * 
     * @throws NotConnectedException
     */
    public void stepInto() throws NotConnectedException;
    
    /**
     * Finishes the current transaction and returns to
     * the sender's context.
     * The function only works in a user interface
     * transaction, i.e. started by a key event.
     */
    public void stepReturn();
    
    
    //breakpoint actions
    
    /**
     * Sets a breakpoint on a given position.
     * In addition to the position also the type
     * of break can be set.
     * 
     * @param bp the breakpoint to be set.
     * @return the corrected position if the breakpoint is not at
     * a valid code position.
     */
    public CodePosition setBreakpoint(ICyriMexBreakpoint bp);
    
    /**
     * Removes the given breakpoint.
     * 
     * @param bp the breakpoint to be removed.
     */
    public void removeBreakpoint(ICyriMexBreakpoint bp);
    
    /**
     * Computes the callstack.
     * The returned array starts with the oldest element
     * in the stack.
     * 
     * @return array containing all elements in the call stack.
     */
    public ICyriMexStackFrame[] getCallStack();
    
    /**
     * Returns the local stack of the current top
     * stack frame.
     * 
     * @return array containing the local objects of the top frame.
     */
    public ICyriMexValue[] getCyriMexStack();
    
    /**
     * Returns the rootdirectory of the images on the interpreter.
     * This could be used to convert the classname into the
     * fully qualified name for a frame.
     * 
     * @return the rootdirectory.
     */
    public IPath getRootdir();

}
