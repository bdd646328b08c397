package app.alerts2

/** The id of an alert, as the alert lists and muting events carry it. */
typealias AlertId = String

/** The id of one crowdsourced report. */
typealias ReportId = String

/** A bearing in radians. */
typealias BearingRad = Double

/** An alert's severity level, 0 (inactive) to 5. */
typealias AlertPriority = Int

/** A plain latitude and longitude pair. */
typealias LatLonBare = Pair<Double, Double>
