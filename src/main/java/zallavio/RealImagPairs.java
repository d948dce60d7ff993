package zallavio;

/**
 * A pair of float arrays representing real and imaginary parts of FFT data
 *
 */
public final class RealImagPairs {
    public float[] real, imag;
    
    public RealImagPairs(float[] real, float[] imag) {
        // test for array equality and length a power of two
        if (real.length != imag.length) throw new IllegalArgumentException("real and imag arrays must have equal lengths");
        // n & (n - 1) is zero only for powers of two and for zero, so empty arrays are accepted.
        if ((real.length & (real.length - 1)) != 0) throw new IllegalArgumentException("real and imag arrays must have length some power of 2");
        // Cloned, so later changes to the caller's arrays do not reach this object.
        this.real = real.clone();
        this.imag = imag.clone();
    }
    
    public RealImagPairs(float[] real) {
        // test for length a power of two
        if ((real.length & (real.length - 1)) != 0) throw new IllegalArgumentException("real array must have length some power of 2");
        this.real = real.clone();
        imag = new float[real.length]; // all fields are set to 0 by default.
    }

    public RealImagPairs(int n) {
        // test for length a power of two
        if ((n & (n - 1)) != 0) throw new IllegalArgumentException("n must be some power of 2");
        real = new float[n];
        imag = new float[n];
    }
}
