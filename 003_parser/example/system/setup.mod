/**
 * Project-wide setup procedures.
 */
Module(ProjectSetup)
	[
		/**
		 * Checks that the object store libraries are present.
		 * @return {INTEGER} ok - 1 when every library is present
		 */
		Define(CheckOStoreDLLs)
			1
		;
	]
