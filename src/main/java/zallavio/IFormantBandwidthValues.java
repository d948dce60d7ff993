/*
 * Declares access to five formant frequencies and five bandwidths, either as one
 * FormantBandwidthValues object or as separate short values.
 */
package zallavio;

/**Formant Bandwidth Values interface 
 */
public interface IFormantBandwidthValues {
	
	/**
	 * The int constructor of FormantBandwidthValues casts each value to short, keeping only the
	 * low 16 bits.
	 */
	public void setFormantBandwidthValues(FormantBandwidthValues formant_bandwidth_values);
	
	FormantBandwidthValues getFormantBandwidthValues();
	
	short getF1();
	
	short getF2();
	
	short getF3();
	
	short getF4();
	
	short getF5();
	
	short getB1();
	
	short getB2();
	
	short getB3();
	
	short getB4();
	
	short getB5();

}
