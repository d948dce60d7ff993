package zallavio;

import javax.sound.sampled.AudioFormat;

import valriro.LLFrame;
import valriro.LLSynth;
import valriro.Speaker;

/**
 * Formant synthesizer that renders a single held parameter frame with LLSynth at a fixed rate of
 * 10000 samples per second. The spectrum methods return null.
 */
public class RunningFormantSynthesizer
  extends TimeMedium
  implements
    ITimeMedium,
    IFormantBandwidthValues,
    IFundamentalFrequency,
    IFundamentalAmplitude,
    IDiplophonia,
    ISynthesisSource,
    LineAudioOutput.IAudioDataProvider,
    ISpectrumProvider
{
	// ------
	// Fields
	// ------
  private LLSynth synth = new LLSynth();
  private LLFrame frame = new LLFrame();
  private Speaker spkr = new Speaker();
  private int spectrumPoints = 128;
  private int spectrumWindow = 128;
  
	// ------------
	// Constructors
	// ------------
  public RunningFormantSynthesizer()
  {
		// Calls the base setter because this class's override always throws.
		super.samplesPerSec(synthesisSamplingRate);
		spkr.setDefaults();
		frame.setDefaults();
		// F0 is in tenths of Hz, so 1250 gives 125 Hz.
		frame.F0 = 1250;
		// The rate must be copied into the speaker before Init(), which reads it.
		spkr.SR = (short)nSamplesPerSec;
		synth.Init(spkr);
  }

	// --------------
	// Public methods
	// --------------
	
	public void samplesPerSec(int nRate)
	{
		// The rate is fixed because it is passed to the synth only once, at construction.
		throw new RuntimeException("can't change sample rate of formant synthesizer");
	}
	
	/** Clears as any TimeMedium does, but keeps the fixed rate that the synth renders at. */
	public void clear()
	{
		super.clear();
		super.samplesPerSec(spkr.SR);
	}

	/** Synthesizes one pitch period of the current parameters
	 * and plays the buffer once on the specified device.
	 */
	public void runThrough(IAudioOutput outDev)
	{
		// Create the buffer (F0 is stored in tenths of Hz)
  	short[] wave = new short[(samplesPerSec() / (frame.F0 / 10))];
  	
  	// Synthesize the sample
  	// NOTE: What happens when UI or LI are greater than 256?
  	spkr.UI = (short)wave.length;
  	// UI is set to the buffer length before each Synthesize call. At 10000 samples/s with F0=1250,
  	// the buffer is 10000/125 = 80 samples. An F0 below 10 makes the divisor 0 and throws
  	// ArithmeticException.
  	synth.Synthesize(frame, wave);
  	
  	// Send it to the specified output device
		outDev.open(samplesPerSec());
  	outDev.write(wave, -1);
	}
	
	/** Same as runThrough(); nLoops is ignored. */
	public void playThrough(IAudioOutput outDev, int nLoops)
	{
	  runThrough(outDev);
	}
	/** Same as runThrough(); the range and nLoops are ignored. */
	public void playRangeThrough(IAudioOutput outDev,
	                             double tStart, double tEnd, int nLoops)
	{
	  runThrough(outDev);
	}
	
  public void setSpectrumPoints(int nP)
  {
    spectrumPoints = nP;
    // The window is capped at twice the point count. For example, 64 points allow a window of at
    // most 128.
    if (spectrumWindow > spectrumPoints*2) spectrumWindow = spectrumPoints*2;
  }
  public int getSpectrumPoints() {return spectrumPoints;}
  public void setSpectrumWindow(int nW)
  {
    spectrumWindow = nW;
    if (spectrumWindow > spectrumPoints*2) spectrumWindow = spectrumPoints*2;
  }
  public int getSpectrumWindow() {return spectrumWindow;}
  public float[] frequencies()
  {
    float[] f = new float[spectrumPoints];
    for (int i = 0; i < spectrumPoints; i++)
    {
      // Integer arithmetic truncates each value. With 128 points at 10000 samples/s the bins are
      // 0, 78, 156, … up to 9921, covering the full sample rate.
      f[i] = (float)(i * samplesPerSec() / spectrumPoints);
    }
    return f;
  }
  public float[] walkingSpectrum(int pos, int step, int nToAverage, boolean preemphasize)
  {
    return null;
  }
  public float[] spectrum(int pos, boolean preemph) {return null;}
  public float[] spectrum(int pos, int nToAverage, boolean preemph) {return null;}
  
  // IAudioDataProvider methods:
  public AudioFormat getAudioFormat()
  {
    // 16-bit signed mono big-endian PCM at the fixed rate.
    return new AudioFormat(samplesPerSec(), 16, 1, true, true);
  }
  public short[] getAudioData(int requestedSamples)
  {
    short[] bit = new short[requestedSamples];
    // A new buffer is returned on each call. UI follows the request size.
    spkr.UI = (short)bit.length;
    synth.Synthesize(frame, bit);
    return bit;
  }

  /** Convenience Method Sets all the formants with one method call;
   * non-positive values leave the current value unchanged. */
  public void setFormantBandwidthValues(FormantBandwidthValues v)
  {
    if (v == null) return;

    // Zero or negative fields keep the current frame value. Other values are narrowed to short.
    frame.F1 = (short)(v.getF1()>0?v.getF1():frame.F1);
    frame.F2 = (short)(v.getF2()>0?v.getF2():frame.F2);
    frame.F3 = (short)(v.getF3()>0?v.getF3():frame.F3);
    frame.F4 = (short)(v.getF4()>0?v.getF4():frame.F4);
    frame.F5 = (short)(v.getF5()>0?v.getF5():frame.F5);

    frame.B1 = (short)(v.getB1()>0?v.getB1():frame.B1);
    frame.B2 = (short)(v.getB2()>0?v.getB2():frame.B2);
    frame.B3 = (short)(v.getB3()>0?v.getB3():frame.B3);
    frame.B4 = (short)(v.getB4()>0?v.getB4():frame.B4);
    frame.B5 = (short)(v.getB5()>0?v.getB5():frame.B5);
  }
  /** Convenience Method Gets all the formants with one method call. */
  public FormantBandwidthValues getFormantBandwidthValues()
  {
    FormantBandwidthValues v = new FormantBandwidthValues();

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

  public double fundamental() { return frame.F0/10f; }
  public double fundamental(double f)
  {
    // The stored F0 is capped at SR/2 tenths of Hz. At 10000 samples/s that cap is 5000, i.e. 500
    // Hz, so a request for 700 Hz returns 500.0.
    frame.F0 = (short)Math.round(Math.min(spkr.SR/2f, f*10));
    return fundamental();
  }

  public double fundamentalAmplitude() { return frame.AV; }
  public double fundamentalAmplitude(double amplitude)
  {
    frame.AV = (short)Math.round(amplitude);
    return fundamentalAmplitude();
  }

  public int diplophonia() { return frame.DI; }

  public int diplophonia(int d)
  {
    // Clamped to 0..100. For example, 150 is stored as 100 and -5 as 0.
    d = Math.max(0, Math.min(d, 100));
    frame.DI = (short)d;
    return diplophonia();
  }

  public SourceType sourceType() { return SourceType.type(spkr.SS); }
  public SourceType sourceType(SourceType sourceType)
  {
    // The getter maps SS back, so the returned type reflects what SS actually holds.
    spkr.SS = SourceType.value(sourceType);
    return sourceType();
  }

  public short getF1()
  {
    return frame.F1;
  }
  public short getF2()
  {
    return frame.F2;
  }
  public short getF3()
  {
    return frame.F3;
  }
  public short getF4()
  {
    return frame.F4;
  }
  public short getF5()
  {
    return frame.F5;
  }

  public short getB1()
  {
    return frame.B1;
  }
  public short getB2()
  {
    return frame.B2;
  }
  public short getB3()
  {
    return frame.B3;
  }
  public short getB4()
  {
    return frame.B4;
  }
  public short getB5()
  {
    return frame.B5;
  }

} // RunningFormantSynthesizer (TimeMedium)
