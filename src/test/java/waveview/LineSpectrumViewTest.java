package waveview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import zallavio.AudioOutput;
import zallavio.HarmonicSynthesizer;
import zallavio.LineSpectrumDocument;

public class LineSpectrumViewTest {

	/** Height in pixels of the line drawn in column x. */
	static int lineLength(BufferedImage img, int x) {
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++) {
			if (img.getRGB(x, y) == Color.BLACK.getRGB()) n++;
		}
		return n;
	}

	@Test
	public void harmonicsAreSetReadPlayedAndDrawnOneLineEach() throws Exception {
		LineSpectrumDocument doc = new LineSpectrumDocument(500f, 8);
		for (int i = 0; i < 8; i++) {
			assertEquals(-6 * (i + 1), doc.harmonicAmplitude(i, -6 * (i + 1)), 0.01);
			assertEquals(-6 * (i + 1), doc.harmonicAmplitude(i), 0.01);
		}

		// one period of 20 samples is the sum of the harmonics, 16383 at 0 dB
		short[] period = ((HarmonicSynthesizer) doc.medium()).getAudioData(20);
		for (int n = 0; n < 20; n++) {
			double sum = 0;
			for (int k = 1; k <= 8; k++) {
				if (k * 500 < 5000) sum += 16383 * doc.harmonicLinearAmplitude(k - 1) * Math.sin(2 * Math.PI * k * n / 20);
			}
			assertEquals(sum, period[n], 10);
		}

		// a changed spectrum is played the given number of times, with its fresh period
		short[][] played = new short[1][];
		int[] loops = new int[1];
		AudioOutput out = new AudioOutput() {
			@Override
			public int write(short[] wave, int nLoops) {
				played[0] = wave.clone();
				loops[0] = nLoops;
				return 0;
			}

			@Override
			public int writeRepeated(short[] wave, int nLoops) {
				return write(wave, -1);
			}
		};
		doc.harmonicAmplitude(0, 0);
		doc.medium().playThrough(out, 2);
		assertEquals(2, loops[0]);
		assertArrayEquals(((HarmonicSynthesizer) doc.medium()).getAudioData(20), played[0]);

		LineSpectrumView view = new LineSpectrumView(doc);
		view.setSize(200, 100);
		view.setBackground(Color.WHITE);
		view.setForeground(Color.BLACK);
		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		view.paint(g);
		g.dispose();
		// the x axis spans 0..5000 Hz, so harmonic k is drawn at x = 20 k
		int previous = Integer.MAX_VALUE;
		for (int k = 1; k <= 8; k++) {
			int length = lineLength(img, 20 * k);
			assertTrue("harmonic " + k, length > 0 && length < previous);
			previous = length;
		}
	}
}
