package zallavio;

/**
 * Frequencies pair with amplitudes by index, and lookups assume frequencies ascend.
 */
public class ContinuousSpectrumDocument extends FreqDomainDocument
	implements IContinuousSpectrumDocument
{
	
	private float[] frequencies;
	private float[] amplitudes;
	
	public static final double mindBAmplitude = 0.0, maxdBAmplitude=90.0;
	public static final double minAmplitude = dB2Lin(mindBAmplitude),
			maxAmplitude = dB2Lin(maxdBAmplitude);
	
	/**
	 * Defaults to amplitude 1 and frequency 0 for every entry.
	 */
	public ContinuousSpectrumDocument(int nValues) {
		frequencies = new float[nValues];
		amplitudes = new float[nValues];
		// default values: flat amplitude, all frequencies zero
		for (int c = 0; c < nValues; c++) {
			frequencies[c] = 0;
			amplitudes[c] = 1;
		}
		myTimeMedium = new Waveform();
		initializeCursors();
	}
	
	/**
	 * Return the index of the component with the given frequency
	 * 
	 * or, if frequency is not in the table, the index of the component
	 * which would follow `frequency' if it were in the table
	 * 
	 */
	@Override
	public int getParamIndex(float f) {
		int c;
		// First index whose frequency is >= f, or length if none: for {100,200,300}, f=150 gives 1
		// and f=400 gives 3.
		for (c = 0; c < frequencies.length && frequencies[c] < f; c++) {
		}
		return c;
	}
	
	@Override
	public AxisRange getXAxis() {
		AxisRange range = new AxisRange((int) Math.floor(frequencies[0]),
									    (int) Math.ceil (frequencies[frequencies.length - 1]));
		return range;
	}

	@Override
	public AxisRange getYAxis() {
		AxisRange range = new AxisRange((int) Math.round(mindBAmplitude),
				(int) Math.round(maxdBAmplitude));
		return range;
	}
	
	/**
	 * This is the number of frequency values in the table, so that the values
	 * are frequency/amplitude pairs.
	 */
	@Override
	public int numberOfParameters() {
		return frequencies.length;
	}

	@Override
	public void setLinearParameterSet(int iParam, double[] pValues) {
		// Wrong-sized input or an empty table is ignored; the clamping below writes back into the
		// caller's array.
		if (pValues.length != 2 || frequencies.length == 0) {
			return;
		}
		// make sure the new amplitude value is >= the system minimum
		if (pValues[1] < minAmplitude) {
			pValues[1] = minAmplitude;
		}
		// ditto the maximum
		if (pValues[1] > maxAmplitude) {
			pValues[1] = maxAmplitude;
		}
		// An out-of-range index is dropped after the clamping.
		if (iParam < frequencies.length && iParam >= 0) {
			frequencies[iParam] = (float) pValues[0];
			amplitudes[iParam] = (float) pValues[1];
			initializeCursors();
		}
		return;
	}

	@Override
	public double[] getLinearParameterSet(int iParam) {
		double[] vs = new double[2];
		// Indexes past the end return the last pair; a negative index or an empty table throws.
		if (iParam < frequencies.length) {
			vs[0] = frequencies[iParam];
			vs[1] = amplitudes[iParam];
		} else {
			vs[0] = frequencies[frequencies.length - 1];
			vs[1] = amplitudes[amplitudes.length - 1];
		}
		return vs;
	}

	@Override
	public float[] getFrequencies() {
		return frequencies.clone();
	}

	@Override
	public float getAmplitude(float atFrequency) {
		return (float) lin2dB(getLinearAmplitude(atFrequency));
	}

	@Override
	public float getAmplitude(float atFrequency, int averagedOver) {
		return getAmplitude(atFrequency);
	}

	@Override
	public float getLinearAmplitude(float atFrequency) {
		int c = getParamIndex(atFrequency);
		
		// beyond low end, don't interpolate
		if (c == 0) {
			return amplitudes[0];
		}
		
		// beyond high end, don't interpolate
		if (c == frequencies.length) {
			return amplitudes[amplitudes.length - 1];
		}
		
		// frequency is found, no need to interpolate
		if (frequencies[c] == atFrequency) {
			return amplitudes[c];
		}
		
		// yes must interpolate
		float dA = amplitudes[c] - amplitudes[c - 1];
		float dF = frequencies[c] - frequencies[c - 1];
		double fracF = (atFrequency - frequencies[c - 1])/dF;
		
		return (float) (amplitudes[c - 1] + fracF*dA);
	}

	@Override
	public float getLinearAmplitude(float atFrequency, int averagedOver) {
		return getLinearAmplitude(atFrequency);
	}

	@Override
	public float getPower(float lowerBound, float upperBound) {
		if (lowerBound == 0 && upperBound == 0) {
			// an empty range means the whole table
			lowerBound = frequencies[0];
			upperBound = frequencies[frequencies.length - 1];
		}
		// round lower bound up to nearest frequency
		int i = getParamIndex(lowerBound);
		// Needs i < length, so lowerBound must not lie past the last frequency.
		int lowerIndex = frequencies[i] > lowerBound ? i - 1 : i;
		
		// round upper bound down to nearest frequency
		i = getParamIndex(upperBound);
		int upperIndex = i - 1;
		
		// now do the integral between those frequencies
		float freqAtLastPoint = lowerBound;
		float integrandAtLastPoint = getLinearAmplitude(lowerBound);
		integrandAtLastPoint *= integrandAtLastPoint; // integrand is F*F not F itself
		float p = 0;
		for (i = lowerIndex; i < upperIndex; i++) {
			float freqAtPoint = frequencies[i + 1];
			float integrandAtPoint = getLinearAmplitude(freqAtPoint);
			integrandAtPoint *= integrandAtPoint;
			p += (integrandAtLastPoint + integrandAtPoint) *
					(freqAtPoint - freqAtLastPoint) / 2.0;
			freqAtLastPoint = freqAtPoint;
			integrandAtLastPoint = integrandAtPoint;
		}
		// don't skip the last piece
		float integrandAtPoint = getLinearAmplitude(upperBound);
		integrandAtPoint *= integrandAtPoint;
		p += (integrandAtLastPoint + integrandAtPoint) *
				(upperBound - freqAtLastPoint) / 2.0;
		return p;
	}

	@Override
	public float getPowerDensity(float lowerBound, float upperBound) {
		// Divides by the number of table entries, not by bandwidth.
		return getPower(lowerBound, upperBound) / frequencies.length;
	}
	
	Waveform myWaveform() {
		return (Waveform) myTimeMedium;
	}

	@Override
	public void playDoc(int nLoops) {
	}

	@Override
	public void stopDocInput() {
	}

	@Override
	public void stopDocOutput() {
	}

	@Override
	public void runDoc() {
	}

	@Override
	public void changed(DocumentChange changeType) {
		super.changed(changeType);
	}

	/**
	 * Incoming updates are passed on to this document's own references.
	 */
	@Override
	public void update(DocumentChange changeType) {
		changed(changeType);
	}


}
