/*
 * Supplies the labels, detail strings and editor bindings that the debug UI shows for the cyrimex
 * debug model. getText checks the element's type and hands it to one private formatter per kind
 * (target, thread, stack frame, breakpoint), returning null for anything else. getEditorId and
 * getEditorInput work as a pair so that files and breakpoints open in the same editor, with a
 * breakpoint's file reached through its marker resource. The detail of a value is simply its value
 * string.
 */
package org.cyrimex.eclipse.debug.ui;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.IValueDetailListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.debug.model.IVDebugTarget;
import org.cyrimex.eclipse.debug.model.IVStackFrame;
import org.cyrimex.eclipse.debug.model.IVThread;
import org.cyrimex.eclipse.debug.model.interfaces.ICyriMexBreakpoint;

public class IVDebugModelPresentation extends LabelProvider 
        implements IDebugModelPresentation {

    /**
     * @see IDebugModelPresentation#computeDetail(IValue, IValueDetailListener)
     */
    @Override
    public void computeDetail(IValue value, IValueDetailListener listener) {
        
        // Stays empty if getValueString fails, so the listener is still called once with ""
        // instead of never hearing back.
        String detail = "";
        try {
            detail = value.getValueString();
        } catch (DebugException e) {
            InstantEditorPlugin.getDefault().log(e);
        }
        listener.detailComputed(value, detail);
    }

    /**
     * @see IDebugModelPresentation#setAttribute(String, Object)
     */
    @Override
    public void setAttribute(String attribute, Object value) {
        //no further attributes are used at the moment

    }

    /**
     * @see IDebugModelPresentation#getEditorId(IEditorInput, Object)
     */
    @Override
    public String getEditorId(IEditorInput input, Object element) {
        
        // Files and cyrimex breakpoints share one editor id; any other element yields null.
        if (element instanceof IFile || element instanceof ICyriMexBreakpoint)
            return "org.cyrimex.eclipse.editor.AppsWhEditor";
        else
            return null;
    }

    /**
     * @see IDebugModelPresentation#getEditorInput(Object)
     */
    @Override
    public IEditorInput getEditorInput(Object element) {
        
        // Any breakpoint is accepted here, and its marker resource is cast to IFile, so that
        // marker must sit on a file rather than on a folder or project.
        if (element instanceof IFile)
            return (IEditorInput) new FileEditorInput((IFile) element);
        else if (element instanceof IBreakpoint)
            return (new FileEditorInput((IFile) ((IBreakpoint)element).getMarker().getResource()));
        else 
            return null;
    }
    
    /**
     * The checks run in order and the first type that matches decides the label; unknown elements
     * get null.
     */
    public String getText(Object element) {
        if (element instanceof IVDebugTarget)
            return getTargetText((IVDebugTarget)element);
        else if (element instanceof IVThread)
            return getThreadText((IVThread)element);
        else if (element instanceof IVStackFrame)
            return getStackFrameText((IVStackFrame)element);
        else if (element instanceof ICyriMexBreakpoint)
            return getBreakpointText((ICyriMexBreakpoint)element);
        else 
            return null;
    }
    
    /**
     * At most one state prefix is added, and suspended wins over terminated and disconnected: a
     * suspended target named "T" shows "<suspended>T", while a running one shows just "T".
     */
    private String getTargetText(IVDebugTarget target) {
        String state = "";
        if (target.isSuspended())
            state = "<suspended>";
        else if (target.isTerminated())
            state ="<terminated>";
        else if (target.isDisconnected())
            state = "<disconneted>";
        
        return state + target.getName();
    }
    
    private String getThreadText(IVThread thread) {
        String state = thread.getName();
        
        
        // Stepping is checked before idle, suspended and terminated, so a thread reporting several
        // states shows only the first that holds; a thread reporting none is labelled "(running)".
        if (thread.isStepping())
            state += " (stepping)";
        else if (thread.isIdle())
            state += " (idle)"; 
        else if (thread.isSuspended())
            state += " (suspended)";
        else if (thread.isTerminated())
            state += " (terminated)";
        else 
            state += " (running)";
        
        return state;
    }
    
    private String getStackFrameText(IVStackFrame stackFrame) {
        int line = stackFrame.getLineNumber();
        int col = stackFrame.getColumn();

        return stackFrame.getName() + " (" + stackFrame.getSourceName() + ": line " + line + ", col " + col + ") : " + 
        stackFrame.getCurrentRequest();
    }
    
    private String getBreakpointText(ICyriMexBreakpoint breakpoint) {
        String fileName = breakpoint.getMarker().getResource().getName();
        if (fileName == null)
            fileName = "<invalid ressource>";
        
        // The cast makes this call the object's own toString.
        String bkName = ((Object) breakpoint).toString();
        if (bkName != null) {
            return fileName + " (" + bkName + " on line " + (breakpoint.getLine() + 1) + ")";
        } else {
            return fileName + " (line " + (breakpoint.getLine() + 1) + ")";
        }
    }
}
