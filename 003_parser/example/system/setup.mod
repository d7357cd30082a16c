/**
 * Project-wide setup procedures.
 */
Module(ProjectSetup)
	HELP("setup.htm#top")
	Synopsis("Checks the installation")
	Message(SETUP_DONE)
	[
		/**
		 * Sent when the setup is done.
		 * @param {STRING} caller - name of the caller
		 */
		SETUP_DONE:
			Dump

		/**
		 * Checks that the object store libraries are present.
		 * @optional {STRING} library - only this library
		 * @return {INTEGER} ok - 1 when every library is present
		 */
		Define(CheckOStoreDLLs)
			1
		;
	]
