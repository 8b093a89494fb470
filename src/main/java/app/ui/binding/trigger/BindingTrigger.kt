/*
 * Extends Binding with two boolean trigger checks and an integer view id.
 */
package app.ui.binding.trigger

import app.ui.binding.core.model.Binding

interface BindingTrigger : Binding {
    fun isTriggerEnabled(): Boolean
    val bindingTriggerViewId: Int
    fun isTriggerActive(): Boolean
}
