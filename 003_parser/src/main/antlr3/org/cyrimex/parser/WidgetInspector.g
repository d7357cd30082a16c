/*
 * Checks the windows and widgets of a module (AbstractWidgetInspector does the checks). A widget
 * is checked against the layout environment of the container it sits in: SUBWIDGETS hold
 * positioned, SUBWIDGETSLAYOUTED layouted children. A nested container is validated against the
 * environment of the outermost one.
 */
tree grammar WidgetInspector;

options {
	tokenVocab=CyriMexVocab;
	ASTLabelType=CommonTree;
	filter=true;
	superClass=AbstractWidgetInspector;
}

@header {
package org.cyrimex.parser;
}

@members {
	/** the number of widget containers entered */
	private int containerDepth = 0;

	private void enterContainer(LayoutEnvironment env, CommonTree container) {
		if (containerDepth > 0 && container.getParent() != null) {
			validateLayoutEnv(env, (CommonTree) container.getParent().getChild(0));
		}
		containerDepth++;
		enterWidgetEnv(env);
	}

	private void exitContainer() {
		containerDepth--;
		exitWidgetEnv();
	}
}

topdown
	:	window
	|	widget
	|	positioned
	|	layouted
	;

bottomup
	:	container_end
	;

window
	:	^(w=WIDGET_WINDOW .*) { inspectWindow($w); }
	;

widget
	:	^(w=WIDGET .*) { inspectWidget($w); }
	;

positioned
	:	^(s=SUBWIDGETS .*) { enterContainer(LayoutEnvironment.POSITIONED, $s); }
	;

layouted
	:	^(s=SUBWIDGETSLAYOUTED .*) { enterContainer(LayoutEnvironment.LAYOUTED, $s); }
	;

container_end
	:	^(SUBWIDGETS .*) { exitContainer(); }
	|	^(SUBWIDGETSLAYOUTED .*) { exitContainer(); }
	;
