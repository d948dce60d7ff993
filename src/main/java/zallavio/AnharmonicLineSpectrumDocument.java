/*
 * Synthesizes a fixed set of sinusoids, each with a frequency, amplitude and phase, and plays them
 * through a LineAudioOutput. The component arrays are sized once by a constructor and never
 * reallocated, so the component count is fixed for the document's life. The inner synthesizer
 * reads the outer frequency and amplitude arrays on every sample, so edits to them change the next
 * buffer produced. Phases are copied into the synthesizer at construction and then advanced there.
 */
package zallavio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.LineUnavailableException;

public class AnharmonicLineSpectrumDocument
	extends FreqDomainDocument
	implements IAnharmonicLineSpectrumDocument, IViewableFreqDomainDocument
{
	protected float[] frequencies;
	protected float[] amplitudes;
	/**
	 * Phases only seed the synthesizer when a constructor runs; later writes here change what the
	 * getters report but not the running phases.
	 */
	protected float[] phases;
	
	/**
	 * This implements the specific playback strategy for a document that is just
	 * a collection of sinusoids: each playback sample computes the sum of the
	 * sinusoids corresponding to the components of the document, and then adds
	 * that one more position to increase all phases.
	 */
	protected class AnharmonicSynthesizer extends TimeMedium 
		implements ITimeMedium, LineAudioOutput.IAudioDataProvider
	{
		/**
		 * Starts as a copy of the document's phases and is advanced by one step per generated
		 * sample, independent of the outer phases array.
		 */
		public float[] currentPhases;
		public AnharmonicSynthesizer(float[] startingPhases) {
			currentPhases = startingPhases.clone();
		}
		
		@Override
		public AudioFormat getAudioFormat() {
			return format;
		}

		@Override
		public short[] getAudioData(int requestedSamples) {
			// Each output sample is the sum of every component's sine scaled to 16-bit range; the
			// cast to short keeps only the low 16 bits, so the linear amplitudes should sum to at
			// most 1 to fit.
			short[] data = new short[requestedSamples];
			for (int j = 0; j < data.length; j++) {
				double t = 0;
				for (int i = 0; i < frequencies.length; i++) {
					t += Math.sin(currentPhases[i]) * amplitudes[i] * 32767;
					// Per-sample phase step; for example 1000 Hz at 10000 samples/s gives
					// 2*PI*0.1, about 0.628 rad. The phase is kept within one turn, so the float
					// keeps its precision however long the playback runs.
					float deltaPhase = (float)
							(2 * Math.PI * frequencies[i] / format.getSampleRate());
					currentPhases[i] = (float) ((currentPhases[i] + deltaPhase) % (2 * Math.PI));
				}
				data[j] = (short) Math.round(t);
			}
			return data;
		}

		@Override
		public int samplesPerSec() { return (int) format.getSampleRate(); }
		@Override
		public void samplesPerSec(int nRate) {
			throw new RuntimeException("changing AnharmonicSynthesizer sample rate not supported");
		}
		
		@Override
		public int numberOfSamples() { return -1; }
		@Override
		public void numberOfSamples(int n) {
			throw new RuntimeException("changing AnharmonicSynthesizer number of samples not supported");
		}

		@Override
		public double duration() { return -1; }
		@Override
		public void duration(double t) {
			throw new RuntimeException("changing AnharmonicSynthesizer duration not supported");
		}

		@Override
		public void runThrough(IAudioOutput outDev) {
			// Computes only 128 samples and opens the device at the document's rate; the casts
			// throw ClassCastException for any output that is not a LineAudioOutput.
			short data[] = getAudioData(128);
			((LineAudioOutput) outDev).open((int) format.getSampleRate());
			((LineAudioOutput) outDev).write(data, -1);
		}

		@Override
		public void playThrough(IAudioOutput outDev) {
			// All playThrough variants ignore loop counts and ranges and do the same as
			// runThrough.
			runThrough(outDev);
		}
		@Override
		public void playThrough(IAudioOutput outDev, int nLoops) {
			runThrough(outDev);
		}
		@Override
		public void playRangeThrough(IAudioOutput outDev, double tStart, double tEnd, int nLoops) {
			runThrough(outDev);
		}

		@Override
		public void stopOutput(IAudioOutput outDev) {
			outDev.close();
		}

		@Override
		public void breakOutput(IAudioOutput outDev) {
			outDev.breakloop();
		}

	}
	
	public static final int DEFAULT_SAMPLERATE = 10000;
	
	/**
	 * 16-bit signed mono big-endian at 10000 Hz, matching the short samples from getAudioData.
	 */
	protected final AudioFormat format = new AudioFormat(
			DEFAULT_SAMPLERATE, 16, 1, true, true);
	

	public AnharmonicLineSpectrumDocument() throws LineUnavailableException {
		frequencies = new float[0];
		amplitudes = new float[0];
		phases = new float[0];
		// The synthesizer must exist before the output is built, since the output takes it as its
		// data provider.
		myTimeMedium = new AnharmonicSynthesizer(phases);
		outDev = new LineAudioOutput((LineAudioOutput.IAudioDataProvider) myTimeMedium);
	}
	
	public AnharmonicLineSpectrumDocument(int numberOfComponents) throws LineUnavailableException {
		frequencies = new float[numberOfComponents];
		amplitudes = new float[numberOfComponents];
		// Every component starts at frequency 0, amplitude 0 and phase 0, so playback is silent
		// until they are set.
		phases = new float[numberOfComponents];
		myTimeMedium = new AnharmonicSynthesizer(phases);
		outDev = new LineAudioOutput((LineAudioOutput.IAudioDataProvider) myTimeMedium);
	}
	
	public AnharmonicLineSpectrumDocument(float[] freqs, float[] amps, float[] phs) throws LineUnavailableException {
		// Lengths are checked before cloning, so a mismatch leaves no half-built document; the
		// clones keep later edits to the caller's arrays from reaching this document.
		if (! (freqs.length == amps.length && freqs.length == phs.length)) {
			throw new IllegalArgumentException("freqs, amps, and phs do not all have same length");
		}
		frequencies = freqs.clone();
		amplitudes = amps.clone();
		phases = phs.clone();
		myTimeMedium = new AnharmonicSynthesizer(phases);
		outDev = new LineAudioOutput((LineAudioOutput.IAudioDataProvider) myTimeMedium);
	}
	
	/**
	 * Returns 3 * the number of component sinusoids, since each has a frequency,
	 * a phase, and an amplitude.
	 */
	@Override
	public int numberOfParameters() { return numberOfComponents() * 3; }

	@Override
	public void setParameterSet(int iParam, double[] pValues) {
		// Slot 0 is frequency, slot 1 amplitude in dB (converted to linear for storage) and slot 2
		// phase; getParameterSet returns the same layout.
		frequencies[iParam] = (float) pValues[0];
		amplitudes[iParam] = (float) dB2Lin(pValues[1]);
		phases[iParam] = (float) pValues[2];
	}

	@Override
	public double[] getParameterSet(int iParam) {
		double[] paramSet = new double[3];
		paramSet[0] = frequencies[iParam];
		paramSet[1] = lin2dB(amplitudes[iParam]);
		paramSet[2] = phases[iParam];
		return paramSet;
	}

	@Override
	public void setLinearParameterSet(int iParam, double[] pValues) {
		// Same slot layout as setParameterSet, but the amplitude is stored as given, without dB
		// conversion.
		frequencies[iParam] = (float) pValues[0];
		amplitudes[iParam] = (float) pValues[1];
		phases[iParam] = (float) pValues[2];
	}

	@Override
	public double[] getLinearParameterSet(int iParam) {
		double[] paramSet = new double[3];
		paramSet[0] = frequencies[iParam];
		paramSet[1] = amplitudes[iParam];
		paramSet[2] = phases[iParam];
		return paramSet;
	}

	@Override
	public float[] getFrequencies() {
		// Returns a copy, so callers cannot change the components through it.
		return frequencies.clone();
	}

	@Override
	public float getAmplitude(float atFrequency) {
		return (float) lin2dB(getLinearAmplitude(atFrequency));
	}

	@Override
	public float getAmplitude(float atFrequency, int averagedOver) {
		// averagedOver is ignored; the lookup is the same exact-frequency match.
		return getAmplitude(atFrequency);
	}

	@Override
	public float getLinearAmplitude(float atFrequency) {
		// Needs exact float equality with a stored frequency; there is no interpolation, the first
		// match wins when frequencies repeat, and any other frequency gives 0.
		for (int i = 0; i < frequencies.length; i++) {
			if (frequencies[i] == atFrequency) {
				return amplitudes[i];
			}
		}
		return 0;
	}

	@Override
	public float getLinearAmplitude(float atFrequency, int averagedOver) {
		return getLinearAmplitude(atFrequency);
	}

	@Override
	public void playDoc(int nLoops) {
		// nLoops is ignored; playback goes through the synthesizer's playThrough, which runs one
		// 128-sample write.
		makeDocActive();
		myTimeMedium.playThrough(outDev);
	}

	@Override
	public void runDoc() {
		makeDocActive();
		myTimeMedium.runThrough(outDev);
	}

	@Override
	public void stopDocOutput() {
		myTimeMedium.stopOutput(outDev);
	}

	@Override
	public int numberOfComponents() {
		return frequencies.length;
	}

	@Override
	public float getComponentFrequency(int n) {
		return frequencies[n];
	}

	@Override
	public void setComponentFrequency(int n, float f) {
		frequencies[n] = f;
	}

	@Override
	public float getComponentAmplitude(int n) {
		return (float) lin2dB(getComponentLinearAmplitude(n));
	}

	@Override
	public void setComponentAmplitude(int n, float f) {
		setComponentLinearAmplitude(n, (float) dB2Lin(f));
	}

	@Override
	public float getComponentPhase(int n) {
		return phases[n];
	}

	@Override
	public void setComponentPhase(int n, float p) {
		phases[n] = p;
	}

	@Override
	public float getComponentLinearAmplitude(int n) {
		return amplitudes[n];
	}

	@Override
	public void setComponentLinearAmplitude(int n, float f) {
		amplitudes[n] = f;
	}

	@Override
	public AxisRange getXAxis() {
		// The bounds are the true min and max only when frequencies ascend. A document with no
		// components spans 0 to half the sample rate.
		if (frequencies.length == 0) {
			return new AxisRange(0, (int) format.getSampleRate() / 2);
		}
		AxisRange range =
				new AxisRange((int) Math.floor(frequencies[0]),
						      (int) Math.ceil(frequencies[frequencies.length - 1]));
		return range;
	}

	@Override
	public AxisRange getYAxis() {
		// The amplitude range comes from YMAX, which FreqDomainDocument provides.
		return new AxisRange(0, YMAX);
	}

}
