/*
 * Builds two fixed catalogues of transitions, as Range entries that all share one default icon,
 * and serves one of them to a text sub-panel view by mode. onCreate fills both lists;
 * getTransitionsByType then returns the basic list for the Basic mode and the default list for
 * every other mode. The lists are handed out directly, so a caller's edits change the presenter's
 * data.
 */
package app.editor.panel;

import android.os.Bundle;

import app.editor.adapter2.TransitionAdapter;
import app.editor.listener.TextSubPanelView;
import app.timeline.model.Range;
import app.ui.BasePresenter;

import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class TransitionPresenter extends BasePresenter<TextSubPanelView> {
    /**
     * Filled by loadBasicTransitions; both lists stay empty until onCreate runs.
     */
    public List<Range> basicTransitions = new ArrayList<>();
    public List<Range> defaultTransitions = new ArrayList<>();

    public TransitionPresenter() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each loader appends, so calling either one again would add a second copy of every entry;
        // onCreate calls each once.
        loadDefaultTransitions();
        loadBasicTransitions();
    }

    public final void loadDefaultTransitions() {
        // Fifteen entries: -1 first, then 15 through 28 in ascending order.
        defaultTransitions.add(new Range(-1, R.drawable.icon_transition_default));
        defaultTransitions.add(new Range(15, R.drawable.icon_transition_default));
        defaultTransitions.add(new Range(16, R.drawable.icon_transition_default));
        defaultTransitions.add(new Range(17, R.drawable.icon_transition_default));
        defaultTransitions.add(new Range(18, R.drawable.icon_transition_default));
        defaultTransitions.add(new Range(19, R.drawable.icon_transition_default));
        defaultTransitions.add(new Range(20, R.drawable.icon_transition_default));
        defaultTransitions.add(new Range(21, R.drawable.icon_transition_default));
        defaultTransitions.add(new Range(22, R.drawable.icon_transition_default));
        defaultTransitions.add(new Range(23, R.drawable.icon_transition_default));
        defaultTransitions.add(new Range(24, R.drawable.icon_transition_default));
        defaultTransitions.add(new Range(25, R.drawable.icon_transition_default));
        defaultTransitions.add(new Range(26, R.drawable.icon_transition_default));
        defaultTransitions.add(new Range(27, R.drawable.icon_transition_default));
        defaultTransitions.add(new Range(28, R.drawable.icon_transition_default));
    }

    public final void loadBasicTransitions() {
        // Fifteen entries: -1 first, then 1, 3 through 14, and 2 last, so list position does not
        // follow numeric order.
        basicTransitions.add(new Range(-1, R.drawable.icon_transition_default));
        basicTransitions.add(new Range(1, R.drawable.icon_transition_default));
        basicTransitions.add(new Range(3, R.drawable.icon_transition_default));
        basicTransitions.add(new Range(4, R.drawable.icon_transition_default));
        basicTransitions.add(new Range(5, R.drawable.icon_transition_default));
        basicTransitions.add(new Range(6, R.drawable.icon_transition_default));
        basicTransitions.add(new Range(7, R.drawable.icon_transition_default));
        basicTransitions.add(new Range(8, R.drawable.icon_transition_default));
        basicTransitions.add(new Range(9, R.drawable.icon_transition_default));
        basicTransitions.add(new Range(10, R.drawable.icon_transition_default));
        basicTransitions.add(new Range(11, R.drawable.icon_transition_default));
        basicTransitions.add(new Range(12, R.drawable.icon_transition_default));
        basicTransitions.add(new Range(13, R.drawable.icon_transition_default));
        basicTransitions.add(new Range(14, R.drawable.icon_transition_default));
        basicTransitions.add(new Range(2, R.drawable.icon_transition_default));
    }

    public List<Range> getTransitionsByType(TransitionAdapter.TransitionMode transitionMode) {
        List<Range> perferTransition = null;
        // Any mode other than Basic falls to the default list; a null mode throws
        // NullPointerException at the switch.
        switch (transitionMode) {
            case Basic:
                perferTransition = basicTransitions;
                break;
            default:
                perferTransition = defaultTransitions;
                break;
        }
        return perferTransition;
    }
}
