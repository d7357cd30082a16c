/*
 * Local checks of the ini file: identifying numbers of Retrieve and Index entries are unique and
 * within 0..127, a number is not given to two different Slots/Specifiers, Slot, Specifier,
 * Retrieve and Index entries have a number, and segments are declared once.
 */
tree grammar ConfigSyntaxInspector;

options {
	tokenVocab=ConfigVocab;
	ASTLabelType=CommonTree;
	filter=true;
	superClass=AbstractTreeParser;
}

@header {
package org.cyrimex.parser;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
}

@members {
	/** highest identifying number of retrieve and index functions */
	private static final int MAX_FUNCTION_NUMBER = 127;

	private final Map<String, String> slotSpecifierNames = new HashMap<String, String>();
	private final Set<String> retrieveNumbers = new HashSet<String>();
	private final Set<String> indexNumbers = new HashSet<String>();
	private final Set<String> segmentNames = new HashSet<String>();

	/**
	 * @return the identifying number of an entry, its first INT argument; a missing one is
	 *         reported (250) and gives <code>null</code>
	 */
	private CommonTree getNumber(CommonTree entry) {
		for (int i = 0; i < entry.getChildCount(); i++) {
			if (entry.getChild(i).getType() == INT) {
				return (CommonTree) entry.getChild(i);
			}
		}
		publishProblem(250, entry.getToken());
		return null;
	}

	private void slotOrSpecifierFound(CommonTree entry) {
		CommonTree number = getNumber(entry);
		if (number == null || entry.getChildCount() == 0) {
			return;
		}
		String name = entry.getChild(0).getText();
		String previous = slotSpecifierNames.get(number.getText());
		if (previous == null) {
			slotSpecifierNames.put(number.getText(), name);
		} else if (!previous.equals(name)) {
			publishProblem(309, number.getToken());
		}
	}

	/**
	 * Retrieve and index numbers must be unique (doubleProblem) and within 0..127 (rangeProblem).
	 */
	private void functionFound(CommonTree entry, Set<String> numbers, int doubleProblem, int rangeProblem) {
		CommonTree number = getNumber(entry);
		if (number == null) {
			return;
		}
		BigInteger value = new BigInteger(number.getText());
		if (value.compareTo(BigInteger.valueOf(MAX_FUNCTION_NUMBER)) > 0) {
			publishProblem(rangeProblem, number.getToken());
		} else if (!numbers.add(value.toString())) {
			publishProblem(doubleProblem, number.getToken());
		}
	}

	private void segmentFound(CommonTree entry) {
		if (entry.getChildCount() > 0 && !segmentNames.add(entry.getChild(0).getText())) {
			publishProblem(205, ((CommonTree) entry.getChild(0)).getToken());
		}
	}
}

topdown
	:	^(s=SLOT .*) { slotOrSpecifierFound($s); }
	|	^(s=SPECIFIER .*) { slotOrSpecifierFound($s); }
	|	^(r=RETRIEVE .*) { functionFound($r, retrieveNumbers, 308, 313); }
	|	^(i=INDEX .*) { functionFound($i, indexNumbers, 311, 314); }
	|	^(s=SEGMENT .*) { segmentFound($s); }
	;
