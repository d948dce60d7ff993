/*
 * Tests the custom slider and checkbox menu item without a window: a vertical slider's value
 * follows presses on its track and is clamped past its end, its major ticks are drawn at the rows
 * the UI gives for their values, and the menu item's rounded-square icon paints its check colour
 * only when selected. Painting is checked by drawing into an offscreen image and counting pixels
 * of one exact colour.
 */
package com.talvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

import com.talvinor.jsenscheckbox.JSensCheckBoxRoundedSquareIcon;
import com.talvinor.jsenscheckboxmenuitem.JSensCheckBoxMenuItem;
import com.talvinor.jsensslider.JSensSlider;

public class ControlsTest {

	static void press(JSensSlider s, int id, int y) {
		// Sends a left-button event at the horizontal centre and the given height.
		s.dispatchEvent(new MouseEvent(s, id, 0L, InputEvent.BUTTON1_DOWN_MASK, s.getWidth() / 2, y, 1, false,
				MouseEvent.BUTTON1));
	}

	@Test
	public void sliderValueFollowsAPressOnItsTrack() {
		JSensSlider s = new JSensSlider(JSensSlider.VERTICAL, 50, 450, 125);
		s.setSize(60, 400);
		assertEquals(50, s.getMinimum());
		assertEquals(450, s.getMaximum());
		// On a vertical slider the maximum is at the top, so y 100 of 400 gives a high value and y
		// 300 a low one; the model reports adjusting from press to release.
		press(s, MouseEvent.MOUSE_PRESSED, 100);
		int high = s.getValue();
		assertTrue(s.getModel().getValueIsAdjusting());
		press(s, MouseEvent.MOUSE_RELEASED, 300);
		int low = s.getValue();
		assertFalse(s.getModel().getValueIsAdjusting());
		assertTrue(high > 300 && high < 450);
		assertTrue(low > 50 && low < 200);
		// A press above the track, at y -50, is clamped to the maximum 450.
		press(s, MouseEvent.MOUSE_PRESSED, -50);
		assertEquals(450, s.getValue());
	}

	/** Rows in which the slider paints a tick of the given colour. */
	static boolean[] tickRows(JSensSlider s, Color c) {
		BufferedImage img = new BufferedImage(s.getWidth(), s.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		s.paint(g);
		g.dispose();
		boolean[] rows = new boolean[img.getHeight()];
		// A row counts only if some pixel equals c exactly, so shades mixed at the tick edges do
		// not mark a row.
		for (int y = 0; y < rows.length; y++) for (int x = 0; x < img.getWidth(); x++) rows[y] |= img.getRGB(x, y) == c.getRGB();
		return rows;
	}

	@Test
	public void ticksMarkTheirValuesFromTheBottomLikeThePointer() {
		JSensSlider s = new JSensSlider(JSensSlider.VERTICAL, 0, 100, 50);
		s.setSize(60, 400);
		s.setMajorTickSpacing(30);
		s.setMajorTickColor(Color.GREEN);
		s.setPaintTicks(true);
		boolean[] rows = tickRows(s, Color.GREEN);
		// Ticks spaced 30 from minimum 0 fall at 0, 30, 60 and 90, so one must lie within a row of
		// value 90 and none near value 10; the one-row margin allows for rounding between
		// value2Location and painting.
		int at90 = s.getUI().value2Location(90).y, at10 = s.getUI().value2Location(10).y;
		assertTrue(rows[at90 - 1] || rows[at90] || rows[at90 + 1]);
		assertFalse(rows[at10 - 1] || rows[at10] || rows[at10 + 1]);
	}

	static int pixelsOf(Color c, JSensCheckBoxMenuItem item) {
		BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		item.getCheckIcon().paintIcon(item, g, 2, 2);
		g.dispose();
		int n = 0;
		for (int x = 0; x < 20; x++) for (int y = 0; y < 20; y++) if (img.getRGB(x, y) == c.getRGB()) n++;
		return n;
	}

	@Test
	public void menuItemCheckIconPaintsItsState() {
		JSensCheckBoxMenuItem item = new JSensCheckBoxMenuItem("mute");
		assertTrue(item.getCheckIcon() instanceof JSensCheckBoxRoundedSquareIcon);
		JSensCheckBoxRoundedSquareIcon icon = new JSensCheckBoxRoundedSquareIcon();
		icon.setCheckColor(Color.GREEN);
		item.setCheckIcon(icon);
		// Before the click the 20 by 20 image has no green pixel; after it the item is selected
		// and more than 20 pixels are green.
		assertEquals(0, pixelsOf(Color.GREEN, item));
		item.doClick();
		assertTrue(item.getState());
		assertTrue(pixelsOf(Color.GREEN, item) > 20);
	}
}
