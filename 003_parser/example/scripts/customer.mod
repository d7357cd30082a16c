/**
 * Customer maintenance.
 */
Module(Customer, Base)
	HELP("customer.htm#top")
	Synopsis("Maintains customers")

	Var(counter, lastName, unused)
	Message(CUSTOMER_CHANGED)
	Declare(Refresh)
	Provider(cxProjectSetup)

	[
#include "common.inc"
		/** Sent when a customer was changed. */
		CUSTOMER_CHANGED:
			Refresh
		INITIALIZE:
			0 -> counter
			cxProjectSetup::CheckOStoreDLLs
			"Customers" super::Init
			Undefined                     // EXPECT #101

		/**
		 * Refreshes the display.
		 * @param {STRING} text - text to show
		 */
		Define(Refresh)
			LocalVar(text, spare)
			-> text
			counter 1 + -> counter
			counter 10 > if { text Dump } else { lastName Dump }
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
			Button(newBtn, , 10, 4, "new.png")
			Button(saveBtn, , 30, 4, "save.png")
			Button(printBtn, , 50, 4, "print.png")
		}
		Prompt(custNamePmt, , 10, 30, 60, "Name")
		String(custName, , 80, 30, 150)
		Prompt(cityPmt, , 10, 50, 60, "City")
		String(city, , 82, 50, 148)
		Integer(custNumber, , 80, 70, 60)
		Button(okButton, , 10, 100, 60, 14, "OK")
		[
			SELECT: Refresh
		]
		Statusbar()
	}

	// layouted: rows of cells, the widgets without position values
	Window(CustEdit, , 20, 20, 300, 160, "Edit customer")
	Layouted {
		Row { Cols { Prompt(custStreetPmt, , "Street") String(custStreet, ) } }
		Row { Cols { Prompt(custZipPmt, , "Zip") Integer(custZip, ) } }
		Row { ColGroup { Radio(privateCust, , "Private") Radio(companyCust, , "Company") } }
		Row
		{
			Cols
			{
				Button(applyBtn, , "Apply")
				[
					SELECT: Refresh
				]
				Button(closeBtn, , 10, 140, 60, 14, "Close")   // positioned: reported (233)
			}
		}
	}
