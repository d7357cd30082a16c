/*
 * Call-graph node that asks the shared model for its outgoing and incoming calls, and compares
 * nodes by description plus position.
 */
package org.cyrimex.parser.call;

import java.util.Collection;

import org.cyrimex.parser.model.CyriMexModel;

public abstract class AbstractCallObject implements CallObject {

	protected final CyriMexModel model;

	public AbstractCallObject(CyriMexModel model) {
		this.model = model;
	}

	@Override
	public Collection<CallObject> calls() {
		return model.getCallsFromObject(this);
	}

	@Override
	public Collection<CallObject> isCalledBy() {
		return model.getCallsToObject(this);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CallObject) {
			CallObject cObj = (CallObject) obj;
			// Nodes of different CallObject classes count as equal here when both the description
			// text and the position tree match.
			return getDescription().equals(cObj.getDescription()) && getPosition().equals(cObj.getPosition());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getDescription().hashCode() + getPosition().hashCode();
	}

}
