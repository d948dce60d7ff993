package zallavio;

/**
 * RingBufferShort
 */
public class RingBufferShort {
	private final short[] data;
	private int start = 0;
	private int end = 0;
 
 	/**
	 * Create a RingBufferShort with a fixed capacity.
	 *
	 * @param capacity
	 */
	public RingBufferShort(int capacity) {
		if (capacity <= 0)
			throw new IllegalArgumentException("capacity <= 0");
		// One spare slot tells full from empty: empty is end == start, full is end + 1 == start
		// (mod length). Capacity 4 uses an array of 5.
		this.data = new short[capacity + 1];
	}

	/**
	 * Check whether buffer is full.
	 *
	 * @return true if full
	 */
	public boolean isFull() {
		if ((end + 1) % data.length == start) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check whether buffer is empty.
	 *
	 * @return true if empty
	 */
	public boolean isEmpty() {
		if (end == start) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the fixed capacity of this buffer.
	 *
	 * @return the fixed capacity
	 */
	public int capacity() {
		return this.data.length - 1;
	}

	/**
	 * Returns the number of saved elements on the buffer.
	 *
	 * @return the number of elements in the buffer
	 */
	public int size() {
		int e = end;

		// When end has wrapped, add the array length. For example, length 5, start 3 and end 1
		// give 1 + 5 - 3 = 3 elements.
		if (start > end) {
			e += data.length;
		}

		return e - start;
	}

	/**
	 * Returns a copy of the buffer content.
	 *
	 * @return the copy of the buffer content, empty if no elements are available
	 */
	public short[] dataCopy() {
		final short[] dataCopy = new short[size()];
		for (int i = 0; i < size(); i++) {
			dataCopy[i] = get(i);
		}
		return dataCopy;
	}

	/**
	 * Writes an element on the buffer. When the buffer is full, the oldest element is overwritten.
	 *
	 * @param elem
	 */
	public void write(short elem) {
		this.data[end] = elem;
		end = (end + 1) % this.data.length;
		// end meets start only if the buffer was already full. Advancing start drops the oldest
		// element, so size stays at capacity.
		if (end == start) {
			start = (start + 1) % this.data.length; // full, overwrite
		}
	}

	/**
	 * Writes elements array on the buffer. When the buffer is full, the oldest elements are overwritten.
	 *
	 * @param elems
	 */
	public void write(short[] elems) {
		for (short elem : elems) {
			this.write(elem);
		}
	}

	/**
	 * Clears the buffer.
	 */
	public void clear() {
		// Old values stay in the array but can no longer be reached.
		this.start = 0;
		this.end = 0;
	}

	/**
	 * Discards an element from the buffer. This does not return the value
	 */
	public void discard() {
		this.discard(1);
	}

	/**
	 * Discards elements from the buffer. This does not return the values
	 *
	 * @param n number of elements to discard
	 */
	public void discard(int n) {
		// Throws on an empty buffer even when n is 0.
		if (this.isEmpty())
			throw new IllegalStateException("empty");
		if (n > this.size())
			throw new IllegalArgumentException("n > size()");
		start = (start + n) % data.length;
	}

	@Override
	public String toString(){
		return "capacity: " + this.capacity() + " size: " + this.size() + " start: " + this.start + " end: " + this.end;	
	}	

	/**
	 * Gets an element from the buffer without removing it.
	 *
	 * @return the element, or 0 if there is no element at that index
	 */
	private short get(int i) {
		// Out-of-range indexes yield 0 instead of throwing; dataCopy only asks for indexes below
		// size().
		if (this.isEmpty())
			return 0;
		if (i >= this.size())
			return 0;
		int s = (start + i) % this.data.length;
		return this.data[s];
	}

	/**
	 * Reads an element and returns it.
	 *
	 * @return the element
	 */
	public short read() {
		if (isEmpty())
			throw new IllegalStateException("empty");
		final short e = data[start];
		start = (start + 1) % data.length;
		return e;
	}

	/**
	 * Reads elements and returns them.
	 *
	 * @return the elements
	 */
	public short[] read(int n) {
		// Throws on an empty buffer even for n = 0; on a non-empty buffer, n = 0 returns an empty
		// array.
		if (isEmpty())
			throw new IllegalStateException("empty");
		if (n > this.size())
			throw new IllegalArgumentException("n > size()");
		final short[] result = new short[n];
		for (int i = 0; i < n; i++) {
			result[i] = this.read();
		}
		return result;
	}
}
