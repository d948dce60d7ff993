/*
 * Wraps a running formant synthesizer as a time-medium document that plays it live through a line
 * audio output, which takes that synthesizer as its data source. Every fundamental, amplitude,
 * diplophonia, source-type, formant and bandwidth call goes through myFormantSynth() to the
 * synthesizer. The sound is endless, so the sample count reads as -1.
 */
package zallavio;

import javax.sound.sampled.LineUnavailableException;

public class RunningFormantDocument
  extends TimeMediumDocument
	implements IRunningFormantDocument
{

  public RunningFormantDocument()
  	throws LineUnavailableException
  {
    // The medium must be assigned before the output device, because myFormantSynth() casts
    // myTimeMedium and would hand LineAudioOutput a null provider otherwise.
    myTimeMedium = new RunningFormantSynthesizer();

    outDev = new LineAudioOutput(myFormantSynth());
  }

  public void changed(DocumentChange changeType)
  {
    isDocActive();
    super.changed(changeType);
  }

	// ITimeMediumDocument interface

	/** Returns -1 since this is an infinite-length signal. */
	public int numberOfSamples()
	{
		return -1;
	}

	/**
	 * The length is not settable, so numberOfSamples() keeps returning -1.
	 */
	public void numberOfSamples(int n) {}

	// IRunningFormantDocument interface

	public double fundamental()
	{
		return myFormantSynth().fundamental();
	}
	public double fundamental(double f)
	{
		// The synthesizer stores F0 in tenths of Hz, rounded and capped at half its rate, so the
		// returned value is what was kept: 125.04 is stored as 1250 and returned as 125.0.
		return myFormantSynth().fundamental(f);
	}

	public double fundamentalAmplitude()
	{
		return myFormantSynth().fundamentalAmplitude();
	}

	public double fundamentalAmplitude(double f)
	{
		return myFormantSynth().fundamentalAmplitude(f);
	}

	/** Convenience Method Sets all the formants with one method call. */
	public void setFormantBandwidthValues(FormantBandwidthValues v)
	{
	  // In the synthesizer a null argument is ignored, and any non-positive formant or bandwidth
	  // leaves its current value in place.
	  myFormantSynth().setFormantBandwidthValues(v);
	}
	/** Convenience Method Gets all the formants with one method call. */
	public FormantBandwidthValues getFormantBandwidthValues()
	{
	  return myFormantSynth().getFormantBandwidthValues();
	}

	public int diplophonia()
	{
			return myFormantSynth().diplophonia();
	}
	public int diplophonia(int d)
	{
			// The value is clamped to 0..100 before it is stored, so 150 is stored and returned as
			// 100.
			return myFormantSynth().diplophonia(d);
	}

	public SourceType sourceType()
	{
			return myFormantSynth().sourceType();
	}
	public SourceType sourceType(SourceType sourceType)
	{
			return myFormantSynth().sourceType(sourceType);
	}

	/** Convenience Method Returns the medium as a RunningFormantSynthesizer. */
	public RunningFormantSynthesizer myFormantSynth()
	{
	  // The cast holds only while myTimeMedium is the synthesizer set in the constructor;
	  // assigning any other medium makes every delegating method throw ClassCastException.
	  return (RunningFormantSynthesizer)myTimeMedium;
	}

    ////////////////
   // Formant and bandwidth getters
  //////////////////

	public short getF1()
	{
		return myFormantSynth().getF1();
	}
	public short getF2()
	{
		return myFormantSynth().getF2();
	}
	public short getF3()
	{
		return myFormantSynth().getF3();
	}
	public short getF4()
	{
		return myFormantSynth().getF4();
	}
	public short getF5()
	{
		return myFormantSynth().getF5();
	}

	public short getB1()
	{
		return myFormantSynth().getB1();
	}
	public short getB2()
	{
		return myFormantSynth().getB2();
	}
	public short getB3()
	{
		return myFormantSynth().getB3();
	}
	public short getB4()
	{
		return myFormantSynth().getB4();
	}
	public short getB5()
	{
		return myFormantSynth().getB5();
	}

} // RunningFormantDocument
