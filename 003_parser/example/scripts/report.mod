Module(Report, Archive)
	[
		INITIALIZE:
			"report" Dump
	]
