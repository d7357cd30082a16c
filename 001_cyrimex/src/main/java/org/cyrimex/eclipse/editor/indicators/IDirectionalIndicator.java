package org.cyrimex.eclipse.editor.indicators;

/**
 * Special {@link org.eclipse.jface.text.source.Annotation} that is for warning the user of overridden or hidden code
 * and to allow to jump to the overridden and / or overriding element.
 *
 */
interface IDirectionalIndicator {
	void open();
	
	/**
	 * PRIMARY and SECONDARY mean that only that marker is set; BOTH means both are set.
	 */
	enum Direction {
		PRIMARY, SECONDARY, BOTH
	};
	
	Direction getDirection();
}
