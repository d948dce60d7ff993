/*
 * Exposes a view's frequency-domain document and its frequency and amplitude cursor counts.
 */
package waveview;

import zallavio.IViewableFreqDomainDocument;

public interface ICursorProvider {

	public IViewableFreqDomainDocument getFreqDomainDoc();
	public int getNumberOfFrequencyCursors();
	public int getNumberOfAmplitudeCursors();
	
}
