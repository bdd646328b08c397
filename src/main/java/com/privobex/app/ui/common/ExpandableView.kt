package com.privobex.app.ui.common

/**
 * A view whose content can be built again; MiscClickListener reloads it on click.
 */
interface ExpandableView {
    fun reload()
}
