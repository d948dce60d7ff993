/*
 * Launches the application through its main method, waits for its frame to show, then drives the
 * chart, the pitch slider, the checkboxes, the meter and the menu with dispatched mouse events and
 * button clicks, checking that the chart, the documents and the displays follow. Every test shares
 * one static frame, so the starting vowel is captured once in start before any test moves it, and
 * tests that change a setting put it back. State is read and asserted inside onEdt so that it sees
 * the effects of the events sent just before. The last test runs this class's own main in a child
 * JVM to check that the synthesizer document cannot be built without a sound output line.
 */
package BelneVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.BeforeClass;
import org.junit.Test;

import waveview.VQView;
import waveview.VT;
import waveview.VTMoveableItems;
import zallavio.IChangeableDocument.DocumentChange;
import zallavio.ISynthesisSource;
import zallavio.LineAudioOutput;
import zallavio.NPoleFormantDocument;

/**
 * Starts the program as a user does, through main, and drives its controls with input events.
 */
public class BelneVex_2Test {

	/**
	 * The one application frame, set in start and used by every test.
	 */
	static BelneVex_2 f;

	@BeforeClass
	public static void start() throws Exception {
		BelneVex_2.main(new String[0]);
		// Polls up to 100 times, 100 ms apart, so for about ten seconds, until main has created
		// the frame and it is showing; if it never is, f is left null or unshown and the tests
		// fail on it.
		for (int i = 0; i < 100 && (BelneVex_2.frame == null || !BelneVex_2.frame.isShowing()); i++) {
			Thread.sleep(100);
		}
		f = BelneVex_2.frame;
		// the starting vowel is queued behind the frame; paint the chart so it takes mouse input
		onEdt(() -> { });
		// The empty task before this one makes invokeAndWait wait until the events already queued
		// have run; paintImmediately then paints synchronously instead of queueing a repaint.
		onEdt(() -> f.vqView.paintImmediately(0, 0, f.vqView.getWidth(), f.vqView.getHeight()));
		// the other tests move the vowel, so the starting one is taken before they run
		onEdt(() -> {
			// Index 0 and 1 hold the chart's backness and height, 2 and 3 those of the vocal-tract
			// view.
			start = new double[] { f.vqView.getVowelBackness(), f.vqView.getVowelHeight(), f.vtView.getVowelBackness(),
					f.vtView.getVowelHeight() };
			startF1 = f.synthesizerDoc.getF1();
			// The starting cell's unrounded F1, which the first test compares with the
			// synthesizer's F1.
			startCellF1 = currentCell().unroundedF1;
		});
	}

	static double[] start;
	static int startF1, startCellF1;

	/**
	 * Like Runnable, but allowed to throw checked exceptions, so test lambdas can call methods
	 * that declare them.
	 */
	interface Action {
		void run() throws Exception;
	}

