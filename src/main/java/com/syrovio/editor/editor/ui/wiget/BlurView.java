/*
 * Centers the inflated item_blurview content in a RelativeLayout and exposes its iv_blur ImageView
 * through a getter and a setter.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.trailblazer.supercut.R;

public class BlurView extends RelativeLayout {
    public ImageView imageView;
    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.item_blurview,this);
        imageView = findViewById(R.id.iv_blur);
    }

    public void setImageView(ImageView imageView) {
        // Replaces only the stored reference; the inflated view stays in the layout.
        this.imageView = imageView;

    }
    public ImageView getImageView(){
        return imageView;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
