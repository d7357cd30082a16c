/*
 * Annotation that labels a macro with its LevelType. The macro name is kept as the annotation
 * text.
 */
package org.cyrimex.eclipse.editor.indicators;

import org.eclipse.jface.text.source.Annotation;
import org.cyrimex.parser.call.LevelType;

public class LevelIndicator extends Annotation {

	public static final String ANNOTATION_TYPE = "org.cyrimex.eclipse.levelIndicator"; //$NON-NLS-1$

	private final LevelType type;

	public LevelIndicator(LevelType type, String macroName) {
		super(ANNOTATION_TYPE, false, macroName);
		this.type = type;
	}

	public LevelType getLevel() {
		return type;
	}
	
	@Override
	public String getText() {
		// For macro "foo" whose level text is "top level", this gives "\"foo\" is a top level
		// procedure.".
		return "\"" + super.getText() + "\" is a " + getLevel().getText() + " procedure.";
	}


	/**
	 * Returns the raw name, because getText is overridden to return the full sentence.
	 */
	public String getMacroName() {
		return super.getText();
	}
}
