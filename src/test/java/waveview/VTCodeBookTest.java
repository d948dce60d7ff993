/*
 * Two checks on the vocal-tract code: VT.init() must fill the static rgVTPosition table with 225
 * fully built cells, and an IVTView must pass on a cell's formants after its backness, height and
 * rounding are set. The sent helper drives the second check: it sets the three controls, signals a
 * CONTENT change, and reads what reached the running formant document.
 */
package waveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import zallavio.FormantBandwidthValues;
import zallavio.IChangeableDocument.DocumentChange;
import zallavio.RunningFormantDocument;

public class VTCodeBookTest {

	@Test
	public void theCodeBookLoadsAllCellsComplete() throws Exception {
		new VT().init();
		assertEquals(225, VT.rgVTPosition.length);
		for (VTMoveableItems cell : VT.rgVTPosition) {
			assertNotNull(cell);
			assertNotNull(cell.controlLoc);
			for (java.awt.Point[] part : new java.awt.Point[][] { cell.tongue, cell.menton, cell.roundedLowerLip,
					cell.unroundedLowerLip, cell.mandible }) {
				// Every point of the five outlines must be present, so no null point is left to a
				// renderer.
				for (java.awt.Point p : part) assertNotNull(p);
			}
			assertEquals(62, cell.tongue.length);
			assertEquals(40, cell.mandible.length);
		}
	}

	static FormantBandwidthValues sent(IVTView view, double backness, double height, boolean rounded) {
		view.setVowelBackness(backness);
		view.setVowelHeight(height);
		view.setVowelRounding(rounded);
		// The CONTENT change makes the view push formants; without it the document would keep its
		// earlier values.
		view.changed(DocumentChange.CONTENT);
		return view.getRunningFormantDocument().getFormantBandwidthValues();
	}

	@Test
	public void theViewSendsTheCellsFormants() throws Exception {
		IVTView view = new IVTView(new RunningFormantDocument());
		// Backness 0 with height 1, unrounded, must give F1 280, F2 2250 and B1 60; rounding the
		// same position lowers F2 to 1900.
		FormantBandwidthValues i = sent(view, 0, 1, false);
		assertEquals(280, i.getF1());
		assertEquals(2250, i.getF2());
		assertEquals(60, i.getB1());
		FormantBandwidthValues a = sent(view, 1, 0, false);
		assertEquals(750, a.getF1());
		assertEquals(1150, a.getF2());
		assertEquals(90, a.getB1());
		FormantBandwidthValues u = sent(view, 1, 1, true);
		assertEquals(300, u.getF1());
		assertEquals(750, u.getF2());
		FormantBandwidthValues y = sent(view, 0, 1, true);
		assertEquals(1900, y.getF2());
	}
}
