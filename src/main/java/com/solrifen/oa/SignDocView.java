/*
 * Records finger drawing as strokes, each pairing a path with a copy of the paint active when the
 * finger went down, and keeps a second list of undone strokes for redo. onDraw paints a loaded
 * image stretched over the whole view, then every stroke in order, so later strokes lie on top.
 * getSign renders that same picture onto a white bitmap. Starting a new stroke empties the redo
 * list, and clear drops strokes, redo history and the loaded image together.
 */
package com.solrifen.oa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写签批视图：记录手指画出的笔画，可撤销、恢复、清除，下载的原签批显示在笔画下面
 */
public class SignDocView extends View {

	/** 一笔：路径和画它时的画笔 */
	private static class Stroke {
		final Path path = new Path();
		final Paint paint;

		Stroke(Paint paint) {
			// Copying means a later change to the shared paint, such as a new color, affects only
			// strokes started after it.
			this.paint = new Paint(paint);
		}
	}

	private Paint paint = new Paint();
	private final List<Stroke> strokes = new ArrayList<Stroke>();
	// 撤销掉的笔画，可恢复
	private final List<Stroke> undone = new ArrayList<Stroke>();
	private Stroke current;
	// 下载的原签批
	private Bitmap signBitmap;

	public SignDocView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Stored by reference and read only on ACTION_DOWN, so a new paint takes effect from the next
	 * stroke.
	 */
	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			current = new Stroke(paint);
			current.path.moveTo(x, y);
			strokes.add(current);
			// Drawing after an undo discards whatever could have been redone, so redo always
			// restores only the latest undos.
			undone.clear();
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// current is null before the first down and after each up, so a stray move is ignored.
			if (current != null) {
				current.path.lineTo(x, y);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				current = null;
			}
			break;
		default:
			// Other actions, such as cancel or multi-touch pointer events, are not consumed and
			// cause no redraw.
			return false;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (signBitmap != null) {
			// With a null source rect and this destination, the whole image is stretched to the
			// view size, whatever its own size.
			canvas.drawBitmap(signBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
		for (Stroke stroke : strokes) {
			canvas.drawPath(stroke.path, stroke.paint);
		}
	}

	public void undo() {
		if (!strokes.isEmpty()) {
			undone.add(strokes.remove(strokes.size() - 1));
			invalidate();
		}
	}

	public void redo() {
		if (!undone.isEmpty()) {
			strokes.add(undone.remove(undone.size() - 1));
			invalidate();
		}
	}

	public void clear() {
		strokes.clear();
		undone.clear();
		signBitmap = null;
		invalidate();
	}

	/**
	 * 显示下载的原签批
	 */
	public void sign(Bitmap bitmap) {
		signBitmap = bitmap;
		invalidate();
	}

	/**
	 * 取得画出的签批图片（白底）
	 */
	public Bitmap getSign() {
		// At least 1x1, because a bitmap cannot be created with zero width or height, as the view
		// has before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		// draw calls onDraw, so the loaded image and the strokes land on top of the white fill.
		draw(canvas);
		return bitmap;
	}
}
