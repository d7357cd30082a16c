Module(Report, Archive)
	[
		INITIALIZE:
			"report" Message
	]
