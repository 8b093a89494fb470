/*
 * Shows the transition panel: two indicator views that work as a two-way toggle, plus two
 * horizontal lists, one of Basic and one of Loop transitions, each filled from
 * TransitionPresenter. The presenter is built in onCreate, which runs before onViewCreated calls
 * initViews, so setupTransitionList can ask it for transitions. Every list adapter reports its
 * clicks back to this fragment through onItemClick, and the indicators report through onClick.
 */
package app.video.sticker.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.timeline.model.Range;
import app.editor.adapter2.TransitionAdapter;
import app.editor.base.EditBaseFragment;
import app.editor.panel.TransitionPresenter;

import com.syrovio.editor.editor.ui.wiget.IndicatorView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.SafeLinearLayoutManager;
import com.trailblazer.supercut.R;

public class TransitionFragment extends EditBaseFragment implements
        TransitionAdapter.TransitionClickListener, View.OnClickListener {

    public IndicatorView indicatorIn;
    public IndicatorView indicatorOut;

    /**
     * Created and given the saved state in onCreate; setupTransitionList reads its transitions for
     * each mode.
     */
    public TransitionPresenter transitionHelper;

    public TransitionFragment() {
        setInitialized(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.edit_image_transition_background, container, false);
    }

    public final void initViews(View rootView) {
        indicatorIn = rootView.findViewById(R.id.indicator_in);
        indicatorIn.setOnClickListener(this);
        indicatorOut = rootView.findViewById(R.id.indicator_out);
        indicatorOut.setOnClickListener(this);

        // Each call binds one RecyclerView by id to the transitions of one mode: Basic to
        // basic_transition, Loop to loop_transition.
        setupTransitionList(rootView, TransitionAdapter.TransitionMode.Basic, R.id.basic_transition);
        setupTransitionList(rootView, TransitionAdapter.TransitionMode.Loop, R.id.loop_transition);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before initViews runs, because setupTransitionList calls
        // getTransitionsByType on it.
        transitionHelper = new TransitionPresenter();
        transitionHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public final void setupTransitionList(View rootView, TransitionAdapter.TransitionMode mode,
            @IdRes int id) {
        // The id must name a RecyclerView in edit_image_transition_background for the calls below
        // to work.
        RecyclerView historyList = rootView.findViewById(id);
        TransitionAdapter adapter = new TransitionAdapter(
                transitionHelper.getTransitionsByType(mode), mode);
        adapter.setClickListener(this);
        // The layout manager is created with the activity and set to horizontal, giving a single
        // scrolling row per mode.
        LinearLayoutManager layoutManager = new SafeLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        historyList.setLayoutManager(layoutManager);
        historyList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // After a click exactly one indicator is selected; clicks from any other view change
        // neither.
        if (id == R.id.indicator_in) {
            indicatorIn.setSelected(true);
            indicatorOut.setSelected(false);
        } else if (id == R.id.indicator_out) {
            indicatorIn.setSelected(false);
            indicatorOut.setSelected(true);
        }
    }

    @Override
    public void onItemClick(Range range) {

    }
}
