/*
 * Stores a growable list of bits packed 32 per int, lowest bit first within each word, with size
 * counting the valid bits. Every append path grows the array through ensureCapacity before
 * writing, and new words start as zero.
 */
package util.bits;

import java.util.Arrays;

public final class BitArray implements Cloneable {
    public int size;
    public int[] bits;

    public BitArray(int[] bits, int size) {
        this.bits = bits;
        this.size = size;
    }

    public BitArray() {
        this.size = 0;
        this.bits = new int[1];
    }

    /**
     * Only ever sets bits, which works because fresh words are zero. Example: size 33 writes into
     * word 1 with mask 1 << 1.
     */
    public void append(boolean bit) {
        ensureCapacity(this.size + 1);
        if (bit) {
            int[] words = this.bits;
            int index = this.size;
            int wordIndex = index / 32;
            words[wordIndex] = words[wordIndex] | (1 << (index & 31));
        }
        this.size++;
    }

    public void appendAll(BitArray other) {
        int newSize = other.size;
        ensureCapacity(this.size + newSize);
        for (int i = 0; i < newSize; i++) {
            append(other.get(i));
        }
    }

    /**
     * Appends the low numBits of value, most significant first: value 5 with numBits 3 appends 1,
     * 0, 1.
     */
    public void appendBits(int value, int numBits) {
        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
        ensureCapacity(this.size + numBits);
        while (numBits > 0) {
            append(((value >> (numBits + -1)) & 1) == 1);
            numBits--;
        }
    }

    @Override // java.lang.Object
    public Object clone() {
        return new BitArray(this.bits.clone(), this.size);
    }

    /**
     * Grows to exactly ceil(size / 32) words: asking for 33 bits with one word allocates two,
     * copying the old word over.
     */
    public final void ensureCapacity(int size) {
        int[] words = this.bits;
        if (size > (words.length << 5)) {
            int[] newBits = new int[((size + 31) / 32)];
            System.arraycopy(words, 0, newBits, 0, words.length);
            this.bits = newBits;
        }
    }

    /**
     * i must lie below bits.length * 32; it is not checked against size.
     */
    public boolean get(int i) {
        return ((1 << (i & 31)) & this.bits[i / 32]) != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BitArray)) {
            return false;
        }
        BitArray other = (BitArray) o;
        // Compares whole arrays, so equal bit sequences held in arrays of different lengths
        // compare unequal.
        if (this.size != other.size || !Arrays.equals(this.bits, other.bits)) {
            return false;
        }
        return true;
    }

    /**
     * Rounds up, so 9 bits need 2 bytes.
     */
    public int byteLength() {
        return (this.size + 7) / 8;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.bits) + (this.size * 31);
    }

    @Override
    public String toString() {
        // A space goes before every group of 8 bits, including the first, with X for set bits and
        // a dot for clear ones.
        StringBuilder result = new StringBuilder((this.size / 8) + this.size + 1);
        for (int i = 0; i < this.size; i++) {
            if ((i & 7) == 0) {
                result.append(' ');
            }
            result.append(get(i) ? 'X' : '.');
        }
        return result.toString();
    }
}
