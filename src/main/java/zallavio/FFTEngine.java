package zallavio;

/** for performing Fast Fourier Transforms
*/
public class FFTEngine {

	private static void swap(float[] data,int i, int j) {
		float t = data[i];
		data[i]=data[j];
		data[j]=t;
	}

	/**
	 * Works on a clone, so the caller's array is never changed. isign sets the sign of the
	 * exponent, and neither direction rescales the result. The result holds data.length/2 complex
	 * points.
	 */
	private static RealImagPairs complexFFT(float data[],int isign) {
	// data is packed real/imag pairs; its length must be a power of 2

		data = data.clone(); // in place algorithm follows

		int n,mmax,m,j,istep,i;
		float wtemp,wr,wpr,wpi,wi,theta;
		float tempr,tempi;
		int nn = data.length/2;
	
		// An empty array passes this test and gives an empty result.
		if ((data.length & (data.length-1))!=0) { // fail if data.length isn't power of 2
			throw new IllegalArgumentException("length of data must be power of 2");
		}
	
		n=nn<<1;
		// Bit-reversal reordering. i and j are 1-based indices of the real half of each pair, so
		// both halves are swapped together.
		j=1;
		for (i=1;i<n;i+=2) {
			if (j>i) {
				swap(data,j-1,i-1); // swap a pair of real/imag values
				swap(data,j,i);
			}
			m=n>>1;
			while (m>=2 && j>m) {
				j -= m;
				m >>= 1;
			}
			j += m;
		}
	
		// Butterfly passes. mmax counts floats, so it doubles 2, 4, ... up to n, and each pass
		// merges transforms of mmax/2 complex points.
		mmax=2;
		while (n>mmax) {
			istep=mmax<<1;
			// For example, with mmax=4 the angle is isign*PI/2.
			theta=(float)(isign*(Math.PI*2/mmax));
			wtemp=(float)Math.sin(0.5*theta);
			// wpr is cos(theta)-1, written as -2*sin^2(theta/2) to keep precision when theta is
			// small.
			wpr = -2.0f*wtemp*wtemp;
			wpi=(float)Math.sin(theta);
			wr=1.0f;
			wi=0.0f;
			for (m=1;m<mmax;m+=2) {
				for (i=m;i<=n;i+=istep) {
					j=i+mmax;
					tempr=wr*data[j-1]-wi*data[j];
					tempi=wr*data[j]+wi*data[j-1];
					data[j-1]=data[i-1]-tempr;
					data[j]=data[i]-tempi;
					data[i-1] += tempr;
					data[i] += tempi;
				} 
				// trig recurrence:
				wtemp=wr;
				// Rotates (wr,wi) by theta through the recurrence w += w*(wpr + i*wpi), with no
				// new sin or cos calls.
				wr=wr*wpr-wi*wpi+wr;
				wi=wi*wpr+wtemp*wpi+wi;
			}
			mmax=istep;
		}
		RealImagPairs result = new RealImagPairs(data.length/2);
		for (int ii=0;ii<data.length;ii+=2) { // reorganize
			result.real[ii/2] = data[ii]; // and copy into result
			result.imag[ii/2] = data[ii+1];
		}
	
		return result;
	}

/** Calculates Fourier Transform (or optionally the inverse) of real data.
 - real is a source array of real numbers.
 - isign is +1 for Fourier Transform of sampled data, and -1 for
   inverse transform of frequency domain data.
 - It automatically converts the data to complex
   (array of real, imaginary pairs)
 - It returns a RealImagPairs object containing the first half of the Fourier
   Transform of the data, which is complex, and may be considered to
   have Hermitian symmetry (therefore only the first half gives unique information).
*/
	public static RealImagPairs fft(float [] real, int isign) {
// pad real to be complex
   		float [] inputData = new float [2*real.length];
   		for (int i = 0; i < real.length; i++) {
   			inputData[2*i] = real[i];
   			inputData[2*i+1] = 0.0f; // imaginary part is zero
   		}
   		// real.length must be a power of 2, because the packed length 2*real.length is checked.
   		RealImagPairs raw = complexFFT(inputData,isign);
// Truncate to half length (Hermitian symmetry)
  		RealImagPairs result = new RealImagPairs(real.length/2);
  		System.arraycopy(raw.real,0,result.real,0,real.length/2);
  		System.arraycopy(raw.imag,0,result.imag,0,real.length/2);
   		
   		return result;
	}

/** Calculates direct or inverse Fourier Transform.
 - real is a source array of real numbers,
 - imag is a source array of imaginary numbers,
 - direct transform is signalled by isign = +1 and inverse transform
  by isign = -1.
 It returns a RealImagPairs object containing the Fourier
   Transform of the data.
*/
	public static RealImagPairs fft(float [] real, float [] imag, int isign) {
// pack real and imag into RealImagPairs
		RealImagPairs data = new RealImagPairs(real,imag);
		return fft(data,isign);
	}

/** Calculates direct or inverse Fourier Transform.
 - data encapsulates arrays of real/imaginary numbers,
   each of equal length.
 - direct transform is signalled by isign = +1 and inverse transform
  by isign = -1.
 It returns a RealImagPairs object containing the Fourier
   Transform of the data.
*/
	public static RealImagPairs fft(RealImagPairs data, int isign) {
//  Pack into packed complex form
   		float [] inputData = new float [2*data.real.length];
   		// imag must be at least as long as real, because only real.length values are read.
   		for (int i = 0; i < data.real.length; i++) {
   			inputData[2*i] = data.real[i];
   			inputData[2*i+1] = data.imag[i];
   		}
		return complexFFT(inputData,isign);
   	}

/** Calculates a windowing function.  Returns a float array without
modifying real.
*/
	public static float [] window(float [] real) {
		float[] result = real.clone();
		for (int i = 0; i < result.length; i++ )
			result[i] = (float)(result[i]*(0.5*(1-Math.cos(2*Math.PI*i / (result.length-1)))));
		return result;
	}

/** Calculates a windowing function.  Returns a float array without
modifying real.
*/
	public static float [] window(double [] real) {
		float[] result = new float[real.length];
		for (int i = 0; i < result.length; i++ )
			result[i] = (float)(real[i]*(0.5*(1-Math.cos(2*Math.PI*i / (result.length-1)))));
		return result;
	}

/** Converts magnitudes to dB levels, scaled by the array length
and offset by 90 dB.
*/

	public static float[] loud(float [] real) {
		float[] result = new float[real.length];
		for (int i = 0; i < result.length; i++)
			result[i] = (float)(20*Math.log10(2*real[i]/result.length) + 90);
		return result;
	}

/** Prepares a float array containing magnitude
(including DC and highest harmonic components)
of the complex (real, imag) data to be converted to byte.
*/
	public static float[] loud(float [] real, float [] imag) {
		if (real.length != imag.length)
			throw new IllegalArgumentException("length of real "+real.length+
			" != length of imag "+imag.length);
		float[] result = new float[real.length];
		for (int i = 0; i < real.length; i++)
			result[i] = (float)(Math.hypot(real[i],imag[i])/2);
		return loud(result);
	}

/** Prepares a float array containing magnitude
(including DC and highest harmonic components)
of the complex (real, imag) pairs to be converted to byte.
*/
	public static float[] loud(RealImagPairs data) {
		return loud(data.real,data.imag);
	}
}
