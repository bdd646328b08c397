package app.settings.screens

/**
 * Lambda that creates a new LicensesPage on each call, passed to LicensesPref.
 */
val TextSnippetFactory = {
	app.settings.screens.LicensesPage()
}
