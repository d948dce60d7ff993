/*
 * Drives the library's documents and synthesizers through their public calls and checks measured
 * results. These are formant peaks in rendered audio, interpolated gains and powers, sample-exact
 * multi-sine output, spectrum peaks, ring-buffer order and which Clip lines are running. The audio
 * test finds clips by scanning every mixer that AudioSystem reports. It tells the clips apart only
 * by frame length, so each step writes a different sample count. It polls because a clip starts
 * asynchronously.
 */
package zallavio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.function.IntToDoubleFunction;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

import org.junit.Test;

import valriro.LLFrame;
import valriro.Speaker;

/**
 * The library's documents and synthesizers as another program would call them.
 */
public class DocumentsTest {

	/** Index of the strongest value of a spectrum. */
	static int peak(float[] spectrum) {
		// Ties keep the lower index, since only a strictly larger value moves best.
		int best = 0;
		for (int i = 1; i < spectrum.length; i++) if (spectrum[i] > spectrum[best]) best = i;
		return best;
	}

	@Test
	public void runningFormantDocumentSynthesizesItsVowelAndRunsOnTheLine() throws Exception {
		RunningFormantDocument doc = new RunningFormantDocument();
		doc.setFormantBandwidthValues(new FormantBandwidthValues(700, 1200, 2500, 3250, 3700, 60, 90, 150, 200, 200));
		doc.fundamental(100);
		assertEquals(700, doc.getFormantBandwidthValues().getF1());
		RunningFormantSynthesizer synth = (RunningFormantSynthesizer) doc.medium();
		// The first 1000 rendered samples are drawn and dropped, so the measured block comes from
		// later in the output.
		synth.getAudioData(1000);
		Waveform w = new Waveform(synth.getAudioData(1024), 10000);
		w.setSpectrumPoints(512);
		float[] spectrum = w.spectrum(512, false);
		// harmonics of 100 Hz near F1 700: the strongest lies at 600..800 Hz
		assertEquals(700, w.frequencies()[peak(spectrum)], 110);
		// the period is 100 samples
		short[] a = synth.getAudioData(300);
		// At 10000 samples per second, a 100 Hz fundamental repeats every 100 samples, so each
		// sample must match the one a period later within 1.
		for (int n = 0; n < 200; n++) assertEquals(a[n], a[n + 100], 1);

		doc.runDoc();
		assertTrue(doc.isDocActive());
		doc.stopDocOutput();
		assertFalse(doc.isDocActive());
		// clearing keeps the rate the synthesizer renders at
		doc.clear();
		// The rate of 10000 is the one used for the Waveform above, and clear() must not reset it.
		assertEquals(10000, doc.sampleRate());
	}

	@Test
	public void glottalPulseIsOnePeriodAndBacksOffClippingAV() {
		FormantSynthesizer synth = new FormantSynthesizer();
		synth.fundamental(125);
		synth.recalcWaveform();
		// The pulse spans one period, 10000 / 125 = 80 samples.
		assertEquals(80, synth.tempWave.numberOfSamples());

		LLFrame frame = new LLFrame();
		frame.setDefaults();
		// This F0 value must yield an 80-sample pulse, the same length as the 125 Hz period above.
		frame.F0 = 1250;
		Speaker spkr = new Speaker();
		spkr.setDefaults();
		LLFrame.PulseContainer pulse = frame.SynthGlottalPulse(spkr);
		assertEquals(80, pulse.glottalPulse.length);
		// With the default AV, no clipping is reported, so clippedAV is 0.
		assertEquals(0, pulse.clippedAV);

		frame.AV = 110;
		pulse = frame.SynthGlottalPulse(spkr);
		// The backed-off AV is reported only in the returned container. The frame keeps the
		// requested 110, and so does the unstable variant below.
		assertEquals(110, frame.AV);
		assertTrue(pulse.clippedAV > 0 && pulse.clippedAV < 110);
		LLFrame.PulseContainer unstable = frame.UnstableGlottalPulse(spkr);
		assertEquals(80, unstable.glottalPulse.length);
		assertTrue(unstable.clippedAV > 0 && unstable.clippedAV < 110);
		assertEquals(110, frame.AV);
	}

