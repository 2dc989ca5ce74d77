package com.solrifen.oa;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 画笔颜色选择对话框
 */
public class ColorPickerDialog extends Dialog {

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
		int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
		for (final int color : COLORS) {
			View item = new View(getContext());
			item.setBackgroundColor(color);
			// 当前颜色半透明显示
			item.setAlpha(color == initialColor ? 0.4f : 1f);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(8, 8, 8, 8);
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
