/*
 * Records the tracked begin and end Positions of one window or macro region, along with its module
 * names and a token index, and answers whether a text range falls inside it. Regions nest through
 * a mutable children set that the owner fills in directly, so the shape of the tree is kept
 * outside this class.
 */
package org.cyrimex.parser;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.text.Position;

/**
 * Marks a window or macro region of a document by tracked begin and end
 * positions, used to find the object to reparse while reconciling.
 */
public class ReconcilingObject {

	public enum ReconcilingType {
		MACRO, WINDOW
	}

	/**
	 * getChildren returns this live set as is, so callers add and remove nested regions in it
	 * directly.
	 */
	private Set<ReconcilingObject> children = new HashSet<ReconcilingObject>();
	private String name;
	private String enclosingModule;
	private String parentModule;
	private Position beginning;
	private Position ending;
	private ReconcilingType type;
	private int offsetTokenIndex;

	public ReconcilingObject(String moduleName, String parentModule, String name, Position startPos, Position endPos,
			int offsetTokenIndex, ReconcilingType type) {
		this.enclosingModule = moduleName;
		this.parentModule = parentModule;
		this.name = name;
		this.beginning = startPos;
		this.ending = endPos;
		this.offsetTokenIndex = offsetTokenIndex;
		this.type = type;
	}

	public boolean containsEntirely(int offset, int length) {
		return contains(offset, length, true);
	}

	public boolean contains(int offset, int length) {
		return contains(offset, length, false);
	}

	/**
	 * Loose mode spans from the start of the beginning Position to the end of the ending Position,
	 * and entirely mode shrinks that span to the text between them. With beginning at 10 length 14
	 * and ending at 100 length 1, loose covers 10..101 and entirely covers 24..100. So offset 20
	 * length 5 is contained but not entirely contained.
	 */
	private boolean contains(int offset, int length, boolean entirely) {
		int beginPos = this.beginning.getOffset();
		int endPos = this.ending.getOffset() + ending.getLength();

		if (entirely) {
			beginPos += beginning.getLength();
			endPos -= ending.getLength();
		}

		if (beginPos <= offset && endPos >= offset + length)
			return true;
		return false;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public Set<ReconcilingObject> getChildren() {
		return children;
	}

	public String getName() {
		return this.name;
	}

	public String getModuleName() {
		return enclosingModule;
	}

	public String getParentModuleName() {
		return this.parentModule;
	}

	public Position getBeginning() {
		return this.beginning;
	}

	public Position getEnding() {
		return this.ending;
	}

	public ReconcilingType getType() {
		return this.type;
	}

	@Override
	public String toString() {
		return name;
	}

	public int getOffsetTokenIndex() {
		return offsetTokenIndex;
	}
}
