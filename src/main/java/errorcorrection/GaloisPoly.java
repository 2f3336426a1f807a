/*
 * Coefficient arrays are kept normalized, so a first entry of zero means the zero polynomial;
 * isZero and getDegree depend on this. The arithmetic methods return an existing operand,
 * field.zero, or a new instance built through the normalizing constructor.
 */
package errorcorrection;

/** A polynomial over a GaloisField; coefficients run from the highest degree down to x^0. */
public final class GaloisPoly {
    public final GaloisField field;
    public final int[] coefficients;

    /** Leading zero coefficients are dropped; all zeros give the zero polynomial {0}. */
    public GaloisPoly(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int length = coefficients.length;
        // Example: {0, 0, 7, 1} gives firstNonZero 2 and keeps {7, 1}, degree 1. Without a leading
        // zero, the caller's array itself is kept.
        if (length > 1 && coefficients[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == length) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[length - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            this.coefficients = coefficients;
        }
    }

    public int getDegree() {
        return coefficients.length - 1;
    }

    public boolean isZero() {
        // Correct only because the constructor strips leading zeros.
        return coefficients[0] == 0;
    }

    public int getCoefficient(int degree) {
        // Coefficients run high to low, so degree d sits d places from the end. Example: {3, 0, 5}
        // gives getCoefficient(0) = 5 and getCoefficient(2) = 3.
        return coefficients[coefficients.length - 1 - degree];
    }

    /** Sum (equal to difference in characteristic 2): coefficient-wise XOR. */
    public GaloisPoly addOrSubtract(GaloisPoly other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        // A zero operand returns the other polynomial object itself, with no new instance.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] smaller = coefficients;
        int[] larger = other.coefficients;
        if (smaller.length > larger.length) {
            int[] temp = smaller;
            smaller = larger;
            larger = temp;
        }
        int[] sum = new int[larger.length];
        int lengthDiff = larger.length - smaller.length;
        // The top lengthDiff terms have no partner and are copied; the rest are XORed aligned at
        // x^0. Example: {1, 2} + {4, 5, 6}: lengthDiff 1, sum {4, 1^5, 2^6} = {4, 4, 4}.
        System.arraycopy(larger, 0, sum, 0, lengthDiff);
        for (int i = lengthDiff; i < larger.length; i++) {
            sum[i] = smaller[i - lengthDiff] ^ larger[i];
        }
        return new GaloisPoly(field, sum);
    }

    /** This polynomial times coefficient·x^degree. */
    public GaloisPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return field.zero;
        }
        int size = coefficients.length;
        // The extra degree slots stay 0, which shifts every term up by x^degree. Example: {1, 2}
        // times 3x^2 gives {1·3, 2·3, 0, 0}, with products taken in the field.
        int[] product = new int[size + degree];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GaloisPoly(field, product);
    }
}
