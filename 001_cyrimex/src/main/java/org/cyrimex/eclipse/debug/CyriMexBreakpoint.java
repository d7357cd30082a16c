package org.cyrimex.eclipse.debug;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.model.Breakpoint;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextSelection;
import org.cyrimex.debug.shared.CodePosition;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.debug.model.interfaces.ICyriMexBreakpoint;
import org.cyrimex.eclipse.editor.CyriMexWordFinder;
import org.cyrimex.parser.SourcePosition;

/**
 * Breakpoints used for debugging within Cyrimex
 */
public class CyriMexBreakpoint extends Breakpoint implements
		ICyriMexBreakpoint {

	/**
	 * Text range of the breakpoint; the request name is the document text inside this range.
	 */
	Position fPosition;
	IFile fFile;
	String fName;
	/**
	 * Stays -1 when the line is unknown; the marker gets a line number only when this is above -1.
	 */
	int fLineNo = -1;
	static final String MARKER_TYPE = "cyrimex.markerType.breakpoint";

	/**
	 * Creates a new breakpoint from given marker
	 * 
	 * @param marker
	 *            the marker to create breakpoint from
	 */
	public CyriMexBreakpoint(IMarker marker) {
		try {
			// Markers of any other type leave the breakpoint with no marker and all fields at
			// their defaults.
			if (marker.getType().equals(MARKER_TYPE)) {
				setMarker(marker);
				int charStart = marker.getAttribute(IMarker.CHAR_START, -1);
				int charEnd = marker.getAttribute(IMarker.CHAR_END, -1);
				// Length is end minus start, e.g. start 40 and end 47 give offset 40, length 7; a
				// missing attribute reads as -1.
				fPosition = new Position(charStart, charEnd - charStart);
				fLineNo = marker.getAttribute(IMarker.LINE_NUMBER, -1);
				fFile = (IFile)marker.getResource().getAdapter(IFile.class);
				// Needs fFile and fPosition set first; a range outside the document throws
				// BadLocationException, which is logged.
				updateRequestName();
			}
		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log(e);
		} catch (BadLocationException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
	}

	/**
	 * Updates the request name used for breakpoint resolve
	 * 
	 * @throws BadLocationException
	 *             if breakpoint could not be at same location anymore
	 */
	private void updateRequestName() throws BadLocationException {
		// With no document for the file, fName keeps its earlier value.
		IDocument document = InstantEditorPlugin.getDocument(fFile);
		if (document != null) {
			fName = document.get(fPosition.getOffset(), fPosition.getLength());
		}
	}

	/**
	 * Creates a new Cyrimex breakpoint using given resource and given range
	 * of text selection
	 * 
	 * @param resource
	 *            the resource to create breakpoint on
	 * @param selection
	 *            range of text selection
	 * @throws CoreException
	 *             if breakpoint could not be created
	 */
	public CyriMexBreakpoint(IResource resource, final TextSelection selection)
			throws CoreException {
		super();

		fName = selection.getText();
		// A resource that is not a file leaves fFile null, and creating the marker later then
		// fails.
		fFile = (resource instanceof IFile) ? (IFile)resource : null;
		fPosition = new Position(selection.getOffset(), selection.getLength());
		fLineNo = selection.getStartLine();
		IDocument document = InstantEditorPlugin.getDocument(fFile);
		try {
			// Column is the offset from the start of the line, cast to short; this is used only
			// for the log message.
			short col = (short) (fPosition.offset - document
					.getLineOffset(fLineNo));
			InstantEditorPlugin.getDefault().logInfo(
					"Creating breakpoint on resource " + resource + " on line " + fLineNo + " (offset = " + document.getLineOffset(fLineNo) + " and column " + col);
		} catch (BadLocationException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		IWorkspaceRunnable runnable = new IWorkspaceRunnable() {

			public void run(IProgressMonitor monitor) throws CoreException {

				// Runs under the marker scheduling rule of the resource so that the marker and its
				// attributes are created as one workspace operation.
				IMarker marker = fFile.createMarker(MARKER_TYPE);
				setMarker(marker);
				marker.setAttribute(IMarker.CHAR_START, selection.getOffset());
				marker.setAttribute(IMarker.CHAR_END, selection.getOffset()
						+ selection.getLength());
				if (fLineNo > -1) {
					marker.setAttribute(IMarker.LINE_NUMBER, fLineNo);
				}
				marker.setAttribute(IBreakpoint.ENABLED, true);
				marker.setAttribute(IBreakpoint.ID, getModelIdentifier());
			}
		};

		// Runs at once inside the constructor, so the marker exists once construction returns.
		run(getMarkerRule(resource), runnable);
	}

	public String getModelIdentifier() {
		return "org.cyrimex.eclipse.debug.model";
	}

	/**
	 * @see org.cyrimex.eclipse.debug.model.interfaces.ICyriMexBreakpoint#getPositionInSource()
	 */
	public Position getPositionInSource() {
		IMarker marker = getMarker();
		int offset = marker.getAttribute(IMarker.CHAR_START, -1);
		int end = marker.getAttribute(IMarker.CHAR_END, -1);

		// Length here is end - offset + 1, so a marker with start 40 and end 47 gives length 8;
		// other paths use end - offset.
		if (offset > -1 && end > -1 && end >= offset) {
			return new Position(offset, end - offset + 1);
		}
		// Without valid marker attributes the range cached in memory is returned.
		return fPosition;
	}

	/**
	 * Sets new posistion of breakpoint
	 */
	protected void setPositionInSource(Position position) {
		IMarker marker = getMarker();
		try {
			marker.setAttribute(IMarker.CHAR_START, position.getOffset());
			marker.setAttribute(IMarker.CHAR_END, position.getOffset()
					+ position.getLength());
		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log(e);
		}

		// The cached range is updated even when writing the marker failed.
		fPosition = new Position(position.getOffset(), position.getLength());
	}
	
	/**
	 * @see org.cyrimex.eclipse.debug.model.interfaces.ICyriMexBreakpoint#correctPosition(org.cyrimex.debug.shared.CodePosition)
	 */
	public void correctPosition(CodePosition newPosition) {
		// A null position leaves the breakpoint unchanged.
		if (newPosition != null) {

			IDocument document = InstantEditorPlugin.getDocument(fFile);
			try {
				int offset = CyriMexWordFinder.getOffsetForPosInDoc(
						new SourcePosition(newPosition.line, newPosition.col),
						document);
				Position newOffsetPosition = new Position(offset,
						newPosition.length);
				setPositionInSource(newOffsetPosition);
				// the line follows the moved position, so label, column and removal use it
				fLineNo = newPosition.line;
				getMarker().setAttribute(IMarker.LINE_NUMBER, fLineNo);
				// Reread the name after moving, so the request name matches the text at the new
				// range.
				this.updateRequestName();
			} catch (BadLocationException e) {
				// position could not be corrected; keep the current one
			} catch (CoreException e) {
				InstantEditorPlugin.getDefault().log(e);
			}
		}
	}

	/**
	 * Deletes a breakpoint
	 * 
	 * @see org.eclipse.debug.core.model.Breakpoint#delete()
	 */
	public void delete() throws CoreException {
		// delete the marker
		getMarker().delete();
		// see if it interacts with anything in memory
		super.delete();
	}

	/**
	 * Returns the breakpoint as a string
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return fName;
	}

	/**
	 * Returns the column of breakpoint
	 * 
	 * @see org.cyrimex.eclipse.debug.model.interfaces.ICyriMexBreakpoint#getCol()
	 */
	public short getCol() {
		// -1 is returned when the column can be neither computed nor read from the marker.
		short col = -1;
		IDocument document = InstantEditorPlugin.getDocument(fFile);
		IMarker marker = getMarker();
		if (document != null) {
			try {
				// Computed from the cached offset and stored on the marker, so it can be read
				// again when no document is open.
				col = (short) (fPosition.offset - document
						.getLineOffset(getLine()));
				if (marker != null) {
					marker.setAttribute(
							"org.cyrimex.debug.breakpoint.column", col);
				}
			} catch (BadLocationException e) {
				InstantEditorPlugin.getDefault().log(e);
			} catch (CoreException e) {
				InstantEditorPlugin.getDefault().log(e);
			}

		} else {
			// without a document, fall back to the column stored on the marker
			if (marker != null) {
				try {
					Integer colObj = (Integer) marker
							.getAttribute("org.cyrimex.debug.breakpoint.column");
					if (colObj != null) {
						col = colObj.shortValue();
					}
				} catch (CoreException e) {
					InstantEditorPlugin.getDefault().log(e);
				}
			}

		}
		return col;
	}

	/**
	 * Returns file of breakpoint
	 * 
	 * @see org.cyrimex.eclipse.debug.model.interfaces.ICyriMexBreakpoint#getFile()
	 */
	public IPath getFile() {
		return fFile.getFullPath();
	}

	/**
	 * Returns line of breakpoint
	 * 
	 * @see org.cyrimex.eclipse.debug.model.interfaces.ICyriMexBreakpoint#getLine()
	 */
	public int getLine() {
		return fLineNo;
	}

	/**
	 * Returns length of breakpoint
	 * 
	 * @see org.cyrimex.eclipse.debug.model.interfaces.ICyriMexBreakpoint#getLength()
	 */
	public int getLength() {
		// A missing attribute reads as -1 on either side.
		return getMarker().getAttribute(IMarker.CHAR_END, -1)
				- getMarker().getAttribute(IMarker.CHAR_START, -1);
	}

	/**
	 * @see org.cyrimex.eclipse.debug.model.interfaces.ICyriMexBreakpoint#getRequestName()
	 */
	public String getRequestName() {
		return fName;
	}
}
