package app.ui.presenter;

// Marker interface implemented by presenters
public interface PresenterMarker{
}
