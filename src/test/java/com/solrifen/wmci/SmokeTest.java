package com.solrifen.wmci;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.solrifen.wmci.ui.LoadBindServerActivity;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void starts() {
		LoadBindServerActivity a = Robolectric.buildActivity(LoadBindServerActivity.class).setup().get();
		assertNotNull(a);
		assertNotNull(WmciApplication.getWmciApplication());
	}
}
