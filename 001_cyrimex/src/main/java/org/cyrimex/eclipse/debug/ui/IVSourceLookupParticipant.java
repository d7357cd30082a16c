/*
 * Gives the source lookup the file name to search for. For a stack frame this is the last segment
 * of its source name read as an OS path, so "dir/a.iv" becomes "a.iv"; for any other object it is
 * null.
 */
package org.cyrimex.eclipse.debug.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupParticipant;
import org.cyrimex.eclipse.debug.model.IVStackFrame;

public class IVSourceLookupParticipant extends AbstractSourceLookupParticipant {

    public String getSourceName(Object object) throws CoreException {
        
        if (object instanceof IVStackFrame) {
            IPath path = null;
            path = Path.fromOSString(((IVStackFrame)object).getSourceName());
            // An empty path has no last segment, and the lookup then gets null for that frame.
            if (path != null && path.lastSegment() != null)
                return path.lastSegment().toString();
            else
                return null;
        } else
            return null;
    }
}