	@Test
	public void filteredLineSpectrumMultipliesSourceByFilterGain() throws Exception {
		LineSpectrumDocument source = new LineSpectrumDocument(1000f, 4);
		for (int i = 0; i < 4; i++) source.harmonicLinearAmplitude(i, 0.5f);
		ContinuousSpectrumDocument filter = new ContinuousSpectrumDocument(2);
		filter.setLinearParameterSet(0, new double[] { 0, 1 });
		filter.setLinearParameterSet(1, new double[] { 5000, 2 });
		FilteredLineSpectrumDocument filtered = new FilteredLineSpectrumDocument(source, filter);
		for (int i = 0; i < 4; i++) {
			// The filter's linear gain rises from 1 at 0 Hz to 2 at 5000 Hz. Harmonic i sits at
			// (i+1)*1000 Hz, so the gains are 1.2, 1.4, 1.6 and 1.8.
			float gain = 1 + (i + 1) / 5f;
			assertEquals(0.5f * gain, filtered.harmonicLinearAmplitude(i), 1e-4);
		}
		source.harmonicLinearAmplitude(0, 0.1f);
		// The filtered document reads the new source amplitude only after update: 0.1 * 1.2 =
		// 0.12.
		filtered.update(IChangeableDocument.DocumentChange.CONTENT);
		assertEquals(0.1f * 1.2f, filtered.harmonicLinearAmplitude(0), 1e-4);
	}

	@Test
	public void anharmonicDocumentPlaysTheSumOfItsComponents() throws Exception {
		AnharmonicLineSpectrumDocument doc = new AnharmonicLineSpectrumDocument(
				new float[] { 440, 1234.5f }, new float[] { 0.25f, 0.125f }, new float[] { 0, 1 });
		// The amplitude is set in dB, replacing the 0.125 linear value given at construction.
		doc.setComponentAmplitude(1, -12);
		assertEquals(-12, doc.getComponentAmplitude(1), 0.01);
		short[] played = ((LineAudioOutput.IAudioDataProvider) doc.medium()).getAudioData(50);
		double a2 = FreqDomainDocument.dB2Lin(-12);
		// Each component is amplitude * sin(phase + 2πfn/10000), summed and scaled to full short
		// range by 32767.
		IntToDoubleFunction expected = n -> 32767 * (0.25 * Math.sin(2 * Math.PI * 440 * n / 10000.0)
				+ a2 * Math.sin(1 + 2 * Math.PI * 1234.5 * n / 10000.0));
		for (int n = 0; n < 50; n++) {
			assertEquals(expected.applyAsDouble(n), played[n], 4);
		}
		// the components keep their pitch after seconds of playback, which went on from sample 50
		played = ((LineAudioOutput.IAudioDataProvider) doc.medium()).getAudioData(200000);
		for (int n = 199950; n < 200000; n++) {
			// After 200000 more samples (20 s at 10000 Hz), any accumulated phase error shows up
			// as a sample mismatch, so a looser bound of 400 is allowed.
			assertEquals(expected.applyAsDouble(n + 50), played[n], 400);
		}
		// A default document's axis ends at 5000, half the 10000 rate used above.
		assertEquals(5000, new AnharmonicLineSpectrumDocument().getXAxis().getMax());
	}

	@Test
	public void continuousSpectrumInterpolatesAndIntegratesPower() {
		ContinuousSpectrumDocument doc = new ContinuousSpectrumDocument(4);
		double[][] table = { { 0, 1 }, { 100, 3 }, { 200, 1 }, { 300, 1 } };
		for (int i = 0; i < 4; i++) doc.setLinearParameterSet(i, table[i]);
		// Between (0,1) and (100,3) the amplitude is linear, so 50 gives 2. Beyond the last point
		// at 300, the last value 1 holds.
		assertEquals(2, doc.getLinearAmplitude(50), 1e-5);
		assertEquals(3, doc.getLinearAmplitude(100), 1e-5);
		assertEquals(1, doc.getLinearAmplitude(400), 1e-5);
		assertEquals(FreqDomainDocument.lin2dB(2), doc.getAmplitude(150), 1e-4);
		// trapezoids of the squared amplitude through the table points inside the band
		assertEquals((4 + 9) / 2.0 * 50 + (9 + 4) / 2.0 * 50, doc.getPower(50, 150), 1e-3);
		// A 0..0 band covers the whole table: 500 + 500 + 100 = 1100.
		assertEquals((1 + 9) / 2.0 * 100 + (9 + 1) / 2.0 * 100 + 100, doc.getPower(0, 0), 1e-3);
		assertEquals(doc.getPower(50, 150) / 4, doc.getPowerDensity(50, 150), 1e-3);
	}

