/*
 * Tests the handwritten signature screen by feeding SignDocView synthetic touch events and reading
 * pixels of the bitmap returned by getSign(). GraphicsMode NATIVE makes Robolectric actually
 * render, so the colours read back are real. The last test goes through the bridge: signDoc opens
 * the screen, OK uploads the PNG and answers the page with a resources path, and a second signDoc
 * with that path downloads the image to show under new strokes.
 */
package com.solrifen.wmci;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrifen.oa.R;
import com.solrifen.oa.SignDocActivity;
import com.solrifen.oa.SignDocView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * 手写签批（任务16）
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignDocTest extends BridgeTestBase {

	/**
	 * Draws a horizontal stroke at height y: down at x=10, move to 100, up at 150, all with one
	 * timestamp. x=80 lies on the first segment, so colorAt(view, y) reads a pixel of the line.
	 */
	private static void stroke(SignDocView view, float y) {
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, y, 0));
	}

	/** 签批图片上 (80, y) 处的颜色 */
	private static int colorAt(SignDocView view, int y) {
		// getPixel gives ARGB, so opaque white is 0xFFFFFFFF and opaque black 0xFF000000.
		return view.getSign().getPixel(80, y);
	}

	@Test
	public void signatureScreenDrawsStrokesIntoGetSign() {
		SignDocActivity activity = Robolectric.buildActivity(SignDocActivity.class, new Intent()).setup().get();
		// Each toolbar control the screen wires up must be present in its layout.
		for (int id : new int[] { R.id.iv_return, R.id.btn_ok, R.id.ll_signature_selectClore, R.id.ll_signature_revoke, R.id.ll_signature_redo,
				R.id.ll_signature_clear }) {
			assertNotNull(activity.findViewById(id));
		}
		SignDocView view = activity.findViewById(R.id.myView1);
		// The canvas starts opaque white and one stroke turns the pixel black, the default pen.
		assertEquals(0xFFFFFFFF, colorAt(view, 20));
		stroke(view, 20);
		assertEquals(0xFF000000, colorAt(view, 20));
	}

	@Test
	public void undoRedoClearWithConfirmAndPenColour() {
		SignDocActivity activity = Robolectric.buildActivity(SignDocActivity.class, new Intent()).setup().get();
		SignDocView view = activity.findViewById(R.id.myView1);
		stroke(view, 20);
		// Revoke takes back the last stroke and redo restores it.
		activity.findViewById(R.id.ll_signature_revoke).performClick();
		assertEquals(0xFFFFFFFF, colorAt(view, 20));
		activity.findViewById(R.id.ll_signature_redo).performClick();
		assertEquals(0xFF000000, colorAt(view, 20));

		activity.findViewById(R.id.ll_signature_selectClore).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The picker's content holds one row of swatches. Clicking the third closes the dialog,
		// and the next stroke at y=40 is drawn in that swatch's colour.
		ViewGroup colours = (ViewGroup) picker.findViewById(android.R.id.content);
		((ViewGroup) colours.getChildAt(0)).getChildAt(2).performClick();
		assertFalse(picker.isShowing());
		stroke(view, 40);
		assertEquals(0xFFD0021B, colorAt(view, 40));

		activity.findViewById(R.id.ll_signature_clear).performClick();
		// The negative button of the clear confirmation keeps the strokes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(0xFF000000, colorAt(view, 20));
		activity.findViewById(R.id.ll_signature_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is run after the positive click so that any work it posted is done before the
		// pixels are read; both strokes must then be white.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0xFFFFFFFF, colorAt(view, 20));
		assertEquals(0xFFFFFFFF, colorAt(view, 40));
	}

	@Test
	public void signDocUploadsAnswersPageAndNextSignDocLoadsIt() throws Exception {
		startAndLogin();
		// An empty argument opens the screen with no image to load.
		send(1, "MDeviceServiceManager", "signDoc", "\"\"");
		waitFor(() -> host.top() instanceof SignDocActivity);
		SignDocActivity sign = (SignDocActivity) host.top();
		stroke((SignDocView) sign.findViewById(R.id.myView1), 30);
		sign.findViewById(R.id.btn_ok).performClick();
		// OK answers the page with success and a stored name under resources/ ending in
		// signDoc.png; the local PNG is named by the finished activity's result extra.
		JsonNode answer = response();
		assertTrue(answer.get("success").asBoolean());
		String stored = answer.get("resourcename").asText();
		assertTrue(stored, stored.startsWith("resources/") && stored.endsWith("signDoc.png"));
		byte[] png = Files.readAllBytes(new File(shadowOf(sign).getResultIntent().getStringExtra("result")).toPath());

		// 下一次签批取回这张图片，显示在笔画下面
		send(1, "MDeviceServiceManager", "signDoc", "\"" + stored + "\"");
		// A new SignDocActivity, not the finished one, must appear. Its intent carries the
		// download URL, with the stored name followed by a query parameter, and a temp file path.
		waitFor(() -> host.top() instanceof SignDocActivity && host.top() != sign);
		SignDocActivity again = (SignDocActivity) host.top();
		assertTrue(again.getIntent().getStringExtra("downloadUrl").contains(stored + "?iPlanetDirectoryPro="));
		File temp = new File(again.getIntent().getStringExtra("tempName"));
		// The download finishes in the background, so the test first waits for the temp file to
		// reach the uploaded size, then compares bytes, then waits for the image to show at row
		// 30.
		waitFor(() -> temp.length() == png.length);
		assertTrue(Arrays.equals(png, Files.readAllBytes(temp.toPath())));
		waitFor(() -> ((SignDocView) again.findViewById(R.id.myView1)).getSign().getPixel(80, 30) != 0xFFFFFFFF);
	}
}
