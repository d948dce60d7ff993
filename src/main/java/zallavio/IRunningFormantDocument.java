/*
 * Joins the fundamental, amplitude, diplophonia, source type and formant interfaces into one
 * time-medium document.
 */
package zallavio;

public interface IRunningFormantDocument extends ITimeMediumDocument, IFundamentalFrequency,
	IFundamentalAmplitude, IDiplophonia, ISynthesisSource, IFormantBandwidthValues{

}
