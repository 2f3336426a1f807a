/*
 * Serializable value pairing a display label with a float amount, defaulting to empty and zero.
 */
package app.checkout2;

import java.io.Serializable;

public class AmountInfo implements Serializable {

    public String label = "";

    public float amount = 0.0F;
}
