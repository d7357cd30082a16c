package org.cyrimex.eclipse.debug.model.interfaces;

import org.eclipse.jface.text.Position;

/**
 * Listener for the evaluation state of one thread, adding stepping modes, transactions and error
 * reports to the running status callbacks.
 */
public interface IThreadStatusListener extends IRunningStatusListener {

    /**
     * Informs the listener that the inspector has
     * entered the stepReturn mode.
     *
     */
    public void steppingReturn();

    /**
     * Informs the listener that the inspector has
     * entered the stepInto mode.
     *
     */
    public void steppingInto();

    /**
     * Informs the listener that the inspector has
     * entered the stepOver mode.
     *
     */
    public void steppingOver();

    /**
     * Informs the listener that his thread has started a
     * transaction. The transaction might be not directly
     * related to the run request.
     *
     */
    public void transactionStarted();

    /**
     * Informs the listener that his thread has ended a
     * transaction. The transaction might be not directly
     * related to the run request.
     *
     */
    public void transactionEnded();
    
    /**
     * Informs the listener that an error has been
     * raised which has to be displayed.
     * 
     * @param pos the position in the code that caused the error.
     * @param type the error type, e.g. RuntimeException
     * @param text the error message.
     */
    public void error(Position pos, String type, String text);
}
