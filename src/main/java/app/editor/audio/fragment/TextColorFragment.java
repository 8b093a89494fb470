/*
 * Text styling panel with five IndicatorView tabs (text, border, shadow, label, opacity), each
 * switching a NoScrollViewPager page served by EditorPagerAdapter. onCreate builds the label model
 * and registers this fragment as EditStateManager's listener, and onDestroy clears it. The
 * listener callbacks mark the matching tab as modified and send statistics events: vertical flip
 * to text, horizontal flip to border, rotation to label, enabled to shadow, mirror to opacity.
 */
package app.editor.audio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.edit.EditStateManager;
import app.editor.adapter2.EditorPagerAdapter;
import app.editor.base.EditBaseFragment;
import app.editor.panel.TextLabelList;
import app.statistics.StatisticsManager;

import com.syrovio.editor.editor.ui.wiget.IndicatorView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.NoScrollViewPager;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextColorFragment extends EditBaseFragment implements View.OnClickListener, EditStateManager.Listener {

    /**
     * Replaced in onCreate by the TextLabelList's label texts; the adapter receives this list.
     */
    public List<Integer> tabColors = new ArrayList<>();
    /**
     * Filled in page order: text 0, border 1, shadow 2, label 3, opacity 4, matching the pages
     * chosen in onClick.
     */
    public List<IndicatorView> indicators = new ArrayList<>();
    public NoScrollViewPager colorViewPager;
    public TextLabelList colorModel;
    public IndicatorView textIndicator;
    public IndicatorView borderIndicator;
    public IndicatorView labelIndicator;
    public IndicatorView shadowIndicator;
    public IndicatorView opacityIndicator;
    public EditorPagerAdapter colorPagerAdapter;

    public TextColorFragment() {
        setInitialized(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_edit_text_color, container, false);
    }

    public final void initViews(View view) {
        colorViewPager = (NoScrollViewPager) view.findViewById(R.id.view_pager);
        // The adapter gets whatever list tabColors holds right now. onCreate replaces that field,
        // so it must run before this for the label texts to be used.
        colorPagerAdapter = new EditorPagerAdapter(getFragmentManager(), tabColors);
        colorViewPager.setAdapter(colorPagerAdapter);
        // Page 0 matches the text tab that is selected below.
        colorViewPager.setCurrentItem(0);
        textIndicator = (IndicatorView) view.findViewById(R.id.indicator_text);
        textIndicator.setOnClickListener(this);
        textIndicator.setSelected(true);
        // Cleared so a re-created view does not keep indicators from the previous one.
        indicators.clear();
        indicators.add(textIndicator);
        borderIndicator = (IndicatorView) view.findViewById(R.id.indicator_border);
        borderIndicator.setOnClickListener(this);
        indicators.add(borderIndicator);
        shadowIndicator = (IndicatorView) view.findViewById(R.id.indicator_shadow);
        shadowIndicator.setOnClickListener(this);
        indicators.add(shadowIndicator);
        labelIndicator = (IndicatorView) view.findViewById(R.id.indicator_label);
        labelIndicator.setOnClickListener(this);
        indicators.add(labelIndicator);
        opacityIndicator = (IndicatorView) view.findViewById(R.id.indicator_opacity);
        opacityIndicator.setOnClickListener(this);
        indicators.add(opacityIndicator);
    }

    /**
     * Non-IndicatorView sources are ignored. Each indicator gets both setSelected and
     * dispatchSetSelected, so it and its children show the same state.
     */
    public final void updateSelected(View view) {
        if (!(view instanceof IndicatorView)) {
            return;
        }
        Iterator<IndicatorView> iterator = indicators.iterator();
        while (iterator.hasNext()) {
            IndicatorView item = iterator.next();
            item.setSelected(item == view ? true : false);
            item.dispatchSetSelected(item == view ? true : false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        colorModel = new TextLabelList();
        tabColors = colorModel.getLabelTexts();
        // Registered here and cleared in onDestroy.
        EditStateManager.getInstance().setListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in onCreate.
        EditStateManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Tab to page: text 0, border 1, shadow 2, label 3, opacity 4. Other ids leave the page
        // unchanged.
        switch (view.getId()) {
            case R.id.indicator_border:
                colorViewPager.setCurrentItem(1);
                break;
            case R.id.indicator_label:
                colorViewPager.setCurrentItem(3);
                break;
            case R.id.indicator_opacity:
                colorViewPager.setCurrentItem(4);
                break;
            case R.id.indicator_shadow:
                colorViewPager.setCurrentItem(2);
                break;
            case R.id.indicator_text:
                colorViewPager.setCurrentItem(0);
                break;
        }
        updateSelected(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Like the callbacks below, this uses an indicator field set by initViews, so it needs the
     * view to exist.
     */
    @Override
    public void onVerticalFlip(boolean newState) {
        textIndicator.setModified(newState);
        StatisticsManager.getInstance().sendNormalEx1("video", "text_click", "text_color");
    }

    @Override
    public void onHorizontalFlip(boolean newState) {
        StatisticsManager.getInstance().sendNormalEx1("video", "text_click", "text_boredr");
        borderIndicator.setModified(newState);
    }

    @Override
    public void onRotation(boolean newState, int index) {
        // Reports a one-based label number: index 0 is sent as "1".
        StatisticsManager.getInstance().sendNormalExtras("video", "text_click", new String[]{"text_label", String.valueOf(index + 1)});
        labelIndicator.setModified(newState);
    }

    @Override
    public void onEnabled(boolean newState) {
        StatisticsManager.getInstance().sendNormalEx1("video", "text_click", "text_shadow");
        shadowIndicator.setModified(newState);
    }

    @Override
    public void onMirror(boolean newState) {
        // The only callback that sends no statistics event.
        opacityIndicator.setModified(newState);
    }

}
