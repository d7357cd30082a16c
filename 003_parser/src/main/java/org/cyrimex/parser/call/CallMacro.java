/*
 * Call-graph node for a macro, that is, a named procedure of a module. It is identified by macro
 * name and module rather than by position, and it can rate itself by the kinds of callers it has.
 */
package org.cyrimex.parser.call;

import java.util.Collection;

import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.model.CyriMexModel;

public class CallMacro extends AbstractModuleCallObject {

	private final String name;

	public CallMacro(String macroName, String moduleName, CyriMexModel model) {
		// getModule() is the model's module for moduleName, looked up once here.
		super(model, model.getModuleByName(moduleName));
		this.name = macroName;
	}

	@Override
	public String getDescription() {
		return getModule().getName() + "::" + name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CallMacro) {
			CallMacro macro = (CallMacro) obj;
			return name.equals(macro.name) && getModule().equals(macro.getModule());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return name.hashCode() + getModule().hashCode();
	}

	@Override
	public CyriMexTree getPosition() {
		// The position is the module's displayable code for the procedure of this name.
		return getModule().getProcedureDisplayableCode(name);
	}

	/**
	 * Example: with no callers the result is UNUSED. If at least one caller is a CallMessage the
	 * result is TOP. If there are only other callers, such as macros or access paths, the result
	 * is SUB.
	 */
	public LevelType getLevel() {
		Collection<CallObject> calledBy = isCalledBy();
		if (calledBy.isEmpty()) {
			return LevelType.UNUSED;
		}
		boolean includesMessage = false;
		for (CallObject object : calledBy) {
			if (object instanceof CallMessage) {
				includesMessage = true;
				break;
			}
		}
		return includesMessage ? LevelType.TOP : LevelType.SUB;
	}
}
