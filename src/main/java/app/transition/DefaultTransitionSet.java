package app.transition;

public class DefaultTransitionSet extends androidx.transition.h_2 {
    /**
     * The three children are added in this order after L(1).
     */
    public DefaultTransitionSet() {
        L(1);
        H(new androidx.transition.b_2(2));
        H(new androidx.transition.a_2());
        H(new androidx.transition.b_2(1));
    }
}
