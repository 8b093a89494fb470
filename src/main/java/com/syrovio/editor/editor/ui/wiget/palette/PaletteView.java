/*
 * Vertical layout, inflated from a layout resource, that shows a horizontal row of colour swatches
 * read from a string array above a seek bar for border thickness. Swatch taps go to
 * operateListener.onColorSelected, or to disableListener for the optional leading "none" item, and
 * seek bar changes go to onBorderChanged, with progressShadow keeping the latest progress.
 * Attributes are read before initView, so borderVisible, borderThumbOffset and hasDefaultItem
 * apply when the view is built; the one-argument constructor skips them and keeps the defaults.
 * hasDefaultItem shifts every swatch position by one and adds a gap after the first item.
 */
package com.syrovio.editor.editor.ui.wiget.palette;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.util.DimenUtils;

import com.trailblazer.supercut.R;

/**
 * 整个颜色选择盘布局
 */
public class PaletteView extends LinearLayout {

    /**
     * -1 means not set; any other value makes initView call resetThumbOffset, which sets the
     * offset to 0 rather than to this dimension.
     */
    public float borderThumbOffset = -1;
    public boolean borderVisible;
    /**
     * The seek bar's latest progress, updated by user and programmatic changes alike, including
     * setBorder.
     */
    public int progressShadow;
    public String[] colors;
    public SeekBar borderSeekBar;
    public View borderView;
    public boolean hasDefaultItem;
    public TextView borderText;
    public OnDisableListener disableListener;
    public OnPaletteOperateListener operateListener;

