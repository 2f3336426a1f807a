package app.transition;

public class DefaultTransitionSet extends androidx.transition.TransitionSet {
    /**
     * The three children are added in this order after sequential ordering is set.
     */
    public DefaultTransitionSet() {
        setOrdering(ORDERING_SEQUENTIAL);
        addTransition(new androidx.transition.Fade(androidx.transition.Fade.OUT));
        addTransition(new androidx.transition.ChangeBounds());
        addTransition(new androidx.transition.Fade(androidx.transition.Fade.IN));
    }
}