	static void onEdt(Action a) throws Exception {
		// Runs a on the event dispatch thread and blocks until it ends; a checked exception is
		// wrapped in RuntimeException, and invokeAndWait hands any throwable, assertion errors
		// included, back to the test thread inside an InvocationTargetException, so the test still
		// fails.
		EventQueue.invokeAndWait(() -> {
			try {
				a.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	static void mouse(Component c, int id, Point p) throws Exception {
		// Sends a left-button event with click count 1 straight to c at p, in c's own coordinates;
		// dispatchEvent runs the handlers at once rather than through the event queue.
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
				p.x, p.y, 1, false, MouseEvent.BUTTON1)));
	}

	/** Where the chart draws a vowel of the given backness and height. */
	static Point chartPoint(double backness, double height) throws Exception {
		// A one-element array carries the point out of the lambda; the handle is moved to find
		// where the vowel would be drawn and then set back to its old position.
		Point[] p = new Point[1];
		onEdt(() -> {
			Point old = new Point(f.vqView.getHandlePosition());
			f.vqView.setVowelBackness(backness);
			f.vqView.setVowelHeight(height);
			p[0] = new Point(f.vqView.getHandlePosition());
			f.vqView.setHandlePosition(old);
		});
		return p[0];
	}

	static VTMoveableItems currentCell() {
		// Maps the vocal-tract view's backness and height, each 0..1, onto a 15 by 15 row-major
		// table: backness gives the column 0..14, height is flipped so that 1 is row 0. Example:
		// backness 9/14 and height 0.5 give column 9 and row 14 - 7 = 7, so index 9 + 15 * 7 =
		// 114.
		int backness = (int) Math.round(f.vtView.getVowelBackness() * 14);
		int height = 14 - (int) Math.round(f.vtView.getVowelHeight() * 14);
		return VT.rgVTPosition[backness + 15 * height];
	}

	static Object privateField(Object o, String name) throws Exception {
		// getDeclaredField looks only at fields declared in the object's own runtime class and
		// throws NoSuchFieldException otherwise; setAccessible lets the test read a private one.
		Field field = o.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(o);
	}

	static AbstractButton menuEntry(String text) {
		// Only direct children of the menu bar are searched, and the first with the exact text is
		// returned.
		for (Component c : BelneVex_2.menuBar.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
		}
		throw new AssertionError("no menu entry " + text);
	}

	static boolean dialogShowing(String titlePart) {
		for (Window w : Window.getWindows()) {
			// Window.getWindows also lists windows that exist but are hidden, so isShowing keeps
			// only the dialogs on screen.
			if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().contains(titlePart)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startShowsTheWindowWithItsMenuAndTheStartingVowel() throws Exception {
		assertEquals("Vowel Demonstrator 3.2 - Example Audio", f.getTitle());
		for (String entry : new String[] { "mute", "high-contrast", "about", "help" }) {
			assertTrue(menuEntry(entry).isShowing());
		}
		// The chart values get a tolerance of 0.02, while the vocal-tract view must hold the exact
		// fractions of column 9 and row 7.
		assertEquals(0.625, start[0], 0.02);
		assertEquals(0.5, start[1], 0.02);
		assertEquals(9 / 14.0, start[2], 1e-9);
		assertEquals(0.5, start[3], 1e-9);
		assertEquals(startCellF1, startF1);
	}

	@Test
	public void pressingAndDraggingOnTheChartSendsThatCellAndSoundsUntilRelease() throws Exception {
		float[] before = new float[1];
		// The output's amplitude at 1000 Hz is taken before the press so that a change of vowel
		// can be seen in it afterwards.
		onEdt(() -> before[0] = f.outputDoc.getAmplitude(1000f));
		// The press and the drag land high and to the right on the chart, and the drag end is kept
		// for the release.
		mouse(f.vqView, MouseEvent.MOUSE_PRESSED, chartPoint(0.9, 0.9));
		Point close = chartPoint(0.95, 0.95);
		mouse(f.vqView, MouseEvent.MOUSE_DRAGGED, close);
		onEdt(() -> {
			VTMoveableItems cell = currentCell();
			assertTrue(f.vtView.getVowelHeight() > 0.9);
			// After the drag the synthesizer, the spectra display and the filter display all carry
			// the formants of the same cell.
			assertEquals(cell.unroundedF1, f.synthesizerDoc.getF1());
			assertEquals(cell.unroundedF2, f.synthesizerDoc.getF2());
			assertEquals(cell.unroundedF2, f.spectraDisplayDoc.getF2());
			assertEquals(cell.unroundedF2, f.filterDisplayDoc.getF2());
			assertEquals(ISynthesisSource.SourceType.Impulse, f.filterDisplayDoc.sourceType());
			// With a delta of 1 this fails unless the 1000 Hz amplitude has moved by more than 1.
			assertNotEquals(before[0], f.outputDoc.getAmplitude(1000f), 1f);
			assertTrue(f.synthesizerOutputDoc.isDocActive());
			// the filter view reads its gain again after a change on the lip view
			f.filterDoc.getAmplitude(1000f);
			f.filterDisplayDoc.getLipFreqDomainDocument().changed(DocumentChange.CONTENT);
			f.filterDoc.getAmplitude(1000f);
			// the filter view's two-signal provider gives one glottal and one lip sample a frame
			LineAudioOutput.IAudioDataProvider both = f.filterDisplayDoc.myFormantSynth().getBothAudioProvider();
			// getAudioData(100) asks for 100 frames and returns the channels interleaved, so its
			// length is 100 times the channel count.
			assertEquals(100 * both.getAudioFormat().getChannels(), both.getAudioData(100).length);
		});
		mouse(f.vqView, MouseEvent.MOUSE_RELEASED, close);
		// Output is active only while the button is held: the drag left it active, the release
		// stops it.
		onEdt(() -> assertFalse(f.synthesizerOutputDoc.isDocActive()));
	}

	@Test
	public void theSliderSetsThePitchOfSynthesizerAndSpectra() throws Exception {
		// A press a quarter of the way down a vertical slider lies near its top, where the value
		// checked below falls between 300 and 450.
		Point p = new Point(f.f0.getWidth() / 2, f.f0.getHeight() / 4);
		mouse(f.f0, MouseEvent.MOUSE_PRESSED, p);
		// The source document plays while the slider is held and stops on release.
		onEdt(() -> assertTrue(f.synthesizerSourceDoc.isDocActive()));
		mouse(f.f0, MouseEvent.MOUSE_RELEASED, p);
		onEdt(() -> {
			int value = f.f0.getValue();
			assertTrue(value > 300 && value < 450);
			// Synthesizer and spectra take the slider value as their fundamental, within 0.05, and
			// the label shows it as "value Hz".
			assertEquals(value, f.synthesizerDoc.fundamental(), 0.05);
			assertEquals(value, f.spectraDisplayDoc.fundamental(), 0.05);
			assertEquals(value + " Hz", f.f0Display.getText());
			assertFalse(f.synthesizerSourceDoc.isDocActive());
			// a fundamental below 1 Hz still plays
			f.synthesizerDoc.fundamental(0);
			// Running and then stopping the source at fundamental 0 must not throw.
			f.synthesizerSourceDoc.runDoc();
			f.synthesizerSourceDoc.stopDocOutput();
			// Moves the shared slider to 125 so that later tests do not start from the pressed
			// value.
			f.f0.setValue(125);
		});
	}

	@Test
	public void roundingTheLipsSendsTheRoundedFormantsAndBack() throws Exception {
		onEdt(() -> {
			// Each doClick toggles the checkbox, so the first switches to the cell's rounded F2
			// and the second back to its unrounded F2.
			f.lipRounding.doClick();
			assertTrue(f.vtView.getVowelRounding());
			assertEquals(currentCell().roundedF2, f.synthesizerDoc.getF2());
			f.lipRounding.doClick();
			assertEquals(currentCell().unroundedF2, f.synthesizerDoc.getF2());
		});
	}

	@Test
	public void ipaCardinalsAddSixteenSymbolsAndALegendAndUntickingClearsThem() throws Exception {
		onEdt(() -> {
			f.ipaLabels.doClick();
			// The decoration lists are private to the chart, so they are read by reflection: 16
			// symbols and 2 legends while ticked, none after the second click.
			assertEquals(16, ((List<?>) privateField(f.vqView, "textDecorations")).size());
			assertEquals(2, ((List<?>) privateField(f.vqView, "legends")).size());
			f.ipaLabels.doClick();
			assertEquals(0, ((List<?>) privateField(f.vqView, "textDecorations")).size());
			assertEquals(0, ((List<?>) privateField(f.vqView, "legends")).size());
		});
	}

	@Test
	public void aClickOnTheMeterMovesTheNearerCursorInBothDisplays() throws Exception {
		// the meter spans the filter field inside its border
		Insets in = f.filterView.getInsets();
		// The press is given in meter coordinates: the filter view's x offset from the meter, plus
		// its left border inset, plus four fifths of its inner width.
		int x = f.filterView.getX() - f.meterView.getX() + in.left + (f.filterView.getWidth() - in.left - in.right) * 4 / 5;
		Point p = new Point(x, f.meterView.getHeight() / 2);
		mouse(f.meterView, MouseEvent.MOUSE_PRESSED, p);
		mouse(f.meterView, MouseEvent.MOUSE_RELEASED, p);
		onEdt(() -> {
			// Only the nearer cursor moves: cursor 1 stays at 1500 Hz, cursor 2 lands within 30 Hz
			// of 4000 Hz, and the spectra display shows the same cursor 2.
			assertEquals(1500, f.filterDisplayDoc.getCursor1(), 0);
			assertEquals(4000, f.filterDisplayDoc.getCursor2(), 30);
			assertEquals(f.filterDisplayDoc.getCursor2(), f.spectraDisplayDoc.getCursor2(), 0);
		});
	}

	@Test
	public void muteKeepsTheChartSilent() throws Exception {
		onEdt(() -> menuEntry("mute").doClick());
		// The finally block clicks mute a second time even when an assertion fails, so the shared
		// frame is not left muted.
		try {
			Point p = chartPoint(0.5, 0.5);
			mouse(f.vqView, MouseEvent.MOUSE_PRESSED, p);
			onEdt(() -> assertFalse(f.synthesizerOutputDoc.isDocActive()));
			mouse(f.vqView, MouseEvent.MOUSE_RELEASED, p);
		} finally {
			onEdt(() -> menuEntry("mute").doClick());
		}
		// The static muting flag must be clear again after the second click.
		assertFalse(BelneVex_2.muting);
	}

	@Test
	public void highContrastRecoloursThePanelsAndBack() throws Exception {
		onEdt(() -> {
			// Clicking the entry twice switches chart and meter to the high-contrast background
			// and back to the default one.
			menuEntry("high-contrast").doClick();
			assertEquals(BelneVex_2.hiContrastBackground, f.vqView.getBackground());
			assertEquals(BelneVex_2.hiContrastBackground, f.meterView.getBackground());
			menuEntry("high-contrast").doClick();
			assertEquals(BelneVex_2.defaultBackground, f.vqView.getBackground());
			assertEquals(BelneVex_2.defaultBackground, f.meterView.getBackground());
		});
	}

	@Test
	public void aboutAndHelpOpenTheirDialogs() throws Exception {
		// Click and check run as separate event-thread tasks, so whatever the click queued runs
		// before the dialog is looked for.
		onEdt(() -> menuEntry("about").doClick());
		onEdt(() -> assertTrue(dialogShowing("About Vowel Demonstrator")));
		onEdt(() -> menuEntry("help").doClick());
		onEdt(() -> assertTrue(dialogShowing("Help")));
	}

	/** Run in a child JVM: builds the program's synthesizer document and prints what it throws. */
	public static void main(String[] args) throws Exception {
		// Prints "built" or the message of the IllegalArgumentException; System.exit ends the
		// child even if other threads are still alive, so the parent's read of its output can
		// finish.
		try {
			new NPoleFormantDocument();
			System.out.println("built");
		} catch (IllegalArgumentException e) {
			System.out.println(e.getMessage());
		}
		System.exit(0);
	}

	@Test
	public void withoutASoundLineTheSynthesizerDocumentCannotBeBuilt() throws IOException, InterruptedException {
		// An empty temporary file is used as the ALSA configuration of the child, so the sound
		// system there finds no output device.
		File empty = File.createTempFile("asound", ".conf");
		empty.deleteOnExit();
		// The child runs the same java binary and classpath with this class as its main class.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), BelneVex_2Test.class.getName());
		pb.environment().put("ALSA_CONFIG_PATH", empty.getPath());
		// Merging standard error into standard output captures everything the child prints;
		// readAllBytes returns only once the child has closed its output.
		pb.redirectErrorStream(true);
		Process child = pb.start();
		String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		child.waitFor();
		// The child's output is the failure message, and the expected text is what Java Sound
		// reports when it finds no SourceDataLine.
		assertTrue(out, out.contains("No line matching interface SourceDataLine"));
	}
}