    public PaletteView(Context context) {
        super(context);
        initView(context);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    public PaletteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    public int getProgressShadow() {
        return progressShadow;
    }

    public void setBorder(int border) {
        // The listener is detached so a programmatic set does not call onBorderChanged.
        // progressShadow is updated here to the seek bar's resulting progress.
        borderSeekBar.setOnSeekBarChangeListener(null);
        borderSeekBar.setProgress(border);
        progressShadow = borderSeekBar.getProgress();
        borderSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    public void setBorderText(String text) {
        // borderText stays null if the inflated layout has no view with that id.
        if (borderText != null) {
            borderText.setText(text);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public void setOnDisableListener(OnDisableListener listener) {
        disableListener = listener;
    }

    public void setOnPaletteOperateListener(OnPaletteOperateListener listener) {
        operateListener = listener;
    }

    //初始化属性
    public final void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The indexes 0, 1 and 2 are positions in the PaletteView styleable array; here they
            // are read as visibility, default item and thumb offset, and recycle must follow the
            // reads.
            TypedArray ta = context.obtainStyledAttributes(attrs, com.trailblazer.supercut.R.styleable.PaletteView, 0, 0);
            this.borderVisible = ta.getBoolean(0, false);
            this.borderThumbOffset = ta.getDimension(2, -1);
            this.hasDefaultItem = ta.getBoolean(1, false);
            ta.recycle();
        }
    }

    public final void initView(Context context) {
        setOrientation(VERTICAL);
        // Attaching to this layout puts the inflated children directly under it, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_palette_view, this, true);
        //填充颜色列表
        colors = getResources().getStringArray(R.array.palette_colors);
        //content => 横向排列的颜色列表
        RecyclerView rvColor = findViewById(R.id.rv_color_platte);
        rvColor.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvColor.setAdapter(new PaletteColorAdapter());
        rvColor.addItemDecoration(new PaletteItemDecoration());
        //bottom => 描边粗细seekBar
        borderSeekBar = findViewById(R.id.seekbar_border);
        // The value was set by readAttributes before initView ran, or is still -1 for the
        // one-argument constructor.
        if (borderThumbOffset != -1) {
            resetThumbOffset();
        }
        borderText = findViewById(R.id.tv_text_border);
        borderView = findViewById(R.id.palette_border);
        borderView.setVisibility(borderVisible ? View.VISIBLE : View.GONE);
        //scb的回调监听
        borderSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    public void resetThumbOffset() {
        borderSeekBar.setThumbOffset(0);
    }

    public void setColor(int color) {

    }

    //回调颜色值
    public void dispatchColor(int color) {
        if (operateListener != null) {
            operateListener.onColorSelected(color);
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView attaches it.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // This fires for every progress change except those made through setBorder, which
            // detaches the listener while it sets the progress.
            progressShadow = progress;
            if (operateListener != null) {
                operateListener.onBorderChanged(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    //颜色item,单列,共n个
    public class PaletteColorAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each swatch is a plain View, 28 by 50 dp, coloured only through its background.
            View view = new View(getContext());
            int width = DimenUtils.dpToPx(getContext(), 28);
            int height = DimenUtils.dpToPx(getContext(), 50);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
            view.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (hasDefaultItem) {
                bindWithDefault(holder, position);
            } else {
                bindWithoutDefault(holder, position);
            }
        }

        /**
         * Position 0 is the "none" icon and positions 1..colors.length map to colors[position -
         * 1]. Corner radii go top-left, top-right, bottom-right, bottom-left, so the first colour
         * rounds its left corners and the last its right corners. With a single colour, position 1
         * is also colors.length and the first-colour branch wins.
         */
        public final void bindWithDefault(RecyclerView.ViewHolder holder, final int position) {
            if (position == 0) {
                //第一个颜色,无色背景
                holder.itemView.setBackgroundResource(R.drawable.icon_color_enable);
            } else if (position == 1) {
                //第二个颜色
                int color = Color.parseColor(colors[position - 1]);
                GradientDrawable gd = new GradientDrawable();
                int radius = DimenUtils.dpToPx(getContext(), 4f);
                gd.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
                gd.setColor(color);
                holder.itemView.setBackground(gd);
            } else if (position == colors.length) {
                //最后一个
                int color = Color.parseColor(colors[position - 1]);
                GradientDrawable gd = new GradientDrawable();
                int radius = DimenUtils.dpToPx(getContext(), 4f);
                gd.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
                gd.setColor(color);
                holder.itemView.setBackground(gd);
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor(colors[position - 1]));
            }
            // The captured position is the one bound; position 0 goes to disableListener and any
            // other position parses its colour again and dispatches it.
            holder.itemView.setOnClickListener(v -> {
                if (position == 0) {
                    if (disableListener != null) {
                        disableListener.onDisable(PaletteView.this);
                    }
                } else {
                    int color = Color.parseColor(colors[position - 1]);
                    dispatchColor(color);
                }
            });
        }

        /**
         * Without the default item, position is the index into colors, the last being
         * colors.length - 1; with one colour only the left corners are rounded.
         */
        public final void bindWithoutDefault(RecyclerView.ViewHolder holder, final int position) {
            if (position == 0) {
                //第一个颜色
                int color = Color.parseColor(colors[position]);
                GradientDrawable gd = new GradientDrawable();
                int radius = DimenUtils.dpToPx(getContext(), 4f);
                gd.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
                gd.setColor(color);
                holder.itemView.setBackground(gd);
            } else if (position == colors.length - 1) {
                //最后一个
                int color = Color.parseColor(colors[position]);
                GradientDrawable gd = new GradientDrawable();
                int radius = DimenUtils.dpToPx(getContext(), 4f);
                gd.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
                gd.setColor(color);
                holder.itemView.setBackground(gd);
            } else {
                // Color.parseColor throws if an array entry is not a colour string it accepts.
                holder.itemView.setBackgroundColor(Color.parseColor(colors[position]));
            }
            holder.itemView.setOnClickListener(v -> {
                int color = Color.parseColor(colors[position]);
                dispatchColor(color);
            });
        }

        @Override
        public int getItemCount() {
            // One extra item for the leading "none" swatch.
            if (hasDefaultItem) {
                return colors.length + 1;
            } else {
                return colors.length;
            }
        }
    }

    //调整颜色item的间隔
    public class PaletteItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the first item gets a right gap of 8 dp, separating "none" from the colours;
            // positions that are not 0, such as NO_POSITION during removal, get no offset.
            if (!hasDefaultItem) {
                return;
            }
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.right = DimenUtils.dpToPx(getContext(), 8f);
            }
        }
    }
}
