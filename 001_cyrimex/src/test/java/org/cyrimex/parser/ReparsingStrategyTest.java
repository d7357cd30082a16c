/*
 * Checks which modules each strategy is expected to reparse when module B changes. The tree puts
 * GLOBAL above A, gives A the children B and C, and gives B the children D and E. Both strategies
 * are stubbed to report A and D as opened.
 */
package org.cyrimex.parser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

public class ReparsingStrategyTest extends TestCase {

	private FamilyReparsingStrategy familyStrategy;
	private MinimalReparsingStrategy minimalStrategy;

	ParseModule G = new ParseModule("GLOBAL", "G.cxp", null);
	ParseModule A = new ParseModule("A", "A.mod", G);
	ParseModule B = new ParseModule("B", "B.mod", A);
	ParseModule C = new ParseModule("C", "C.mod", A);
	ParseModule D = new ParseModule("D", "D.mod", B);
	ParseModule E = new ParseModule("E", "E.mod", B);

	/**
	 * Parents are passed to the constructors, but children are linked only through addChild here,
	 * which JUnit 3 runs before each test.
	 */
	protected void setUp() throws Exception {
		A.addChild(B);
		A.addChild(C);
		B.addChild(D);
		B.addChild(E);

		familyStrategy = new FamilyReparsingStrategy(null, G) {
			protected Set<ParseObject> getOpenedObjects() {
				return new HashSet<ParseObject>(Arrays.asList(A, D));
			}
		};

		minimalStrategy = new MinimalReparsingStrategy(null) {
			protected Set<ParseObject> getOpenedObjects() {
				return new HashSet<ParseObject>(Arrays.asList(A, D));
			}
		};
	}

	protected void tearDown() throws Exception {
	}

	public void testDependingObjects() {

		List<List<ParseObject>> parseList = familyStrategy.getDependingObjects(B);
		parseList.add(Arrays.asList(B));
		// The family strategy is expected to yield B with both children D and E. The minimal
		// strategy should yield only B and the opened child D, so E drops out.
		assertEquals(new HashSet<ParseObject>(ReparsingStrategy.formatList(parseList)), new HashSet<ParseObject>(Arrays.asList(B, D, E)));
	
		parseList = minimalStrategy.getDependingObjects(B);
		parseList.add(Arrays.asList(B));
		assertEquals(new HashSet<ParseObject>(ReparsingStrategy.formatList(parseList)), new HashSet<ParseObject>(Arrays.asList(B, D)));
	}
}
