/*
 * The kinds of road hazard an alert can carry, seven in all.
 */
package app.alerts2

enum class HazardType {
    ACCIDENT,
    OBJECT_ON_ROAD,
    POT_HOLE,
    VEHICLE_STOPPED_ON_ROAD,
    ROAD_KILL,
    VEHICLE_STOPPED_ON_SHOULDER,
    ANIMALS
}
