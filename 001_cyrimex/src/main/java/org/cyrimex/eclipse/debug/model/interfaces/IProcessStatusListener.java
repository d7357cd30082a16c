package org.cyrimex.eclipse.debug.model.interfaces;

/**
 * Listener for connection changes of the interpreter; it also receives the running status
 * callbacks it inherits.
 */
public interface IProcessStatusListener extends IRunningStatusListener {
    
    /**
     * Informs the listener that the connection to the
     * interpreter has been established.
     *
     */
    public void connected(IThreadAdapter adapter);
    
    /** 
     * Informs the listener that the connection to the
     * interpreter has been terminated.
     * 
     */
    public void terminated();
    
    /**
     * Informs the listener that the connection to the
     * interpreter has been cancelled.
     * 
     */
    public void disconnected();

}
