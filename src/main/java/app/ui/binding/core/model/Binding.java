package app.ui.binding.core.model;

/**
 * A binding of a view to its state; BindingTrigger adds the trigger's view id and state.
 */
public interface Binding {
}
