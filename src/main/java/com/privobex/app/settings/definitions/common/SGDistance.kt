/*
 * Groups a distance setting as two sibling values, one for US units and one for metric, both
 * created lazily by the supplied factory. Reads pick the child that matches the general units
 * setting, and the widget combines the widgets of both children.
 */
package com.privobex.app.settings.definitions.common

import app.settings.SettingsAccessor
import app.settings.widgets.CompositeWidget
import app.settings.api.SettingWidget
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.utils.MeasurementUnits

class SGDistance<TParent : ISettingsGroupDefinition>
    (parent: TParent, override val name: String, val defaultValueM: Double, val factory: (SGDistance<TParent>, MeasurementUnits) -> BaseSVDistance<*>)
    : BaseSG<TParent>(parent)
{
    override fun getAll(acc: SettingsAccessor) = listOf(us, metric)

    override fun getTitle(acc: SettingsAccessor): String? = null

    /**
     * Lazy, so the factory receives this group only after construction finishes; each accessor
     * invokes the factory once.
     */
    val us by lazy { factory(this, MeasurementUnits.US) }
    val metric by lazy { factory(this, MeasurementUnits.METRIC) }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    fun getValueM(acc: SettingsAccessor): Double
    {
        // Returns the value of the child that matches the current units setting; no conversion is
        // applied here.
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
            // Children whose getWidget returns null are left out of the composite.
            dist.getWidget(acc)?.apply {
                subWidgets.add(this)
            }
        }

        return CompositeWidget(subWidgets)
    }
}