	@Test
	public void waveformSpectrumPeaksAtTheSineAndTheRingBufferKeepsTheLatest() {
		double[] sine = new double[2048];
		for (int n = 0; n < sine.length; n++) sine[n] = 0.5 * Math.sin(2 * Math.PI * 1250 * n / 10000.0);
		Waveform w = new Waveform(sine, 10000);
		w.setSpectrumPoints(256);
		// The tolerance is zero, so 1250 Hz must fall exactly on one of the frequencies the 256
		// points are placed at.
		assertEquals(1250, w.frequencies()[peak(w.spectrum(1024, false))], 0);
		assertEquals(1250, w.frequencies()[peak(w.spectrum(512, 3, false))], 0);
		assertEquals(1250, w.frequencies()[peak(w.walkingSpectrum(1024, 100, 3, false))], 0);
		// frames the buffer cannot hold: past its end with preemphasis, or longer than the buffer
		assertNull(new Waveform(new short[300], 10000).walkingSpectrum(300, 10, 1, true));
		assertNull(new Waveform(new short[200], 10000).walkingSpectrum(100, 10, 2, false));

		RingBufferShort ring = new RingBufferShort(4);
		ring.write(new short[] { 1, 2, 3, 4, 5, 6 });
		assertTrue(ring.isFull());
		// A capacity of 4 keeps only the latest four of the six written values.
		assertArrayEquals(new short[] { 3, 4, 5, 6 }, ring.dataCopy());
		assertEquals(3, ring.read());
		ring.write((short) 7);
		// The oldest entry, 3, was already read, so the four remaining come out oldest first, and
		// reading them empties the buffer.
		assertArrayEquals(new short[] { 4, 5, 6, 7 }, ring.read(4));
		assertTrue(ring.isEmpty());

		Waveform running = new Waveform();
		running.append(new short[] { 1, 2, 3 }, 4);
		running.append(new short[] { 4, 5 }, 4);
		// A limit of 4 drops the oldest sample once five have been appended.
		assertArrayEquals(new short[] { 2, 3, 4, 5 }, running.getData());
	}

	static int runningClips(int frames) {
		int n = 0;
		for (Mixer.Info info : AudioSystem.getMixerInfo()) {
			for (Line line : AudioSystem.getMixer(info).getSourceLines()) {
				// Only running clips of the given length are counted, which picks out this test's
				// clips among any other lines.
				if (line instanceof Clip && ((Clip) line).isRunning() && ((Clip) line).getFrameLength() == frames) n++;
			}
		}
		return n;
	}

	/** A clip starts running a moment after start(), so this waits up to two seconds. */
	static void assertRunningClips(int expected, int frames) throws InterruptedException {
		// The loop runs at most 100 times with 20 ms sleeps, then asserts once more so a timeout
		// fails with the real count.
		for (int i = 0; i < 100 && runningClips(frames) != expected; i++) Thread.sleep(20);
		assertEquals(expected, runningClips(frames));
	}

	@Test
	public void audioOutputPlaysWavesOnAClip() throws InterruptedException {
		AudioOutput out = new AudioOutput();
		out.open(8000);
		out.write(new short[8000], 0);
		assertEquals(8000, out.samplesPerSec());
		assertRunningClips(1, 8000);
		out.writeRepeated(new short[123], 3);
		// Writing a repeated wave replaces the running 8000-frame clip with a 123-frame one.
		assertRunningClips(1, 123);
		assertRunningClips(0, 8000);
		out.reset();
		assertRunningClips(0, 123);
		// a new rate opened while a clip plays is the next clip's
		AudioOutput next = new AudioOutput();
		next.open(8000);
		next.write(new short[80], 0);
		next.open(16000);
		next.write(new short[160], 0);
		// The rate reported after the second open is the one the next write uses.
		assertEquals(16000, next.samplesPerSec());
		next.reset();

		FormantSynthesizer synth = new FormantSynthesizer();
		synth.fundamental(125);
		synth.runThrough(out);
		// A 125 Hz period at the synthesizer's 10000 Hz rate plays as an 80-frame clip, and the
		// output switches to that rate.
		assertRunningClips(1, 80);
		// the pulse plays at the rate it was made at, also after the next period is swapped in
		assertEquals(10000, out.samplesPerSec());
		synth.fundamental(100);
		synth.runThrough(out);
		// Changing the fundamental to 100 Hz and running again swaps in a 100-frame clip at the
		// same 10000 rate.
		assertRunningClips(1, 100);
		assertEquals(10000, out.samplesPerSec());
		synth.stopOutput(out);
		assertRunningClips(0, 100);
	}
}
