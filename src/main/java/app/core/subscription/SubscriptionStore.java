package app.core.subscription;

/**
 * Subscription state holder of the member centre; MemberCenterActivity only creates it.
 */
public class SubscriptionStore {
}
