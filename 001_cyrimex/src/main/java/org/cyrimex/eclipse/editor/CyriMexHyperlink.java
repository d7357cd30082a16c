/*
 * Hyperlink that jumps to a file position by passing it to
 * CyriMexWordFinder.highlightPositionInFile; its description serves as both the link text and
 * toString.
 */
package org.cyrimex.eclipse.editor;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.cyrimex.parser.PositionInFile;
import org.cyrimex.parser.model.Module;

class CyriMexHyperlink implements IHyperlink {
	
	private final IRegion region;
	private final String description;
	private final PositionInFile destination;
	/**
	 * Stored and returned for callers; nothing in this class reads it.
	 */
	private int actualPosition=0;

	public CyriMexHyperlink(IRegion region, String description,
			PositionInFile destination) {
		this.region = region;
		this.description = description;
		this.destination = destination;
	}
	
	public CyriMexHyperlink(IRegion region, Module module) {
		// Describes a module as its type followed by its quoted name and targets its
		// implementation position.
		this(region, module.getType()+" '"+module.getName()+"'", module.getImplPos());
	}


	@Override
	public IRegion getHyperlinkRegion() {
		return region;
	}

	@Override
	public String getTypeLabel() {
		return null;
	}

	@Override
	public String getHyperlinkText() {
		return description;
	}

	@Override
	public void open() {
		CyriMexWordFinder.highlightPositionInFile(destination);
	}

	@Override
	public String toString() {
		return description;
	}
	
	public void setActualPosition(int pos) {
		actualPosition=pos;
	}
	
	public int getActualPosition() {
		return actualPosition;
	}

}
