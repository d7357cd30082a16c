#include "common.inc"
/**
 * Customer maintenance.
 */
Module(Customer, Base)
	HELP("customer.htm#top")
	Synopsis("Maintains customers")

	Var(counter, lastName, unused)
	Message(CUSTOMER_CHANGED)
	Declare(Refresh)
	Provider(projectSetup)

	[
		/** Sent when a customer was changed. */
		CUSTOMER_CHANGED:
			Refresh
		INITIALIZE:
			0 -> counter
			projectSetup::CheckOStoreDLLs
			"Customers" super::Init
			Undefined                     // EXPECT #109

		/**
		 * Refreshes the display.
		 * @param {STRING} text - text to show
		 */
		Define(Refresh)
			LocalVar(text, spare)
			-> text
			counter 1 + -> counter
			counter 10 > if { text Message } else { lastName Message }
			ShowCount
		;
	]

	Window(CustWin, CONTROL_WINDOW, 10, 10, 400, 300, "Customers")
	[
		CLOSE: SendMsg(CUSTOMER_CHANGED)
	]
	{
		Toolbar(tools, , 0, 0, 400, 20)
		{
			Button(newBtn, , 2, 2, "new.png")
			Button(saveBtn, , 22, 2, "save.png")
			Button(printBtn, , 42, 2, "print.png")
		}
		Prompt(custNamePmt, , 10, 30, 60, 12, "Name")
		String(custName, , 80, 30, 150, 12)
		Prompt(cityPmt, , 10, 50, 60, 12, "City")
		String(city, , 82, 50, 150, 12)
		Integer(custNumber, , 80, 70, 60, 12)
		Button(okButton, , 10, 100, 60, 14, "OK")
		[
			SELECT: Refresh
		]
		Statusbar()
	}
