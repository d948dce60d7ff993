/*
 * Tests the formant synthesizer through MultiOutputFormantSynthesizer and the documents built on
 * it, and once through LLSynth directly. The checks cover lip-spectrum peaks at the set formants,
 * a glottal output that repeats every period, blocks rendered in pieces that match one whole
 * block, the shape of the impulse, natural and LF sources and of diplophonia, a flat impulse
 * source spectrum beside a filter that peaks at the formants, and the clipping report.
 */
package valriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import zallavio.FormantBandwidthValues;
import zallavio.ISpectrumProvider;
import zallavio.ISynthesisSource.SourceType;
import zallavio.IViewableFreqDomainDocument;
import zallavio.MultiOutputFormantSynthesizer;
import zallavio.UncorrectedNPoleFormantDocument;

/**
 * The synthesizer as the program joins it: through MultiOutputFormantSynthesizer and the
 * documents built on it.
 */
public class LLSynthTest {

	static FormantBandwidthValues vowel(int f1, int f2) {
		// Only the first two arguments change between calls; the other eight stay fixed.
		return new FormantBandwidthValues(f1, f2, 2500, 3250, 3700, 60, 90, 150, 200, 200);
	}

	/** Frequency of the strongest lip-spectrum bin between lo and hi Hz, over a 512-sample window. */
	static float lipPeak(MultiOutputFormantSynthesizer synth, float lo, float hi) {
		ISpectrumProvider spec = synth.getLipSpectrumProvider();
		spec.setSpectrumPoints(256);
		// This first spectrum call comes before any audio is rendered and its result is dropped;
		// the peak is read from the call made after 2048 samples.
		spec.spectrum(0, 1, false);
		synth.getLipAudioProvider().getAudioData(2048);
		float[] db = spec.spectrum(0, 1, false);
		float[] fs = spec.frequencies();
		// If no bin lies between lo and hi, best stays -1 and fs[best] throws.
		int best = -1;
		for (int i = 0; i < fs.length; i++) {
			if (fs[i] >= lo && fs[i] <= hi && (best < 0 || db[i] > db[best])) best = i;
		}
		return fs[best];
	}

	@Test
	public void lipSpectrumPeaksFollowTheFormants() {
		MultiOutputFormantSynthesizer synth = new MultiOutputFormantSynthesizer();
		synth.setFormantBandwidthValues(vowel(300, 2200));
		// Each peak must lie within 70 Hz of the formant it follows.
		assertEquals(300, lipPeak(synth, 100, 1000), 70);
		assertEquals(2200, lipPeak(synth, 1200, 2400), 70);
		synth.setFormantBandwidthValues(vowel(750, 1150));
		assertEquals(750, lipPeak(synth, 100, 1000), 70);
		assertEquals(1150, lipPeak(synth, 1000, 2000), 70);
	}

	@Test
	public void glottisOutputRepeatsAtTheFundamentalAndBlocksJoin() {
		MultiOutputFormantSynthesizer synth = new MultiOutputFormantSynthesizer();
		synth.fundamental(200);
		short[] g = synth.getGlottalAudioProvider().getAudioData(1000);
		// 50 samples is one period at 200 Hz if the rate is 10000 samples a second, the rate that
		// also gives the 80-sample periods at 125 Hz below.
		for (int n = 0; n + 50 < g.length; n++) {
			assertEquals(g[n], g[n + 50]);
		}
		// one block of 700 equals a block of 300 followed by one of 400
		MultiOutputFormantSynthesizer whole = new MultiOutputFormantSynthesizer();
		MultiOutputFormantSynthesizer parts = new MultiOutputFormantSynthesizer();
		// LLSynth keeps the period counter, the noise generator and every filter state between
		// calls, so two blocks of 300 and 400 must match one block of 700 sample for sample.
		short[] a = whole.getLipAudioProvider().getAudioData(700);
		short[] b1 = parts.getLipAudioProvider().getAudioData(300);
		short[] b2 = parts.getLipAudioProvider().getAudioData(400);
		for (int n = 0; n < 700; n++) {
			assertEquals(a[n], n < 300 ? b1[n] : b2[n - 300]);
		}
	}

