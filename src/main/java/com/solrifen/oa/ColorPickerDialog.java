/*
 * Builds a row of square color swatches in code, one per COLORS entry, and labels the swatch equal
 * to the starting color. Tapping a swatch passes its color to the listener and closes the dialog.
 * The listener and starting color are fixed at construction and are read only in onCreate.
 */
package com.solrifen.oa;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 画笔颜色选择对话框
 */
public class ColorPickerDialog extends Dialog {

	/**
	 * Receives the chosen ARGB value once per tap, before the dialog is dismissed.
	 */
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/** 可选的画笔颜色：黑、蓝、红、绿 */
	static final int[] COLORS = { 0xFF000000, 0xFF1E6FB8, 0xFFD0021B, 0xFF2E8B57 };

	private final OnColorChangedListener listener;
	private final int initialColor;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
		super(context);
		this.listener = listener;
		this.initialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("画笔颜色");
		LinearLayout layout = new LinearLayout(getContext());
		// 浅色底，各颜色（包括黑色）都看得清
		layout.setBackgroundColor(0xFFF2F2F2);
		// Swatch side is 48 density-independent pixels converted to pixels, so density 2.0 gives
		// 96; the margins set below stay in raw pixels.
		int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
		for (final int color : COLORS) {
			TextView item = new TextView(getContext());
			// If initialColor matches no entry, no swatch gets the label.
			item.setBackgroundColor(color);
			// 当前颜色标上白字“当前”
			item.setText(color == initialColor ? "当前" : "");
			item.setTextColor(0xFFFFFFFF);
			item.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(8, 8, 8, 8);
			// The loop variable is final so this anonymous listener can capture it, and each
			// swatch reports its own color.
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.colorChanged(color);
					dismiss();
				}
			});
			layout.addView(item, lp);
		}
		setContentView(layout);
	}
}
