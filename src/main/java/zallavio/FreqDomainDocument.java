package zallavio;

/** Document subclass intermediate between TimeMediumDocument
 * and spectrum subclasses which contain parameter arrays that
 * have values on a linear scale.  Arrays that have values on
 * a log scale (e.g. the Line Spectrum frequency scale) should extend
 * from TimeMediumDocument directly, since there are calculations
 * that must be performed on the frequency axis.
*/

public abstract class FreqDomainDocument extends TimeMediumDocument implements IFreqDomainDocument {

	protected float freqCursor1;
	protected float freqCursor2;
	protected float ampCursor;
// y axis maximum
	public static final int YMAX = 90;
	
	
	public FreqDomainDocument() {
		super();
	}

/** set amplitude value in dB (element 1 of pValues[])
at specified index.
*/
	public void setParameterSet(int iParam, double[] pValues) {
		// Fills a new array so pValues is left alone. Elements past index 2 stay 0, and an empty
		// pValues throws.
		double[] pMyValues = new double[pValues.length];
		pMyValues[0] = pValues[0]; // no change
		if (pValues.length >= 2)
			pMyValues[1] = dB2Lin(pValues[1]); // convert dB to linear value
		if (pValues.length >= 3)
			pMyValues[2] = pValues[2]; // no change
		setLinearParameterSet(iParam,pMyValues);
	}

/** get amplitude value in dB (element 1 of the returned array)
at specified index.
*/
	public double[] getParameterSet(int iParam) {
		// Only element 1 is converted; any other elements are returned as given.
		double[] pMyValues = getLinearParameterSet(iParam);
		if (pMyValues.length >= 2)
			pMyValues[1] = lin2dB(pMyValues[1]); // convert to dB
		return pMyValues;
	}


	public float getCursor1() {
		return freqCursor1;
	}

	public void setCursor1(float newFreq) {
		AxisRange xRange = getXAxis();
		// Clamps to the x axis range before the ordering step.
		newFreq = Math.max(xRange.getMin(), Math.min(newFreq,xRange.getMax()));
	// keep cursor1 to the left
		if (newFreq > freqCursor2)
			freqCursor2 = newFreq;
		freqCursor1 = newFreq;
	}


	public float getCursor2() {
		return freqCursor2;
	}

	public void setCursor2(float newFreq) {
		AxisRange xRange = getXAxis();
		newFreq = Math.max(xRange.getMin(), Math.min(newFreq,xRange.getMax()));
	// keep cursor2 to the right
		if (newFreq < freqCursor1)
			freqCursor1 = newFreq;
		freqCursor2 = newFreq;
	}

	public float getAmpCursor() {
		return ampCursor;
	}

	public void setAmpCursor(float newAmp) {
		AxisRange range = getYAxis();
		// Clamps to the y axis range.
		ampCursor = Math.max(range.min,Math.min(range.max,newAmp));
	}

	public void initializeCursors() {
		AxisRange range = getXAxis();
		freqCursor1 = range.min;
		freqCursor2 = range.max;
		range = getYAxis();
		ampCursor = range.min;
	}

	public static double lin2dB(double amp) {
		// 1.0 gives 0 dB and 0.5 about -6.02 dB. Zero gives -Infinity and a negative value gives
		// NaN.
		return 20.0*Math.log10(amp);
	}

	public static double dB2Lin(double value) {
		// 20 dB gives 10, and -6 dB gives about 0.501.
		return Math.pow(10d,value/20d);
	}
}
