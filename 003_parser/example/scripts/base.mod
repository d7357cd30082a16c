/**
 * Base of the maintenance modules.
 */
Module(Base)
	Var(title)
	[
		/**
		 * Sets the title.
		 * @param {STRING} text - the new title
		 */
		Define(Init)
			-> title
		;
	]
