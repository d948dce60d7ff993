package zallavio;

/**Formant values stored in a structure of short
 */
public class FormantBandwidthValues{
	/**Stored formant1 value */
	private short F1;
	/**Stored formant2 value */
	private short F2;
	/**Stored formant3 value */
	private short F3;
	/**Stored formant4 value */
	private short F4;
	/**Stored formant5 value */
	private short F5;
	/**Stored bandwidth1 value */
	private short B1;
	/**Stored bandwidth2 value */
	private short B2;
	/**Stored bandwidth3 value */
	private short B3;
	/**Stored bandwidth4 value */
	private short B4;
	/**Stored bandwidth5 value */
	private short B5;
	
	/**Default Constructor*/
	public FormantBandwidthValues(){
		this.F1 = 0;
		this.F2 = 0;
		this.F3 = 0;
		this.F4 = 0;
		this.F5 = 0;
		this.B1 = 0;
		this.B2 = 0;
		this.B3 = 0;
		this.B4 = 0;
		this.B5 = 0;
	}
	/**all parameter Constructor
	 * 
	 * @param F1 set value for stored formant1 value
	 * @param F2 set value for stored formant2 value
	 * @param F3 set value for stored formant3 value
	 * @param F4 set value for stored formant4 value
	 * @param F5 set value for stored formant5 value
	 * @param B1 set value for stored bandwidth1 value
	 * @param B2 set value for stored bandwidth2 value
	 * @param B3 set value for stored bandwidth3 value
	 * @param B4 set value for stored bandwidth4 value
	 * @param B5 set value for stored bandwidth5 value
	 */
	public FormantBandwidthValues(int F1, int F2, int F3, 
				int F4, int F5, int B1, int B2, int B3, 
				int B4, int B5){
		// A cast to short wraps values outside -32768..32767; for example, 40000 is stored as
		// -25536. The setters take short and store it unchanged.
		this.F1 = (short) F1;
		this.F2 = (short) F2;
		this.F3 = (short) F3;
		this.F4 = (short) F4;
		this.F5 = (short) F5;
		this.B1 = (short) B1;
		this.B2 = (short) B2;
		this.B3 = (short) B3;
		this.B4 = (short) B4;
		this.B5 = (short) B5;
	}
	
	/**
	 * 
	 * @return formant1 value
	 */
	public short getF1() {
		return F1;
	}
	
	/**
	 * 
	 * @param f1 set formant1 value
	 */
	public void setF1(short f1) {
		F1 = f1;
	}
	
	/**
	 * 
	 * @return formant2 value
	 */
	public short getF2() {
		return F2;
	}
	
	/**
	 * 
	 * @param f2
	 * set formant 2 value
	 */
	public void setF2(short f2) {
		F2 = f2;
	}
	
	/**
	 * 
	 * @return formant3 value
	 */
	public short getF3() {
		return F3;
	}
	
	/**
	 * 
	 * @param f3 set formant3 value
	 */
	public void setF3(short f3) {
		F3 = f3;
	}
	
	/**
	 * 
	 * @return formant4 value
	 */
	public short getF4() {
		return F4;
	}
	
	/**
	 * 
	 * @param f4 set formant4 value
	 */
	public void setF4(short f4) {
		F4 = f4;
	}
	
	/**
	 * 
	 * @return formant5 value
	 */
	public short getF5() {
		return F5;
	}
	
	/**
	 * 
	 * @param f5 set formant5 value
	 */
	public void setF5(short f5) {
		F5 = f5;
	}
	
	/**
	 * 
	 * @return bandwidth1 value
	 */
	public short getB1() {
		return B1;
	}
	
	/**
	 * 
	 * @param b1 set bandwidth1 value
	 */
	public void setB1(short b1) {
		B1 = b1;
	}
	
	/**
	 * 
	 * @return bandwidth2 value
	 */
	public short getB2() {
		return B2;
	}
	
	/**
	 * 
	 * @param b2 set bandwidth2 value
	 */
	public void setB2(short b2) {
		B2 = b2;
	}
	
	/**
	 * 
	 * @return bandwidth3 value
	 */
	public short getB3() {
		return B3;
	}
	
	/**
	 * 
	 * @param b3 set bandwidth3 value
	 */
	public void setB3(short b3) {
		B3 = b3;
	}
	
	/**
	 * 
	 * @return bandwidth4 value
	 */
	public short getB4() {
		return B4;
	}
	
	/**
	 * 
	 * @param b4  set bandwidth4 value
	 */
	public void setB4(short b4) {
		B4 = b4;
	}
	
	/**
	 * 
	 * @return bandwidth5 value
	 */
	public short getB5() {
		return B5;
	}
	
	/**
	 * 
	 * @param b5 set bandwidth5 value
	 */
	public void setB5(short b5) {
		B5 = b5;
	}
	
}
