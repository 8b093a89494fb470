/*
 * Hosts the text sticker editor: an input field with the keyboard, plus a pager whose pages are
 * built from stickerLiveData. onViewCreated seeds that LiveData with the given entity or a new
 * one, then builds the pager and tab row. It also wires the text watcher and keyboard listeners
 * and ends by showing the input. Tabs switch between the keyboard and pager pages, and all tabs
 * except the input tab stay disabled while the text is empty. Apply and close report the TEXT
 * overlay.
 */
package app.editor.fragment;

import androidx.lifecycle.MutableLiveData;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import app.editor.adapter.EditorPagerAdapter;
import app.editor.element.ElementType;
import app.editor.sticker2.Sticker;
import app.editor.util.KeyboardUtils;
import app.ui.BasePresenter;

import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class TextInputFragment extends TextStickerFragment implements View.OnClickListener, KeyboardUtils.KeyboardHeightListener {

    public List<View> tabs = new ArrayList<>();

    public KPSwitchFSPanelLinearLayout keyboardPanel;

    public EditText inputEditText;

    public ViewPager pager;

    public EditorPagerAdapter pagerAdapter;

    /**
     * Set through setEntity rather than arguments, so it is not in the Bundle; when it is null,
     * onViewCreated starts with a new TextStickerEntity.
     */
    public TextStickerEntity entity;

    public View historyTab;

    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    public static TextInputFragment newInstance(TextStickerEntity entity) {
        TextInputFragment fragment = new TextInputFragment();
        fragment.setEntity(entity);
        return fragment;
    }

    public static TextInputFragment createEmpty() {
        return new TextInputFragment();
    }

    public void setEntity(TextStickerEntity entity) {
        this.entity = entity;
    }

    /**
     * When the keyboard is not showing, tab 0 is clicked, which runs showTextInput.
     */
    public void onKeyboardEvent(Sticker sticker) {
        if (!KeyboardUtils.isKeyboardShowing(getActivity())) {
            tabs.get(0).performClick();
        }
    }

    /**
     * Every pager tab in onClick calls this before changing page, switching keyboardPanel over
     * with KPSwitchConflictUtil.showPanel.
     */
    public final void hideKeyboardPanel() {
        KPSwitchConflictUtil.showPanel(keyboardPanel);
    }

    public final void showTextInput() {
        inputEditText.setVisibility(View.VISIBLE);
        KPSwitchConflictUtil.showKeyboard(keyboardPanel, inputEditText);
        if (getSticker().text == null) {
            getSticker().text = "";
            getFilterTarget().setText(getSticker().text);
        }
        getFilterTarget().getStickerRenderer();
    }

    /**
     * Index 0, the input tab, is never touched. The others are enabled only when the text is
     * non-empty and are dimmed to 0.25 alpha otherwise, so they take no clicks for blank text.
     */
    public final void updateTabsEnabled() {
        for (int i = 0; i < tabs.size(); i++) {
            if (i != 0) {
                boolean isEnabled = !TextUtils.isEmpty(getSticker().text);
                tabs.get(i).setEnabled(isEnabled);
                tabs.get(i).setAlpha(isEnabled ? 1f : 0.25f);
            }
        }
    }

    @Override
    public void onClick(View v) {
        for (View item : tabs) {
            item.setSelected(false);
        }
        // The history tab is kept out of tabs, so updateTabsEnabled never disables it; it is
        // therefore deselected separately.
        historyTab.setSelected(false);
        v.setSelected(true);
        switch (v.getId()) {
            case R.id.iv_text_input:
                showTextInput();
                break;
            case R.id.iv_text_color:
                hideKeyboardPanel();
                // Each pager tab maps to a fixed page index: colour 0, font 1, align 2, history 3.
                pager.setCurrentItem(0);
                break;
            case R.id.iv_text_history:
                hideKeyboardPanel();
                pager.setCurrentItem(3);
                break;
            case R.id.iv_text_font:
                hideKeyboardPanel();
                pager.setCurrentItem(1);
                break;
            case R.id.iv_text_align:
                hideKeyboardPanel();
                pager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        KeyboardUtils.removeKeyboardListener(getActivity().getWindow());
        KeyboardUtil.detach(getActivity(), keyboardLayoutListener);
        super.onDestroyView();
    }

    @Override
    public void updateView(TextStickerEntity entity) {
        // setText fires the text watcher, so the filter target and tab states follow. entity.text
        // must be non-null for setSelection.
        inputEditText.setText(entity.text);
        inputEditText.setSelection(entity.text.length());
        super.updateView(entity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_text;
    }

    @Override
    public void onViewCreated(View view, Bundle arguments, Bundle savedInstanceState) {
        MutableLiveData<TextStickerEntity> data = new MutableLiveData<>();
        if (entity == null) {
            data.setValue(new TextStickerEntity());
        } else {
            data.setValue(entity);
        }

        // observeSticker runs before the pager adapter is created from stickerLiveData.
        observeSticker(data);

        pager = view.findViewById(R.id.text_view_pager);
        keyboardPanel = view.findViewById(R.id.key_board_panel);
        pagerAdapter = new EditorPagerAdapter(getChildFragmentManager(), 1, stickerLiveData);
        pager.setAdapter(pagerAdapter);
        // A limit of 3 keeps pages up to three away alive, so all of indices 0 to 3 used by
        // onClick stay created while switching tabs.
        pager.setOffscreenPageLimit(3);

        view.findViewById(R.id.iv_text_input).setSelected(true);
        // Order matters: index 0 must be the input tab for updateTabsEnabled and onKeyboardEvent.
        tabs.clear();
        tabs.add(view.findViewById(R.id.iv_text_input));
        tabs.add(view.findViewById(R.id.iv_text_color));
        tabs.add(view.findViewById(R.id.iv_text_font));
        tabs.add(view.findViewById(R.id.iv_text_align));

        historyTab = view.findViewById(R.id.iv_text_history);
        historyTab.setOnClickListener(this);

        updateTabsEnabled();

        view.findViewById(R.id.close).setOnClickListener(v -> onOverlayRemoved(ElementType.TEXT));

        view.findViewById(R.id.apply).setOnClickListener(v -> onOverlayAdded(ElementType.TEXT));

        inputEditText = view.findViewById(R.id.edt_input);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getSticker().text = s.toString();
                getFilterTarget().updateText(getSticker().text);
                TextInputFragment.this.updateTabsEnabled();
            }
        });

        KeyboardUtils.addKeyboardListener(getActivity(), this);
        // The returned listener is kept so onDestroyView can detach it.
        keyboardLayoutListener = KeyboardUtil.attach(getActivity(), keyboardPanel);
        for (View item : tabs) {
            item.setOnClickListener(this);
        }

        showTextInput();
    }

    @Override
    public void onOverlayAdded(ElementType type) {
        KeyboardUtils.hideKeyboard(getActivity());
        super.onOverlayAdded(type);
        // Text that is null or only whitespace counts as empty: the filter target is cleared and
        // nothing is saved. Otherwise the sticker is stamped with addTime, stored in the database
        // and added to the filter target.
        if (getSticker().text == null || TextUtils.isEmpty(getSticker().text.trim())) {
            getFilterTarget().clear();
        } else {
            getSticker().addTime = System.currentTimeMillis();
            DatabaseManager.getInstance().insert(getSticker());
            getFilterTarget().addSticker(getSticker());
        }
        getCropTarget().refresh();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onKeyboardHeightChanged(int height) {
        // A height of 0 hides the input field; showTextInput makes it visible again.
        if (height == 0) {
            inputEditText.setVisibility(View.GONE);
        }
    }
}
