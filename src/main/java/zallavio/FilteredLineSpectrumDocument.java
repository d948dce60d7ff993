package zallavio;

import javax.sound.sampled.LineUnavailableException;

// A line spectrum document derived directly from LineSpectrumDocument which,
// on update, multiplies the amplitudes of the source spectrum
// by the gains of the filter document.
public class FilteredLineSpectrumDocument extends LineSpectrumDocument 
	implements IFilteredLineSpectrumDocument {

	private ILineSpectrumDocument sourceDoc;
	private IViewableFreqDomainDocument filterDoc;

	public FilteredLineSpectrumDocument (ILineSpectrumDocument sourceDoc,
		IViewableFreqDomainDocument filterDoc) throws LineUnavailableException {
		// The harmonic count is fixed here from the source, while the fundamental is re-read on
		// every update.
		super(sourceDoc.fundamental(),
			  sourceDoc.numberOfHarmonics());
			  
		this.sourceDoc=sourceDoc;
		this.filterDoc=filterDoc;
		// Must follow the field assignments, since update reads sourceDoc and filterDoc.
		update(DocumentChange.CONTENT); // calculate initial state on realization.
	}

	/**
	 * Values are recomputed from the source and filter on each update, so input here is dropped.
	 */
	public void setLinearParameterSet(int iParam, double[] pValues) {
		// does nothing; values of this document are derived
		// from the source and filter documents.
	}

	public void setParameterSet(int iParam, double[] pValues) {
	}


	public ILineSpectrumDocument getSourceDocument() {
		return sourceDoc;
	}

	public IViewableFreqDomainDocument getFilterDocument() {
		return filterDoc;
	}

	@Override
	public void update(DocumentChange changeType) {
		fundamental(sourceDoc.fundamental());
		System.out.println("FLSD.updating gain@0: "+filterDoc.getLinearAmplitude(0.0f));
		// Indices run from 0, and the source must have at least this many harmonics.
		for (int i=0; i<numberOfHarmonics(); i++) {
			double spectralAmp = sourceDoc.harmonicLinearAmplitude(i);
			double filterGain = filterDoc.getLinearAmplitude(sourceDoc.harmonicFrequency(i));
			System.out.println("FLSD.updating i: "+i+
				" sa: "+spectralAmp+" fg: "+filterGain+
				" a: "+(spectralAmp*filterGain)+
				" a dB: "+FreqDomainDocument.lin2dB(spectralAmp*filterGain));
			harmonicLinearAmplitude(i,(float)(spectralAmp*filterGain));
		}
		// Runs after the amplitudes are written, so the base update sees the new values.
		super.update(changeType);
	}
}