	@Test
	public void sourcesShapeThePulse() {
		MultiOutputFormantSynthesizer synth = new MultiOutputFormantSynthesizer();
		synth.sourceType(SourceType.Impulse);
		short[] g = synth.getGlottalAudioProvider().getAudioData(800);
		int nonZero = 0;
		for (short s : g) if (s != 0) nonZero++;
		assertEquals(10, nonZero); // 125 Hz: one sample in each 80-sample period

		for (SourceType type : new SourceType[] { SourceType.Natural, SourceType.LF }) {
			synth.sourceType(type);
			g = synth.getGlottalAudioProvider().getAudioData(800);
			long sum = 0;
			int peak = 0;
			// Samples 80..159 form the second whole period; the samples of a flow derivative add
			// up to about zero, within a tenth of the peak.
			for (int n = 80; n < 160; n++) {
				sum += g[n];
				peak = Math.max(peak, Math.abs(g[n]));
			}
			// a flow derivative: the flow returns to zero by the end of each period
			assertTrue(type + " peak " + peak, peak > 100);
			assertEquals(type.toString(), 0, sum, peak / 10);
		}

		synth.sourceType(SourceType.Natural);
		synth.diplophonia(50);
		g = synth.getGlottalAudioProvider().getAudioData(800);
		int[] peaks = new int[2];
		// With DI 50 every other period is delayed and scaled by 1 - 50/100 = 0.5; samples
		// 160..239 go to slot 0 and 240..319 to slot 1, so the smaller peak must be about half the
		// larger.
		for (int n = 160; n < 320; n++) {
			peaks[(n / 80) % 2] = Math.max(peaks[(n / 80) % 2], Math.abs(g[n]));
		}
		assertEquals(0.5, (double) Math.min(peaks[0], peaks[1]) / Math.max(peaks[0], peaks[1]), 0.05);
	}

	@Test
	public void impulseSourceShowsAFlatSourceAndAFilterPeakingAtTheFormants() throws Exception {
		UncorrectedNPoleFormantDocument doc = new UncorrectedNPoleFormantDocument();
		IViewableFreqDomainDocument glottis = doc.getGlottalFreqDomainDocument();
		doc.sourceType(SourceType.Impulse);
		doc.getGlottalSpectrumProvider().setSpectrumPoints(256);
		doc.getGlottalSpectrumProvider().setSpectrumWindow(512);
		doc.getLipSpectrumProvider().setSpectrumPoints(256);
		// At 10 kHz, 19.53125 Hz gives a 512-sample period, as long as the window set above, so
		// each window holds one impulse and its spectrum is flat.
		doc.fundamental(19.53125);
		doc.setFormantBandwidthValues(vowel(500, 1500));
		IViewableFreqDomainDocument filter = doc.getFilterFreqDomainDocument();
		float f1 = filter.getAmplitude(500), f2 = filter.getAmplitude(1500);
		// Each formant must stand more than 6 dB above the filter's gain at frequencies on both
		// sides of it.
		assertTrue(f1 > filter.getAmplitude(250) + 6 && f1 > filter.getAmplitude(900) + 6);
		assertTrue(f2 > filter.getAmplitude(1100) + 6 && f2 > filter.getAmplitude(2000) + 6);
		float low = glottis.getAmplitude(100);
		// From 200 Hz up to 4700 Hz in steps of 300, the source level must stay within 0.5 of its
		// level at 100 Hz.
		for (float f = 200; f < 5000; f += 300) {
			assertEquals(low, glottis.getAmplitude(f), 0.5);
		}
	}

	@Test
	public void synthesizeReportsClipping() {
		// Calls LLSynth directly with the default speaker and frame, which stay inside 16 bits
		// over 500 samples.
		Speaker spkr = new Speaker();
		spkr.setDefaults();
		LLFrame frame = new LLFrame();
		frame.setDefaults();
		LLSynth synth = new LLSynth();
		synth.Init(spkr);
		short[] out = new short[500];
		assertFalse(synth.Synthesize(frame, out));
		// AV 110 is 50 dB above the 60 dB reference, about 316 times the amplitude; it takes
		// effect at the next pitch period, which has to start within these 500 samples for the
		// output to clip.
		frame.AV = 110;
		assertTrue(synth.Synthesize(frame, out));
	}
}
