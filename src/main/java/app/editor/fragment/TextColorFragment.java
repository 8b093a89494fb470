/*
 * Edits a text sticker's colour styling: text colour, border, shadow, background label and
 * opacity. Five tab views each map to a panel in tabPanels, and onClick shows only the tapped
 * tab's panel. Palette and seek-bar listeners go through the static forward methods into the apply
 * methods. Each apply method writes the value onto the shared sticker and then calls the matching
 * setter on the filter target, so both change together. updateView does the reverse, loading a
 * sticker's values into the controls with the same 5dp scale the apply methods use.
 */
package app.editor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.listener.ItemClickListener;
import com.syrovio.editor.editor.ui.wiget.palette.OnPaletteOperateListener;

import app.editor.util.DimenUtils;
import app.statistics.StatisticsManager;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.ui.adapter.ImageTextLabelAdapter;
import com.syrovio.editor.editor.ui.wiget.palette.PaletteView;
import com.trailblazer.supercut.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class TextColorFragment extends TextStickerFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ItemClickListener<Integer> {

    /**
     * Keys are tab views and values are their panels; the linked map keeps insertion order and
     * lets onClick find a panel from the clicked view.
     */
    public LinkedHashMap<View, View> tabPanels = new LinkedHashMap<>();

    /*  字体颜色  */
    public PaletteView textColorPalette;

    /*  字体边框  */
    public PaletteView borderPalette;

    public ImageTextLabelAdapter labelAdapter;

    /*  字体背景  */
    public PaletteView backgroundPalette;

    public PaletteView shadowPalette;

    public SeekBar opacitySeekBar;

    public RecyclerView labelRecycler;

    public static TextColorFragment newInstance() {
        Bundle bundle = new Bundle();
        TextColorFragment fragment = new TextColorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void applyShadowColor(int color) {
        getSticker().shadowColor = color;
        getFilterTarget().setShadowColor(color);
    }

    /**
     * Choosing a colour also sets backgroundType to 1, so it turns the background on even after it
     * was disabled. Type, shape and colour are always sent together.
     */
    public final void applyBackgroundColor(int color) {
        getSticker().backgroundColor = color;
        getSticker().backgroundType = 1;
        getFilterTarget().setBackground(getSticker().backgroundType, getSticker().backgroundShape, getSticker().backgroundColor);
    }

    public final void applyTextColor(int color) {
        StatisticsManager.getInstance().sendNormal(getTrackPage(), "text_color");
        getSticker().textColor = color;
        getFilterTarget().setTextColor(color);
    }

    public final void applyTextOpacity(int textOpacity) {
        getSticker().textOpacity = textOpacity;
        getFilterTarget().setTextOpacity(textOpacity);
    }

    /**
     * Radius progress is a fraction of 5dp in pixels: if dpToPx gives 15, progress 40 yields 6.
     */
    public final void applyShadowRadius(int radius) {
        Context context = getContext();

        int maxDimen = DimenUtils.dpToPx(context, 5);
        getSticker().shadowRadius = maxDimen * (radius / 100f);
        getFilterTarget().setShadowRadius(getSticker().shadowRadius);
    }

    public final void applyBorderColor(int color) {
        StatisticsManager.getInstance().sendNormal(getTrackPage(), "text_border_color");
        getSticker().borderColor = color;
        getFilterTarget().setBorderColor(color);
    }


    /**
     * Uses the same 5dp scale as the shadow radius; the border palette's disable listener calls
     * this with 0, which sets borderSize to 0.
     */
    public final void applyBorderSize(int size) {
        Context context = getContext();

        int maxDimen = DimenUtils.dpToPx(context, 5);
        getSticker().borderSize = maxDimen * (size / 100f);
        getFilterTarget().setBorderSize(getSticker().borderSize);
    }

    @Override
    public void onViewCreated(View view, Bundle arguments, Bundle savedInstanceState) {
        // Each tab is paired with the panel it reveals; the text, border and shadow panels are the
        // same views as textColorPalette, borderPalette and shadowPalette.
        tabPanels.put(view.findViewById(R.id.tv_text_content), view.findViewById(R.id.palette_text_color));
        tabPanels.put(view.findViewById(R.id.tv_text_border), view.findViewById(R.id.palette_border_view));
        tabPanels.put(view.findViewById(R.id.tv_text_shadow), view.findViewById(R.id.palette_border_shader));
        tabPanels.put(view.findViewById(R.id.tv_text_label), view.findViewById(R.id.view_label));
        tabPanels.put(view.findViewById(R.id.tv_text_opacity), view.findViewById(R.id.view_opacity));

        textColorPalette = view.findViewById(R.id.palette_text_color);
        textColorPalette.setOnPaletteOperateListener(new OnPaletteOperateListener() {
            @Override
            public void onColorSelected(int color) {
                forwardTextColor(TextColorFragment.this, color);
            }
        });

        borderPalette = view.findViewById(R.id.palette_border_view);
        borderPalette.setOnPaletteOperateListener(new OnPaletteOperateListener() {
            @Override
            public void onColorSelected(int color) {
                forwardBorderColor(TextColorFragment.this, color);
            }

            @Override
            public void onBorderChanged(int color) {
                forwardBorderSize(TextColorFragment.this, color);
            }
        });
        // The border is turned off by zeroing its size, not its colour, and updateView reads a
        // zero size back as a disabled palette.
        borderPalette.setOnDisableListener(v -> {
            StatisticsManager.getInstance().sendNormal(getTrackPage(), "text_border_none");
            applyBorderSize(0);
        });

        labelAdapter = new ImageTextLabelAdapter(getContext());
        labelAdapter.setListener(this);

        backgroundPalette = view.findViewById(R.id.label_palette_view);
        backgroundPalette.setOnPaletteOperateListener(new OnPaletteOperateListener() {
            @Override
            public void onColorSelected(int color) {
                forwardBackgroundColor(TextColorFragment.this, color);
            }
        });
        // Turning the background off only sets backgroundType to 0. Shape and colour stay on the
        // sticker, so picking a colour or label later brings them back.
        backgroundPalette.setOnDisableListener(view1 -> {
            getSticker().backgroundType = 0;
            getFilterTarget().setBackground(getSticker().backgroundType, getSticker().backgroundShape, getSticker().backgroundColor);
        });

        shadowPalette = view.findViewById(R.id.palette_border_shader);
        shadowPalette.setOnPaletteOperateListener(new OnPaletteOperateListener() {
            @Override
            public void onColorSelected(int color) {
                StatisticsManager.getInstance().sendNormal(getTrackPage(), "text_shadow_color");
                forwardShadowColor(TextColorFragment.this, color);
            }

            @Override
            public void onBorderChanged(int radius) {
                forwardShadowRadius(TextColorFragment.this, radius);
            }
        });
        // Like the border, the shadow is turned off by a zero radius.
        shadowPalette.setOnDisableListener(v -> {
            StatisticsManager.getInstance().sendNormal(getTrackPage(), "text_shadow_none");
            applyShadowRadius(0);
        });

        opacitySeekBar = view.findViewById(R.id.seekbar_opacity);
        opacitySeekBar.setOnSeekBarChangeListener(this);

        // Listeners are attached before performClick, so the simulated tap runs onClick and opens
        // the text colour panel as the starting tab.
        for (View item : tabPanels.keySet()) {
            item.setOnClickListener(this);
        }
        view.findViewById(R.id.tv_text_content).performClick();

        labelRecycler = view.findViewById(R.id.rv_label);
        LinearLayoutManager labelLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        labelRecycler.setLayoutManager(labelLayoutManager);
        labelRecycler.setAdapter(labelAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_text_color;
    }

    /**
     * The anonymous palette listeners call these with TextColorFragment.this; each one only
     * delegates to the matching apply method.
     */
    public static void forwardTextColor(TextColorFragment fragment, int color) {
        fragment.applyTextColor(color);
    }

    public static void forwardBorderColor(TextColorFragment fragment, int color) {
        fragment.applyBorderColor(color);
    }

    public static void forwardBorderSize(TextColorFragment fragment, int size) {
        fragment.applyBorderSize(size);
    }

    public static void forwardBackgroundColor(TextColorFragment fragment, int color) {
        fragment.applyBackgroundColor(color);
    }

    public static void forwardShadowColor(TextColorFragment fragment, int color) {
        fragment.applyShadowColor(color);
    }

    public static void forwardShadowRadius(TextColorFragment fragment, int radius) {
        fragment.applyShadowRadius(radius);
    }

    @Override
    public void onClick(View v) {
        // A click from a view outside the map gives null and changes nothing.
        View panel = tabPanels.get(v);
        if (panel != null) {
            for (Map.Entry<View, View> item : tabPanels.entrySet()) {
                item.getValue().setVisibility(View.GONE);
                item.getKey().setSelected(false);
            }
            panel.setVisibility(View.VISIBLE);
            v.setSelected(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == opacitySeekBar) {
            // Progress is passed through unchanged as textOpacity.
            applyTextOpacity(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Logged once when the drag ends rather than on every progress step.
        if (seekBar == opacitySeekBar) {
            StatisticsManager.getInstance().sendNormal(getTrackPage(), "text_opacity");
        }
    }

    @Override
    public void onItemClick(int position, Integer shape, View v) {
        StatisticsManager.getInstance().sendNormalEx1(getTrackPage(), "text_label", String.valueOf(position));
        getSticker().backgroundShape = shape;
        getSticker().backgroundType = 1;
        getFilterTarget().setBackground(
                getSticker().backgroundType,
                getSticker().backgroundShape,
                getSticker().backgroundColor
        );
    }

    @Override
    public void updateView(TextStickerEntity entity) {
        super.updateView(entity);

        textColorPalette.setColor(entity.textColor);

        int maxShaderRadius = DimenUtils.dpToPx(getContext(), 5);

        // A palette counts as enabled when its size is above zero, matching the disable listeners
        // that set it to 0.
        borderPalette.setEnabled(entity.borderSize > 0);
        borderPalette.setColor(entity.borderColor);
        // Inverse of applyBorderSize: with a 15px maximum, a borderSize of 6 gives 40. The border
        // reuses the 5dp maximum computed for the shadow.
        borderPalette.setBorder((int) (entity.borderSize * 100 / maxShaderRadius));

        shadowPalette.setEnabled(entity.shadowRadius > 0);
        shadowPalette.setColor(entity.shadowColor);
        shadowPalette.setBorder((int) (entity.shadowRadius * 100 / maxShaderRadius));

        backgroundPalette.setEnabled(entity.backgroundType != 0);
        backgroundPalette.setColor(entity.backgroundColor);

        labelAdapter.setSelectedLabel(entity.backgroundShape);

        // The opacity seek bar keeps its listener, so a changed position here also runs
        // applyTextOpacity with the same value.
        opacitySeekBar.setProgress(entity.textOpacity);

    }
}
