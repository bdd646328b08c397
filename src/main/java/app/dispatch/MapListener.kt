package app.dispatch

import com.google.android.gms.maps.GoogleMap

/**
 * Called once the map has loaded; SettingsCallbacks takes it for the map view it is given.
 */
interface MapListener : GoogleMap.OnMapLoadedCallback
