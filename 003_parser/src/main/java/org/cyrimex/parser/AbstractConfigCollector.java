package org.cyrimex.parser;

import java.util.ArrayList;

import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.TreeNodeStream;
import org.cyrimex.parser.model.IModelInformationProvider;

public abstract class AbstractConfigCollector extends AbstractTreeParser {

	/**
	 * the listener to attach the configuration to
	 */
	private IParserConfigModelListener modelListener = null;

	/**
	 * the model information used to check existing declarations
	 */
	private IModelInformationProvider model = null;

	/**
	 * set the listener to report the configuration to
	 * @param listener the model to use
	 */
	public void setModelListener(IParserConfigModelListener listener) {
		modelListener = listener;
	}

	/**
	 * set the common CyriMex model to stick this grammer on
	 * @param model the model information provider
	 */
	public void setModelInformationProvider(IModelInformationProvider model) {
		this.model = model;
	}

	/**
	 * create the parser instance
	 * you MUST provide a tree parser
	 * @param input the source tree stream
	 */
	public AbstractConfigCollector(TreeNodeStream input) {
		super(input);
	}

	/**
	 * create the parser instance with a given shared state
	 * you MUST provide a tree parser
	 * @param input the source tree stream
	 * @param state a given shared parser state
	 */
	public AbstractConfigCollector(TreeNodeStream input, RecognizerSharedState state) {
		super(input, state);
	}

	/**
	 * segment section found
	 * @param name the name of the segment found
	 * @param entryTree
	 */
	protected void segmentFound(String name, CommonTree entryTree) {
		// restriction: name shorter than 23 char
		if (name.length() > 22) {
			publishProblem(256, ((CommonTree)entryTree.getChild(0)).getToken());
		}
		// A segment already known to the model is not added again; an overlong name is still
		// reported and still added.
		if (!model.isSegment(name)) {
			modelListener.segmentAdded(name);
		}
	}

	/**
	 * imperative entry section found
	 * @param name the name of the entry found
	 * @param number the number of the entry
	 * @param entryTree
	 */
	protected void slotFound(String name, int number, CommonTree entryTree) {
		// Checks run by name first, then by number: reusing a slot name overwrites it, a name
		// taken by a specifier is an error, and a number already used by either kind hides the
		// entry.
		if (model.isSlot(name)) {
			// slot overwritten
			modelListener.slotOverwritten((CyriMexTree)entryTree, name, number, new ArrayList<>(), null);
		} else if (model.isSpecifier(name)) {
			// name declared previously as specifier
			publishProblem(208, ((CommonTree)entryTree.getChild(0)).getToken());
		} else if (model.isSlot(number) || model.isSpecifier(number)) {
			modelListener.entryHiddenBySlot((CyriMexTree)entryTree, name, number, new ArrayList<>(), null);
		} else {
			// Only a new entry needs an CyriMexTree; the other branches cast it unchecked.
			if (entryTree instanceof CyriMexTree) {
				modelListener.slotAdded((CyriMexTree)entryTree, name, number, new ArrayList<>(), null);
			}
		}
	}

	/**
	 * non-imperative entry section found
	 * @param name the name of the entry found
	 * @param number the number of the entry
	 * @param entryTree
	 */
	protected void specifierFound(String name, int number, CommonTree entryTree) {
		// Mirrors slotFound with the roles of slot and specifier swapped.
		if (model.isSpecifier(name)) {
			// specifier overwritten
			modelListener.specifierOverwritten((CyriMexTree)entryTree, name, number);
		} else if (model.isSlot(name)) {
			// name declared previously as slot
			publishProblem(208, ((CommonTree)entryTree.getChild(0)).getToken());
		} else if (model.isSlot(number) || model.isSpecifier(number)) {
			modelListener.entryHiddenBySpecifier((CyriMexTree)entryTree, name, number);
		} else {
			if (entryTree instanceof CyriMexTree) {
				modelListener.specifierAdded((CyriMexTree)entryTree, name, number);
			}
		}
	}

}
