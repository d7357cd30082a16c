/*
 * Finds source elements for debug elements through a single lookup participant. When the element
 * is a cyrimex stack frame, the file that was found is also stored on the frame, so the frame
 * keeps its own reference to its source.
 */
package org.cyrimex.eclipse.debug.ui;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.model.IPersistableSourceLocator;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector;
import org.eclipse.debug.core.sourcelookup.ISourceLookupParticipant;
import org.cyrimex.eclipse.debug.model.IVStackFrame;

public class IVSourceLookupDirector extends AbstractSourceLookupDirector implements IPersistableSourceLocator {

    /**
     * Registers the participant that turns a frame into the file name to search for.
     */
    public void initializeParticipants() {
        //add the participant(s) to the director
        addParticipants(new ISourceLookupParticipant[]{new IVSourceLookupParticipant()});
    }
    
    public Object getSourceElement(Object debugElement) {
        
        Object source = super.getSourceElement(debugElement);
        
        IVStackFrame element = null;
        if (debugElement instanceof IVStackFrame)
            element = (IVStackFrame) debugElement;
        
        if (element != null) {
            IFile file = null;
            if (source instanceof IFile)
                file = (IFile) source;
            
            // A frame gets a file only when the lookup returned an IFile; any other result, null
            // included, leaves the frame as it was. The source is returned unchanged in every
            // case.
            if (file != null)
                element.setFile(file);
        }
        
        return source;
    }
}
