/*
 * Wraps a low-level formant synthesizer (synth, frame, spkr) and exposes its lip and glottis
 * signals as line audio providers and as buffered spectrum providers. Every provider request goes
 * through getAudioData. That method synthesizes a fresh block of both signals and appends them to
 * lipBuffer and glottisBuffer once a spectrum request has set a target size. It then returns lips,
 * glottis or an interleaved stereo block. The formant, bandwidth, fundamental, amplitude,
 * diplophonia and source setters write straight into frame or spkr, so they shape the next
 * synthesized block, while the sample rate stays fixed after construction.
 */
package zallavio;

import javax.sound.sampled.AudioFormat;

import valriro.LLFrame;
import valriro.LLSynth;
import valriro.Speaker;

public class MultiOutputFormantSynthesizer extends TimeMedium implements ITimeMedium, IFormantBandwidthValues, IFundamentalFrequency,
		IFundamentalAmplitude, IDiplophonia, ISynthesisSource {
	private final LLSynth synth;
	private final LLFrame frame;
	private final Speaker spkr;

	public static final int OUTPUT_LIPS = 1;
	public static final int OUTPUT_GLOTTIS = 2;
	/**
	 * Read by runThrough; only the lip and glottal audio providers change it, each time they fetch
	 * data.
	 */
	private int selectedOutput = OUTPUT_LIPS; // default;
	private final AudioFormat audioFormat;

	/**
	 * Replaced by new arrays on every getAudioData call, so they always hold the latest block and
	 * earlier returned arrays are not overwritten.
	 */
	private short lipOut[], glottisOut[];

	/**
	 * Spectrum analysis buffers; init gives them the synthesis rate, and getAudioData feeds them.
	 */
	private Waveform lipBuffer = new Waveform();
	private Waveform glottisBuffer = new Waveform();

	/**
	 * Zero until the matching spectrum provider's spectrum() runs; while zero, getAudioData does
	 * not append that signal to its buffer.
	 */
	private int desiredLipBufferSize = 0;
	private int desiredGlottisBufferSize = 0;

	/**
	 * Built lazily by their getters, once each, and reused afterwards.
	 */
	private LineAudioOutput.IAudioDataProvider glottalAudioProvider = null;
	private LineAudioOutput.IAudioDataProvider lipAudioProvider = null;
	private ISpectrumProvider glottalSpectrumProvider = null;
	private ISpectrumProvider lipSpectrumProvider = null;
	private LineAudioOutput.IAudioDataProvider bothAudioProvider = null;

	public MultiOutputFormantSynthesizer() {
		// Calls the superclass setter directly, because this class overrides samplesPerSec(int) to
		// throw.
		super.samplesPerSec(synthesisSamplingRate);
		// 16-bit signed big-endian mono, shared by the lip and glottal providers.
		audioFormat = new AudioFormat(samplesPerSec(), 16, 1, true, true);
		synth = new LLSynth();
		frame = new LLFrame();
		spkr = new Speaker();
		init();
	}

	/**
	 * Also run by clear(), which restores speaker and frame defaults, the starting F0 and the
	 * buffer rates, and passes the speaker to synth.Init again.
	 */
	private void init() {
		spkr.setDefaults();
		frame.setDefaults();
		frame.F0 = 1250; // start at 125hz
		spkr.SR = (short) nSamplesPerSec;
		synth.Init(spkr);
		lipBuffer.nSamplesPerSec = nSamplesPerSec;
		glottisBuffer.nSamplesPerSec = nSamplesPerSec;
	}

	@Override
	public void clear() {
		init();
	}

	/**
	 * Both signals are synthesized on every call whatever outputMode asks for, so both spectrum
	 * buffers receive samples even when only one signal is being streamed.
	 */
	private short[] getAudioData(int requestedSamples, int outputMode) {
		lipOut = new short[requestedSamples];
		glottisOut = new short[requestedSamples];
		// The speaker's UI field takes the requested block length just before Synthesize runs.
		spkr.UI = (short) lipOut.length;
		synth.Synthesize(frame, lipOut, glottisOut);
		// The size passed along is the one the lip spectrum provider last asked for.
		if(desiredLipBufferSize > 0) {
			lipBuffer.append(lipOut, desiredLipBufferSize);
		}
		if(desiredGlottisBufferSize > 0) {
			glottisBuffer.append(glottisOut, desiredGlottisBufferSize);
		}

		if (outputMode == OUTPUT_LIPS) {
			return lipOut;
		} else if (outputMode == OUTPUT_GLOTTIS) {
			return glottisOut;
		} else if (outputMode == (OUTPUT_LIPS|OUTPUT_GLOTTIS)) {
			// stereo: glottis on the even samples, lips on the odd samples
			short[] interleavedOut = new short[2*requestedSamples];
			// For 3 requested samples the result holds 6 shorts: g0, l0, g1, l1, g2, l2.
			for(int i = 0; i < requestedSamples; i++) {
				interleavedOut[2*i] = glottisOut[i];
				interleavedOut[2*i + 1] = lipOut[i];
			}
			return interleavedOut;
		} else {
			return lipOut;
		}
	}

	//IAudioDataProvider
	public LineAudioOutput.IAudioDataProvider getLipAudioProvider() {
		if (lipAudioProvider == null) {
			lipAudioProvider = new LineAudioOutput.IAudioDataProvider() {
				public AudioFormat getAudioFormat() {
					return audioFormat;
				}

				public short[] getAudioData(int requestedSamples) {
					// Recording the choice lets a later runThrough render the signal that was last
					// streamed.
					selectedOutput = OUTPUT_LIPS;
					return MultiOutputFormantSynthesizer.this.getAudioData(requestedSamples, OUTPUT_LIPS);
				}
			};
		}
		return lipAudioProvider;
	}

	public LineAudioOutput.IAudioDataProvider getBothAudioProvider() {
		if (bothAudioProvider == null) {
			bothAudioProvider = new LineAudioOutput.IAudioDataProvider() {
				public AudioFormat getAudioFormat() {
					// Two channels, glottis then lips in each frame, as getAudioData interleaves them.
					return new AudioFormat(samplesPerSec(), 16, 2, true, true);
				}

				// Leaves selectedOutput untouched, so runThrough keeps the previous single-channel
				// choice.
				public short[] getAudioData(int requestedSamples) {
					return MultiOutputFormantSynthesizer.this.getAudioData(requestedSamples, OUTPUT_LIPS|OUTPUT_GLOTTIS);
				}
			};
		}
		return bothAudioProvider;
	}

	public ISpectrumProvider getLipSpectrumProvider() {
		if (lipSpectrumProvider == null) {
			lipSpectrumProvider = new ISpectrumProvider() {

				@Override
				public void setSpectrumPoints(int nP) {
					lipBuffer.setSpectrumPoints(nP);
					// Sizes the buffer to twice the point count, so 256 points give 512 samples.
					lipBuffer.numberOfSamples(nP * 2);
				}

				@Override
				public int getSpectrumPoints() {
					return lipBuffer.getSpectrumPoints();
				}

				@Override
				public void setSpectrumWindow(int nW) {
					lipBuffer.setSpectrumWindow(nW);
				}

				@Override
				public int getSpectrumWindow() {
					return lipBuffer.getSpectrumWindow();
				}

				@Override
				public float[] frequencies() {
					return lipBuffer.frequencies();
				}

				@Override
				public float[] walkingSpectrum(int pos, int step, int nToAverage, boolean preemphasize) {
					return null;
				}

				@Override
				public float[] spectrum(int pos, boolean preemph) {
					// A single-frame request delegates with nToAverage 1, which needs twice the
					// point count in buffered samples.
					return spectrum(pos, 1, preemph);
				}

				/**
				 * @param pos
				 * @param nToAverage
				 * @param preemph
				 * @return zeros if not enough samples in buffer, otherwise the spectrum of the buffer
				 */
				@Override
				public float[] spectrum(int pos, int nToAverage, boolean preemph) {
					// Setting the target here is what makes getAudioData start appending lip
					// samples. For example, 256 points with nToAverage 3 ask for 1024 samples, and
					// zeros come back until the buffer holds that many.
					desiredLipBufferSize = lipBuffer.getSpectrumPoints() * (nToAverage + 1);
					if(lipBuffer.numberOfSamples() < desiredLipBufferSize) {
						return new float[lipBuffer.getSpectrumPoints()]; // return zeros of correct size if not enough samples in buffer
					}
					return lipBuffer.spectrum(pos, nToAverage, preemph);
				}
			};
		}
		return lipSpectrumProvider;
	}

	public LineAudioOutput.IAudioDataProvider getGlottalAudioProvider() {
		if (glottalAudioProvider == null) {
			glottalAudioProvider = new LineAudioOutput.IAudioDataProvider() {
				public AudioFormat getAudioFormat() {
					return audioFormat;
				}

				public short[] getAudioData(int requestedSamples) {
					selectedOutput = OUTPUT_GLOTTIS;
					return MultiOutputFormantSynthesizer.this.getAudioData(requestedSamples, OUTPUT_GLOTTIS);
				}
			};
		}
		return glottalAudioProvider;
	}

	public ISpectrumProvider getGlottalSpectrumProvider() {
		if (glottalSpectrumProvider == null) {
			glottalSpectrumProvider = new ISpectrumProvider() {

				@Override
				public void setSpectrumPoints(int nP) {
					glottisBuffer.setSpectrumPoints(nP);
					glottisBuffer.numberOfSamples(nP * 2);
				}

				@Override
				public int getSpectrumPoints() {
					return glottisBuffer.getSpectrumPoints();
				}

				@Override
				public void setSpectrumWindow(int nW) {
					glottisBuffer.setSpectrumWindow(nW);
				}

				@Override
				public int getSpectrumWindow() {
					return glottisBuffer.getSpectrumWindow();
				}

				@Override
				public float[] frequencies() {
					return glottisBuffer.frequencies();
				}

				@Override
				public float[] walkingSpectrum(int pos, int step, int nToAverage, boolean preemphasize) {
					return null;
				}

				@Override
				public float[] spectrum(int pos, boolean preemph) {
					return spectrum(pos, 1, preemph);
				}

				/**
				 * @param pos
				 * @param nToAverage
				 * @param preemph
				 * @return zeros if not enough samples in buffer, otherwise the spectrum of the buffer
				 */
				@Override
				public float[] spectrum(int pos, int nToAverage, boolean preemph) {
					// Same rule as the lip side: this sets the glottis target that enables
					// appending, and zeros come back until glottisBuffer holds points times
					// (nToAverage + 1) samples.
					desiredGlottisBufferSize = glottisBuffer.getSpectrumPoints() * (nToAverage + 1);
					if(glottisBuffer.numberOfSamples() < desiredGlottisBufferSize) {
						return new float[glottisBuffer.getSpectrumPoints()]; // return zeros of correct size if not enough samples in buffer
					}
					return glottisBuffer.spectrum(pos, nToAverage, preemph);
				}
			};
		}
		return glottalSpectrumProvider;
	}

	/**
	 * @return lipBuffer
	 */
	protected final Waveform getLipBuffer() {
		// Returns the live buffer, which getAudioData keeps appending to.
		return lipBuffer;
	}

	/**
	 * @return glottisBuffer
	 */
	protected final Waveform getGlottisBuffer() {
		return glottisBuffer;
	}

	@Override
	public void samplesPerSec(int nRate) {
		// The rate is fixed at construction; the constructor sets it through super to get past
		// this override.
		throw new RuntimeException("can't change sample rate of formant synthesizer");
	}

	@Override
	public void runThrough(IAudioOutput outDev) {
		// Renders one pitch period. F0 is in tenths of a hertz, so 10000 / (1250 / 10) = 80
		// samples. The integer division truncates: F0 1255 also gives 125. A fundamental below
		// 1 Hz renders one second.
		short[] wave = getAudioData(samplesPerSec() / Math.max(1, frame.F0 / 10), selectedOutput);
		outDev.open(samplesPerSec());
		outDev.write(wave, -1);
	}

	@Override
	public void playThrough(IAudioOutput outDev, int nLoops) {
		runThrough(outDev);
	}

	@Override
	public void playRangeThrough(IAudioOutput outDev, double tStart, double tEnd, int nLoops) {
		runThrough(outDev);
	}

	//
	// IFormantBandwidthValues
	//
	@Override
	public void setFormantBandwidthValues(FormantBandwidthValues v) {
		// A null argument leaves the frame unchanged, and each non-positive field keeps the
		// current frame value. Passing F1 as 0 with F2 as 1500 therefore changes only F2.
		if (v == null)
			return;
		
		frame.F1 = (short) ((v.getF1() > 0) ? v.getF1() : frame.F1);
		frame.F2 = (short) ((v.getF2() > 0) ? v.getF2() : frame.F2);
		frame.F3 = (short) ((v.getF3() > 0) ? v.getF3() : frame.F3);
		frame.F4 = (short) ((v.getF4() > 0) ? v.getF4() : frame.F4);
		frame.F5 = (short) ((v.getF5() > 0) ? v.getF5() : frame.F5);

		frame.B1 = (short) ((v.getB1() > 0) ? v.getB1() : frame.B1);
		frame.B2 = (short) ((v.getB2() > 0) ? v.getB2() : frame.B2);
		frame.B3 = (short) ((v.getB3() > 0) ? v.getB3() : frame.B3);
		frame.B4 = (short) ((v.getB4() > 0) ? v.getB4() : frame.B4);
		frame.B5 = (short) ((v.getB5() > 0) ? v.getB5() : frame.B5);
	}

	/**
	 * A shared result object: each getFormantBandwidthValues call overwrites and returns this same
	 * instance.
	 */
	private FormantBandwidthValues v = new FormantBandwidthValues();

	@Override
	public FormantBandwidthValues getFormantBandwidthValues() {
		v.setF1(frame.F1);
		v.setF2(frame.F2);
		v.setF3(frame.F3);
		v.setF4(frame.F4);
		v.setF5(frame.F5);
		v.setB1(frame.B1);
		v.setB2(frame.B2);
		v.setB3(frame.B3);
		v.setB4(frame.B4);
		v.setB5(frame.B5);
		return v;
	}

	@Override
	public short getF1() {
		return frame.F1;
	}

	@Override
	public short getF2() {
		return frame.F2;
	}

	@Override
	public short getF3() {
		return frame.F3;
	}

	@Override
	public short getF4() {
		return frame.F4;
	}

	@Override
	public short getF5() {
		return frame.F5;
	}

	@Override
	public short getB1() {
		return frame.B1;
	}

	@Override
	public short getB2() {
		return frame.B2;
	}

	@Override
	public short getB3() {
		return frame.B3;
	}

	@Override
	public short getB4() {
		return frame.B4;
	}

	@Override
	public short getB5() {
		return frame.B5;
	}

	//
	// IFundamentalFrequency
	//

	/**
	 * @return the fundamental frequency (Hertz)
	 */
	@Override
	public double fundamental() {
		// frame.F0 is in tenths of a hertz, so 1250 gives 125.0.
		return frame.F0 / 10.0F;
	}

	/**
	 * Set the fundamental frequency.
	 *
	 * @param f the desired fundamental frequency in (Hertz)
	 * @return the actual fundamental frequency in (Hertz)
	 */
	@Override
	public double fundamental(double f) {
		// Rounds to tenths: 220.04 Hz stores 2200, and the return value is then 220.0.
		frame.F0 = (short) Math.round(Math.min(spkr.SR / 2.0, f * 10)); // limited to SR/2
		return fundamental();
	}

	//
	// IFundamentalAmplitude
	//

	/**
	 * @return the fundamental amplitude
	 */
	@Override
	public double fundamentalAmplitude() {
		return frame.AV;
	}

	/**
	 * Set the fundamental amplitude.
	 *
	 * @param amplitude the desired fundamental amplitude
	 * @return the actual fundamental amplitude
	 */
	@Override
	public double fundamentalAmplitude(double amplitude) {
		// Stored as a rounded whole number: 42.6 stores 43.
		frame.AV = (short) (Math.round(amplitude));
		return fundamentalAmplitude();
	}

	//
	// IDiplophonia
	//
	@Override
	public int diplophonia() {
		return frame.DI;
	}

	@Override
	public int diplophonia(int d) {
		// Clamped to 0..100, so 150 stores 100 and -5 stores 0.
		d = Math.max(0, Math.min(d, 100));
		frame.DI = (short) d;
		return diplophonia();
	}

	//
	// ISynthesisSource
	//
	@Override
	public SourceType sourceType() {
		// Derived from spkr.SS through SourceType.type.
		return SourceType.type(spkr.SS);
	}

	@Override
	public SourceType sourceType(SourceType sourceType) {
		spkr.SS = SourceType.value(sourceType);
		// Returns the type read back from spkr.SS rather than the argument itself.
		return sourceType();
	}
}
