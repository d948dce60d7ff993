/*
 * Exposes a HarmonicSynthesizer's harmonics as an editable, viewable line spectrum and plays it
 * through a LineAudioOutput that pulls samples from that same synthesizer. Callers use zero-based
 * harmonic indices, which each method shifts to the synthesizer's one-based harmonic numbers, and
 * they read amplitudes either in dB or linear. Edits go straight to the synthesizer; changed
 * discards its cached waveform only while the document is active.
 */
package zallavio;

import javax.sound.sampled.LineUnavailableException;

public class LineSpectrumDocument extends FreqDomainDocument implements 
ILineSpectrumDocument, IViewableFreqDomainDocument

{
	public LineSpectrumDocument(float fundamental, int nharmonics) throws LineUnavailableException
	{
	    // The synthesizer is stored in the inherited medium field and also serves as the output's
	    // data provider, so it must exist before outDev is built.
	    myTimeMedium = new HarmonicSynthesizer(fundamental, nharmonics);
		outDev = new LineAudioOutput(myTimeMedium());
	}

	public void changed(DocumentChange ctype)
	{
		if (isDocActive())
			myTimeMedium().invalidateWaveform();
	    super.changed(ctype);

	}


	public float fundamental()
	{
		return (float)myTimeMedium().fundamental();
	}
	
	public int numberOfHarmonics()
	{
		return myTimeMedium().numberOfHarmonics();
	}

	public float harmonicFrequency(int nIndex)
	{
		// Index 0 is the first harmonic, n = 1.
		int n = nIndex+1;
		return (float)myTimeMedium().harmonicFrequency(n);
	}

	public float harmonicAmplitude(int nIndex)
	{
		int n = nIndex+1;
		return (float)lin2dB(myTimeMedium().getHarmonicAmplitude(n));
	}
	
	public float harmonicPhase(int nIndex)
	{
		int n = nIndex+1;
		return (float)myTimeMedium().getHarmonicPhase(n);
	}

	public float fundamental(float fo)
	{
		myTimeMedium().fundamental(fo);
		return fundamental();
	}

	public float harmonicAmplitude(int nIndex, float amp)
	{
		// amp is in dB; it is converted to linear for storage and read back, so the return
		// reflects the value the synthesizer kept.
		int n = nIndex+1;
		myTimeMedium().setHarmonicAmplitude(n, dB2Lin(amp));
		return harmonicAmplitude(nIndex);
	}

	public float harmonicPhase(int nIndex, float phs)
	{
		int n = nIndex + 1;
		myTimeMedium().setHarmonicPhase(n, phs);
		return ((float)myTimeMedium().getHarmonicPhase(n));
	}

	public int numberOfParameters() {
		return myTimeMedium().numberOfHarmonics();
	}
	
	public void setLinearParameterSet(int iParam, double[] pValues)
	{
		// pValues[0] sets the fundamental only for iParam 0 and is otherwise ignored; [1] is a
		// linear amplitude and [2] a phase, each applied only if present.
		if (iParam==0) fundamental((float)pValues[0]);
		if (pValues.length>=2)
		{
			myTimeMedium().setHarmonicAmplitude(iParam+1,pValues[1]);
			if (pValues.length>=3)
				myTimeMedium().setHarmonicPhase(iParam+1,pValues[2]);
		}
	}
	
	public double[] getLinearParameterSet(int iParam)
	{
		// Returns {frequency, linear amplitude, phase} of harmonic iParam+1.
		double[] values = new double[3];
		values[0] = myTimeMedium().harmonicFrequency(iParam+1);
		values[1] = myTimeMedium().getHarmonicAmplitude(iParam+1);
		values[2] = myTimeMedium().getHarmonicPhase(iParam+1);
		return values;
	}

	public float[] getFrequencies()
	{
		int nHarm = myTimeMedium().numberOfHarmonics();
		float[] fs = new float[nHarm];
		for(int i=1; i<=nHarm; i++)
		{
			fs[i-1] = (float) myTimeMedium().harmonicFrequency(i);
		}
		return fs;
	}

	public float getAmplitude(float atFreq)
	{
		return (float)lin2dB(this.getLinearAmplitude(atFreq));
	}

	public float getAmplitude(float atFreq, int avgOver)
	{
		// avgOver is ignored; the result is the same as getAmplitude(atFreq).
		return this.getAmplitude(atFreq);
	}

	public float getLinearAmplitude(float atFreq)
	{
		// Matches only a harmonic whose frequency, rounded to float, equals atFreq exactly; any
		// other frequency reads as 0.
		Float f = atFreq;
		for(int i=1; i<=myTimeMedium().numberOfHarmonics(); i++)
		{
			Float hf = (float)myTimeMedium().harmonicFrequency(i);
			if (f.equals(hf))
				return (float)myTimeMedium().getHarmonicAmplitude(i);
		}
		return 0;
	}

	public float getLinearAmplitude(float atFreq, int avgOver)
	{
		return this.getLinearAmplitude(atFreq);
	}

	public void sampleRate(int rate)
	{
		// The synthesizer's rate is set before the base class handles the change.
		myTimeMedium().samplesPerSec(rate);
	    super.sampleRate(rate);
	}

    private HarmonicSynthesizer myTimeMedium()
    {
    	return (HarmonicSynthesizer)myTimeMedium;
    }

	
	public float harmonicLinearAmplitude(int nIndex)
	{
		int n = nIndex+1;
		return (float)myTimeMedium().getHarmonicAmplitude(n);
	}

	public float harmonicLinearAmplitude(int nIndex, float amp)
	{
		int n = nIndex+1;
		myTimeMedium().setHarmonicAmplitude(n, amp);
		return (float)myTimeMedium().getHarmonicAmplitude(n);
	}


	@Override
	public AxisRange getXAxis() {
    	// Spans 0 to half the sample rate, by integer division: 44100 gives 22050.
    	return new AxisRange(0, myTimeMedium().samplesPerSec()/2);
	}

	@Override
	public AxisRange getYAxis() {
    	// The harmonics' levels: HarmonicSynthesizer keeps every amplitude within 0.0001..1.
    	return new AxisRange(-80, 0);
	}

}
