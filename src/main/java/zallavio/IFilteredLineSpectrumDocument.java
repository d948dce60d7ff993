/*
 * Declares a line spectrum whose values come from a source line spectrum and a filter document, so
 * it can be read but not directly edited.
 */
package zallavio;

public interface IFilteredLineSpectrumDocument extends ILineSpectrumDocument {

	void update(DocumentChange changeType);
    /**
     * FilteredLineSpectrumDocument leaves both setters empty; its values change only through
     * update.
     */
    void setLinearParameterSet(int iParam, double[] pValues);
    void setParameterSet(int iParam, double[] pValues);
	ILineSpectrumDocument getSourceDocument();
	IViewableFreqDomainDocument getFilterDocument();

}
