/*
 * Runs a text-sticker editor: an input field whose text is copied into a sticker model, a text
 * entity and a chartlet bean, each change announced on EventBus, plus a row of icons that switch a
 * ViewPager of styling tabs. When the view is built or the fragment is shown again, it either
 * restores the sticker held by EditStateManager or creates a new one whose three objects share one
 * millisecond-timestamp id. Apply registers a new non-empty sticker with StickerEditHelper and
 * inserts its entity into the database, or drops an empty new one. Close, cancel and keyboard
 * dismissal discard a sticker that was never registered.
 */
package app.editor.audio.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.core.AppContext;
import app.editor.panel.TextIconList;
import app.edit.EditStateManager;
import app.editor.effect.StickerEditHelper;
import app.edit.event.BundleHolder;
import app.edit.event.CounterHolder;
import app.edit.event.EditorState;
import app.edit.event.StickerState;
import app.edit.event.TextState;
import app.edit.timeline.VideoTimelineManager;
import app.statistics.StatisticsManager;
import app.editor.adapter2.FragmentTabAdapter;
import app.editor.base.EditBaseFragment;
import app.video.sticker.edit.StickerEditFragment;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import app.editor.util.DimenUtils;
import app.editor.util.KeyboardUtils;

import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.model.StickerModel;
import com.syrovio.editor.editor.ui.wiget.videoeditor.ClearEditText;
import com.syrovio.editor.editor.ui.wiget.videoeditor.NoScrollViewPager;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SubtitleFragment extends EditBaseFragment implements View.OnClickListener, KeyboardUtils.KeyboardHeightListener {

    /**
     * Replaced in onCreate by the TextIconList icons and handed to FragmentTabAdapter in
     * initViews, so it is already filled when the pager adapter is built.
     */
    private List<Integer> tabTypes = new ArrayList<>();

    private ClearEditText editText;
    /**
     * Filled in initViews in the order keyboard, color, fonts, alignment, history; selectIcon and
     * setIconsEnabled walk this list.
     */
    private List<ImageView> iconViews = new ArrayList<>();

    private NoScrollViewPager viewPager;
    private ImageView historyButton, keyboardButton;

    /**
     * stickerModel, textEntity and chartletBean describe one sticker linked by stickerId;
     * clearState nulls all three together, and the text watcher writes only when all three are
     * non-null.
     */
    private StickerModel stickerModel;

    private TextStickerEntity textEntity;

    private VEChartletBean chartletBean;

    /**
     * When true, a keyboard height of 0 closes the editor; hideEditor clears it first so that
     * hiding the keyboard itself does not trigger closeEditor.
     */
    private boolean editing;

    /**
     * Read from the "key_is_from_edit" argument each time the fragment is shown; false starts a
     * fresh sticker.
     */
    public boolean fromEdit = false;


    public SubtitleFragment() {
        setInitialized(true);
    }

    /**
     * Cancelling has a side effect: an unregistered sticker is discarded before the base class
     * decides.
     */
    @Override
    public boolean isCancelable() {
        discardIfUnsaved();
        return super.isCancelable();
    }

    /**
     * Needs editText to be set, since the chartlet is built from its current text; two calls in
     * the same millisecond would produce the same stickerId.
     */
    private void createNewSticker() {
        StickerState stickerState = new StickerState(8);
        textEntity = new TextStickerEntity();
        EditStateManager.getInstance().setTextSticker(textEntity);

        stickerModel = new StickerModel("");

        long stickerId = System.currentTimeMillis();
        stickerModel.stickerId = stickerId;
        textEntity.stickerId = stickerId;
        stickerModel.stickerType = StickerModel.StickerType.Text;

        stickerState.setStickerModel(stickerModel);

        // Throws if the field has no Editable.
        chartletBean = new VEChartletBean(Objects.requireNonNull(editText.getText()), R.color.color_2DB3DC, stickerModel);

        chartletBean.setTextEntity(textEntity);
        chartletBean.setStickerModel(stickerModel);
        chartletBean.setStickerId(stickerId);

        stickerState.setChartlet(chartletBean);

        EventBus.getDefault().post(stickerState);
    }

    /**
     * Checks the untrimmed text, so "  " counts as text here even though the watcher stores it as
     * "".
     */
    private boolean hasText() {
        return editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString());
    }

    private void hideEditor() {
        editing = false;
        editText.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(editText);
    }

    /**
     * Chooses one of three outcomes: a new sticker with text is registered and saved, a new
     * sticker without text has its params and effect removed, and anything else, including a null
     * chartlet, just posts state 13. Every path then posts a holder naming StickerEditFragment.
     */
    private void submitSticker() {

        BundleHolder bundleHolder = new BundleHolder(StickerEditFragment.class.getName());

        if (chartletBean != null && !StickerEditHelper.getInstance().containsSticker(chartletBean) && hasText()) {
            // The start time is taken from the timeline's getDuration value.
            chartletBean.setStartTime(VideoTimelineManager.getInstance().getDuration());
            StickerEditHelper.getInstance().addSticker(chartletBean);
            StickerState stickerState = new StickerState(12);
            stickerState.setChartlet(chartletBean);
            EventBus.getDefault().post(stickerState);
            // Saves the entity held by EditStateManager; createNewSticker made it the same object
            // as textEntity, but onHandleStickerEvent replaces only the field.
            TextStickerEntity textSticker = EditStateManager.getInstance().getTextSticker();
            textSticker.addTime = System.currentTimeMillis();
            DatabaseManager.getInstance().insert(textSticker);
        } else if (chartletBean != null
                && !StickerEditHelper.getInstance().containsSticker(chartletBean)
                && !hasText()) {
            StickerEditHelper.getInstance().removeStickerParam(chartletBean.getStickerId());
            StickerEditHelper.getInstance().deleteStickerEffect(chartletBean.getStickerId());
            StickerState stickerState = new StickerState(13);
            EventBus.getDefault().post(stickerState);
        } else {
            StickerState stickerState = new StickerState(13);
            EventBus.getDefault().post(stickerState);
        }

        EventBus.getDefault().post(bundleHolder);
    }

    /**
     * Posts TextState(101, 7) only when StickerEditHelper does not hold the current chartlet.
     */
    private void discardIfUnsaved() {
        if (!StickerEditHelper.getInstance().containsSticker(chartletBean)) {
            TextState textState = new TextState(101,
                    7);
            EventBus.getDefault().post(textState);
        }
    }

    /**
     * Shared by the close button and the keyboard-dismissal callback.
     */
    private void closeEditor() {
        discardIfUnsaved();
        CounterHolder counterHolder = new CounterHolder(6);
        EventBus.getDefault().post(counterHolder);

        //清除已经选中的贴纸效果
        StickerState stickerState = new StickerState(15);
        EventBus.getDefault().post(stickerState);
    }

    private void clearState() {
        stickerModel = null;
        textEntity = null;
        chartletBean = null;
    }

    /**
     * Requires textEntity to be non-null. If the helper has no sticker with that id, the current
     * chartletBean and stickerModel are kept. The cursor moves to the end, e.g. text "Hi" gives
     * selection 2.
     */
    private void restoreChartlet() {
        //获取sticker
        long stickerId = textEntity.stickerId;
        VEChartletBean stickerById = StickerEditHelper.getInstance().getStickerById(stickerId);
        if (stickerById != null) {
            chartletBean = stickerById;
            stickerModel = chartletBean.getStickerModel();
        }
        if (chartletBean != null && chartletBean.getText() != null) {
            editText.setText(chartletBean.getText());
            editText.setSelection(chartletBean.getText().length());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextIconList textIconList = new TextIconList();
        List<Integer> textIcons = textIconList.getTextIcons();
        tabTypes = textIcons;
    }

    private void showEditor() {
        editText.setVisibility(View.VISIBLE);
        KeyboardUtil.showKeyboard(editText);
    }

    /**
     * Runs each time the fragment is shown again. Outside edit mode it resets and creates a new
     * sticker; in edit mode it reloads only when a chartlet already exists, posting state 14
     * first.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            EventBus.getDefault().post(new EditorState(10));
            editing = true;
            Bundle arguments = getArguments();
            if (arguments != null) {
                fromEdit = arguments.getBoolean("key_is_from_edit", false);
            }
            if (!fromEdit) {
                clearState();
                // This fires the text watcher, but clearState has just nulled the fields, so only
                // the icon enabling runs and nothing is posted.
                editText.setText("");
                createNewSticker();   //贴纸
            } else if (chartletBean != null) {
                StickerState stickerState = new StickerState(14);
                EventBus.getDefault().post(stickerState);
                textEntity = EditStateManager.getInstance().getTextSticker();
                restoreChartlet();
            }
            setIconsEnabled(hasText());
            selectIcon(keyboardButton);
            showEditor();
        }
    }

    /**
     * Keyboard and history stay usable at all times; color, fonts and alignment need text.
     */
    private void setIconsEnabled(boolean enabled) {
        for (ImageView iconView : iconViews) {
            if (iconView == historyButton || iconView == keyboardButton) {
                iconView.setEnabled(true);
            } else {
                iconView.setEnabled(enabled);
            }
        }
    }

    /**
     * The four tab icons map to pager pages 0 to 3. After the switch, the keyboard button reopens
     * the editor and every other click hides it, including close and apply.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_color:
                editing = true;
                viewPager.setCurrentItem(0);
                break;
            case R.id.text_fonts:
                editing = true;
                viewPager.setCurrentItem(1);
                break;
            case R.id.text_alignment:
                editing = true;
                viewPager.setCurrentItem(2);
                break;
            case R.id.text_history:
                editing = true;
                viewPager.setCurrentItem(3);
                break;
            case R.id.close:
                closeEditor();

                BundleHolder bundleHolder = new BundleHolder(VENaviFragment.class.getName());
                EventBus.getDefault().post(bundleHolder);
                break;
            case R.id.apply:
                // State 15 clears the selected sticker effect before submitSticker decides whether
                // to keep the sticker.
                StatisticsManager.getInstance().sendNormalEx1("video", "text_click", "text_enter");
                StickerState state = new StickerState(15);
                EventBus.getDefault().post(state);
                submitSticker();
                break;
        }
        if (v.getId() == R.id.key_board) {
            editing = true;
            showEditor();
        } else {
            hideEditor();
        }
        // selectIcon ignores views that are not ImageViews.
        selectIcon(v);
    }

    /**
     * Handles only index 8: the received entity replaces textEntity and the chartlet text. setText
     * then fires the watcher, which posts TextState(101, 4) and overwrites the entity text with
     * the trimmed value, before TextState(101, 9) is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleStickerEvent(TextState state) {
        if (state.index == 8) {
            TextStickerEntity stickerEntity = state.getTextSticker();
            if (chartletBean != null && stickerEntity != null) {
                chartletBean.setTextEntity(stickerEntity);
                chartletBean.setText(stickerEntity.text);
                textEntity = stickerEntity;
                editText.setText(stickerEntity.text);
                TextState subState = new TextState(101,
                        9);
                subState.setChartlet(chartletBean);
                subState.setTextSticker(textEntity);
                EventBus.getDefault().post(subState);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener that initViews registered; this needs the fragment to still have an
        // activity.
        KeyboardUtils.removeKeyboardListener(getActivity().getWindow());
    }

    /**
     * editText must be assigned before restoreChartlet or createNewSticker, since both use it. The
     * watcher is attached after the initial text is set, so that text posts no TextState.
     */
    private void initViews(View view) {
        EventBus.getDefault().post(new EditorState(10));
        editText = view.findViewById(R.id.edit_text);
        textEntity = EditStateManager.getInstance().getTextSticker();
        if (textEntity != null) {
            restoreChartlet();
        } else {
            editText.setText("");
            createNewSticker();
        }

        //文字改变回调
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabling uses the raw text, while the stored text below is trimmed.
                setIconsEnabled(!TextUtils.isEmpty(s.toString()));

                TextState state = new TextState(101,
                        4);
                String text = s.toString().trim();
                if (stickerModel != null && textEntity != null && chartletBean != null) {
                    stickerModel.mText = text;
                    textEntity.text = text;
                    chartletBean.setText(text);
                    // The shared entity is also updated, because after onHandleStickerEvent it may
                    // be a different object from textEntity.
                    if (EditStateManager.getInstance().getTextSticker() != null) {
                        EditStateManager.getInstance().getTextSticker().text = text;
                    }

                    EventBus.getDefault().post(state);
                }
            }
        });

        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.apply).setOnClickListener(this);
        keyboardButton = view.findViewById(R.id.key_board);
        keyboardButton.setOnClickListener(this);
        // Cleared so that building the view again does not add duplicate icons.
        iconViews.clear();
        iconViews.add(keyboardButton);
        ImageView colorIcon = view.findViewById(R.id.text_color);
        colorIcon.setOnClickListener(this);
        iconViews.add(colorIcon);
        ImageView fontIcon = view.findViewById(R.id.text_fonts);
        fontIcon.setOnClickListener(this);
        iconViews.add(fontIcon);
        ImageView alignmentIcon = view.findViewById(R.id.text_alignment);
        alignmentIcon.setOnClickListener(this);
        iconViews.add(alignmentIcon);
        historyButton = view.findViewById(R.id.text_history);
        historyButton.setOnClickListener(this);
        iconViews.add(historyButton);
        viewPager = view.findViewById(R.id.text_view_pager);
        // Keeps up to four pages on each side of the current one attached, so tab fragments are
        // not rebuilt on every switch.
        viewPager.setOffscreenPageLimit(4);
        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(getChildFragmentManager(), tabTypes);
        viewPager.setAdapter(fragmentTabAdapter);

        setIconsEnabled(hasText());
        selectIcon(keyboardButton);

        KeyboardUtils.addKeyboardListener(getActivity().getWindow(), this);
    }

    private void selectIcon(View view) {
        if (!(view instanceof ImageView)) {
            return;
        }
        for (ImageView iconView : iconViews) {
            iconView.setSelected(iconView == view);
        }
        // INVISIBLE rather than GONE keeps the pager's space, so the layout does not jump while
        // the keyboard covers that area.
        viewPager.setVisibility(view == keyboardButton ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_ve_subtitle, container, false);
        initViews(view);
        // Set after initViews so that the first keyboard hide closes the editor.
        editing = true;
        return view;
    }

    /**
     * A height of 0 while editing means the keyboard was dismissed by the user, so the sticker is
     * closed. The pager matches the keyboard height, e.g. 800 px gives an 800 px pager; at 0 it
     * falls back to 200dp converted by DimenUtils.
     */
    @Override
    public void onKeyboardHeightChanged(int height) {
        if (height == 0 && editing) {
            closeEditor();
        }
        int px = DimenUtils.dpToPx(AppContext.getContext(), 200.0F);
        height = height == 0 ? px : height;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.height = height;
        viewPager.setLayoutParams(layoutParams);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opens the keyboard once the view exists.
        showEditor();
    }

}
