package app.checkout2;

/**
 * The screen a CheckoutController drives. The controller casts it to CheckoutActivity, so the
 * checkout activity is the one implementation.
 */
public interface CheckoutView {
}
