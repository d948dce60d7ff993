package zallavio;

import javax.sound.sampled.LineUnavailableException;

/** Frequency-domain document giving the uncorrected response of
 * the n formant poles of its MultiOutputFormantDocument base.
 */

public class UncorrectedNPoleFormantDocument
  extends MultiOutputFormantDocument
  implements IFreqDomainDocument
{

  protected int nPole = 5;
  double[] normAtDC = null; // normalize transfer func value at DC (freq=0) to 1.0
  double[] halfBW2 = null;
  float freqCursor1, freqCursor2;
  float ampCursor;

  public UncorrectedNPoleFormantDocument()
  	throws LineUnavailableException
  { super(); }
  public UncorrectedNPoleFormantDocument(FormantBandwidthValues fbv)
  	throws LineUnavailableException
  { setPoles(fbv); }

  public int numberOfParameters()
  {
    return 5;
  }
  public void setLinearParameterSet(int iParam, double[] pValues)
  {
  	// iParam is 1-based, 1..5 selecting F1/B1..F5/B5. Other values are ignored. pValues[0] is the
  	// frequency and pValues[1] the bandwidth, so pValues needs at least two entries.
  	if((iParam < 1) || (iParam > 5))
  		return;

  	// get the set of current parameter values
  	FormantBandwidthValues fbv = myFormantSynth().getFormantBandwidthValues();
  	// update formant and bandwidth values
		switch(iParam) {
			case 1:
				// Values are rounded to short. A result of zero or less leaves the current value,
				// because the synthesizer skips non-positive fields.
				fbv.setF1((short)Math.round(pValues[0]));
				fbv.setB1((short)Math.round(pValues[1]));
				break;
			case 2:
				fbv.setF2((short)Math.round(pValues[0]));
				fbv.setB2((short)Math.round(pValues[1]));
				break;
			case 3:
				fbv.setF3((short)Math.round(pValues[0]));
				fbv.setB3((short)Math.round(pValues[1]));
				break;
			case 4:
				fbv.setF4((short)Math.round(pValues[0]));
				fbv.setB4((short)Math.round(pValues[1]));
				break;
			case 5:
				fbv.setF5((short)Math.round(pValues[0]));
				fbv.setB5((short)Math.round(pValues[1]));
				break;
      default: break;
		}
		// set the set of new parameter values
		myFormantSynth().setFormantBandwidthValues(fbv);
		// The cached constants depend on every F and B, so they must be dropped after any change.
		invalidateConstants();
  }

  public double[] getLinearParameterSet(int iParam)
  {
  	double[] pValues = null;
  	// Returns null for an out-of-range iParam.
  	if((iParam < 1) || (iParam > 5))
  		return pValues;
  	pValues = new double[2];

  	// get the set of current parameter values
  	FormantBandwidthValues fbv = myFormantSynth().getFormantBandwidthValues();

  	// set the requested values
		switch(iParam) {
			case 1:
				pValues[0] = fbv.getF1();
				pValues[1] = fbv.getB1();
				break;
			case 2:
				pValues[0] = fbv.getF2();
				pValues[1] = fbv.getB2();
				break;
			case 3:
				pValues[0] = fbv.getF3();
				pValues[1] = fbv.getB3();
				break;
			case 4:
				pValues[0] = fbv.getF4();
				pValues[1] = fbv.getB4();
				break;
			case 5:
				pValues[0] = fbv.getF5();
				pValues[1] = fbv.getB5();
				break;
      default: break;
		}
  	return pValues;
  }

  public void changed(DocumentChange changeType)
  {
    // Recomputes only when the cache has been invalidated.
    if (normAtDC == null || halfBW2 == null)
    { calculateConstants(); }
    super.changed(changeType);
  }

  void setPoles(FormantBandwidthValues fbv)
  {
  	myFormantSynth().setFormantBandwidthValues(fbv);
  }

	/**
	 * The total magnitude is the product of the nPole single-pole magnitudes.
	 */
	float nPoleResponse(float atFrequency)
  {
    double magnitude = 1.0;
    for (int i=0; i<nPole; i++)
    {
      magnitude *= onePoleResponse(i, atFrequency);
    }
    return (float)magnitude;
  }

  float onePoleResponse(int iPole, float atFrequency)
  {
    double ithF = 0;
    switch (iPole)
    {
      case 0: ithF = myFormantSynth().getF1(); break;
      case 1: ithF = myFormantSynth().getF2(); break;
      case 2: ithF = myFormantSynth().getF3(); break;
      case 3: ithF = myFormantSynth().getF4(); break;
      case 4: ithF = myFormantSynth().getF5(); break;
      default: break;
    }
    // The magnitude is normAtDC / (sqrt((F-f)²+(B/2)²) · sqrt((F+f)²+(B/2)²)), which is exactly 1
    // at f=0. For F=500 and B=100, at f=500 it is 252500 / (50 · 1001.25) ≈ 5.04.
    double diffFrequency = ithF - atFrequency;
    double sumFrequency = ithF + atFrequency;
    if (normAtDC == null || halfBW2 == null)
    { calculateConstants(); }
    return (float)
      ( normAtDC[iPole] / (
        (Math.sqrt((diffFrequency*diffFrequency)+halfBW2[iPole])) *
        (Math.sqrt((sumFrequency*sumFrequency)+halfBW2[iPole]))
      )
    );
  }

  void invalidateConstants()
  {
    normAtDC = null;
    halfBW2 = null;
  }

  void calculateConstants()
  {
    // Existing arrays are reused, and every slot is rewritten below. Indices 0..4 are hard-coded,
    // so nPole must stay 5.
    if (normAtDC == null || halfBW2 == null)
    { halfBW2 = new double[nPole]; normAtDC = new double[nPole]; }

  	FormantBandwidthValues fbv = myFormantSynth().getFormantBandwidthValues();
    // halfBW2 holds (B/2)². For example, B=100 gives 2500.
    halfBW2[0] = (fbv.getB1()*fbv.getB1())/4.0;
    normAtDC[0] = fbv.getF1()*fbv.getF1() + halfBW2[0];
    halfBW2[1] = (fbv.getB2()*fbv.getB2())/4.0;
    normAtDC[1] = fbv.getF2()*fbv.getF2() + halfBW2[1];
    halfBW2[2] = (fbv.getB3()*fbv.getB3())/4.0;
    normAtDC[2] = fbv.getF3()*fbv.getF3() + halfBW2[2];
    halfBW2[3] = (fbv.getB4()*fbv.getB4())/4.0;
    normAtDC[3] = fbv.getF4()*fbv.getF4() + halfBW2[3];
    halfBW2[4] = (fbv.getB5()*fbv.getB5())/4.0;
    normAtDC[4] = fbv.getF5()*fbv.getF5() + halfBW2[4];
  }
	
  /** Convenience method: Delegates to setLinearParameterSet().
	 * 
	 * @see #setLinearParameterSet(int, double[])
	 */
	public void setParameterSet(int iParam, double[] pValues)
	{
			setLinearParameterSet(iParam, pValues);
	}
  /** Convenience method: Delegates to getLinearParameterSet().
	 *
	 * @see #getLinearParameterSet(int)
	 */
	public double[] getParameterSet(int iParam)
	{
			return getLinearParameterSet(iParam);
	}

	// IFreqDomainDocument
	@Override
	public AxisRange getXAxis()
	{
			// Runs from 0 to half the sample rate, which is 5000 Hz at 10000 samples/s.
			return new AxisRange(0, myFormantSynth().samplesPerSec()/2);
	}
	
	@Override
	public AxisRange getYAxis()
	{
			AxisRange axis = new AxisRange(-25, 65);
			return axis;
	}
	
	/*
	 * Returns the amplitude, in dB, at the requested frequency, in Hz.
	 */
	public float getAmplitude(float atFrequency)
	{
			return (float)FreqDomainDocument.lin2dB(nPoleResponse(atFrequency));
	}
	
	/**
	 * Determines the vector of frequencies corresponding with the values
	 * returned by getAmplitude().
	 */
	@Override
	public float[] getFrequencies() {
			return myFormantSynth().getGlottalSpectrumProvider().frequencies();
	}
	
	/**
	 * Returns the amplitude, in dB, at the requested frequency, in Hz.
	 * The averageOver argument is ignored.
	 */
	@Override
	public float getAmplitude(float atFrequency, int averageOver)
	{
			return getAmplitude(atFrequency);
	}
	
	/*
	 * Returns the linear amplitude at the requested frequency, in Hz.
	 */
	@Override
	public float getLinearAmplitude(float atFrequency)
	{
			return nPoleResponse(atFrequency);
	}
	
	/**
	 * Returns the linear amplitude at the requested frequency, in Hz.
	 * The averageOver argument is ignored.
	 */
	@Override
	public float getLinearAmplitude(float atFrequency, int averageOver)
	{
			return getLinearAmplitude(atFrequency);
	}

} // UncorrectedNPoleFormantDocument
