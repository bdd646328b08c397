/*
 * Groups a speed setting as a US child and a metric child, both built lazily by the supplied
 * factory. The general units setting picks which child is read, and the widget combines the
 * widgets of both.
 */
package com.privobex.app.settings.definitions.common

import app.settings.SettingsAccessor
import app.settings.widgets.CompositeWidget
import app.settings.api.SettingWidget
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.utils.MeasurementUnits
import units.UnitConversions

class SGSpeed<TParent : ISettingsGroupDefinition>
    (parent: TParent, override val name: String, val defaultValueMps: Double, val factory: (SGSpeed<TParent>, MeasurementUnits) -> BaseSVSpeed<*>)
    : BaseSG<TParent>(parent)
{
    override fun getAll(acc: SettingsAccessor) = listOf(us, metric)

    override fun getTitle(acc: SettingsAccessor) = null

    /**
     * Lazy, so the factory gets a fully constructed group; each child is created once, on first
     * access.
     */
    val us by lazy { factory(this, MeasurementUnits.US) }
    val metric by lazy { factory(this, MeasurementUnits.METRIC) }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    fun getValueMps(acc: SettingsAccessor): Double
    {
        // The US value is treated as mph and the metric value as km/h, so a metric 36 becomes 10
        // m/s.
        return when(AppSettings.general.units.getValue(acc))
        {
            MeasurementUnits.US -> UnitConversions.mphToMps(us.getValue(acc))
            MeasurementUnits.METRIC -> UnitConversions.kmhToMps(metric.getValue(acc))
        }
    }

    fun getValueNative(acc: SettingsAccessor): Double
    {
        // Same selection as getValueMps, but it returns the child's value in its own unit,
        // unconverted.
        return when(AppSettings.general.units.getValue(acc))
        {
            MeasurementUnits.US -> us.getValue(acc)
            MeasurementUnits.METRIC -> metric.getValue(acc)
        }
    }

    override val isInlined = true

    override val isSealedGroup = true

    override fun getWidget(acc: SettingsAccessor): CompositeWidget
    {
        val subWidgets = ArrayList<SettingWidget>()

        for(dist in getAll(acc))
        {
            // Null widgets are skipped.
            dist.getWidget(acc)?.apply {
                subWidgets.add(this)
            }
        }

        return CompositeWidget(subWidgets)
    }
}
