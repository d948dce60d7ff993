package zallavio;

/** general subclass intermediate between TimeMediumDocument
and spectrum subclasses which contain parameter arrays that
have values on a log or linear scale.  Arrays that have values on
a dB scale (e.g. the Spectrum amplitude scale) should use
the set/getParameterSet() to display the values in dB, but then
should set with setLinearParameterSet and retrieve with
getLinearParameterSet.

Together with IViewableFreqDomainDocument, interfaces
for scaling axes, provide everything needed for the
program to interrogate arrays of data to be displayed
in dialogs.
*/

public interface IFreqDomainDocument extends ITimeMediumDocument {	

/** return the number of parameters in the implementing
object's array.
This is used, for example, to tell drawing algorithms
how many parameters are present.
Returns 0 if the subclass doesn't have a parameter array.
*/
	int numberOfParameters();

/** set amplitude value in dB (element 1 of pValues[])
at specified index.
Makes linear conversion and calls setLinearParameterSet.
*/
	void setParameterSet(int iParam, double[] pValues);

/** get amplitude value in dB (element 1 of the returned array)
at specified index.
Makes dB conversion from getLinearParameterSet and returns
result.
*/
	double[] getParameterSet(int iParam);

/** set parameter values, with amplitude on a linear scale,
at specified index.
*/
	void setLinearParameterSet(int iParam, double[] pValues);

/** get parameter values, with amplitude on a linear scale,
at specified index.
*/
	double[] getLinearParameterSet(int iParam);

	/**
	 * Bounds are int, and the getters widen them to long. Nothing checks that min <= max.
	 */
	class AxisRange {

		int min;
		int max;

		public AxisRange(int min, int max) {
			this.min=min;
			this.max=max;
		}
		/**
		 * FreqDomainDocument clamps cursor frequencies against these bounds.
		 */
		public long getMin() {return min;}
		public long getMax() {return max;}
	}

	/**
	 * FreqDomainDocument clamps its cursors to these ranges and starts them at the ends.
	 */
	AxisRange getXAxis();
	AxisRange getYAxis();

/** gets the frequency of cursor1 frequency which is guaranteed
to be less than cursor2 frequency in this document.
*/
	float getCursor1();

/** sets the frequency of cursor1 frequency which is guaranteed
to be less than cursor2 frequency in this document.
*/
	void setCursor1(float newFreq);

/** gets the frequency of cursor2 frequency which is guaranteed
to be greater than cursor1 frequency in this document.
*/
	float getCursor2();

/** sets the frequency of cursor2 frequency which is guaranteed
to be greater than cursor1 frequency in this document.
*/
	void setCursor2(float newFreq);

/** gets the level of ampCursor which is the cursor
which is used for selecting graphics items.
*/
	float getAmpCursor();

/** sets the level of ampCursor which is the cursor
which is used for selecting graphics items.
*/
	void setAmpCursor(float newFreq);

/** initialize cursors to frequencies corresponding to
minimum and maximum frequencies of x axis.
*/
	void initializeCursors();

}
