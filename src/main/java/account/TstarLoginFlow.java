package account;

/**
 * The mobile (Tstar) login and subscribe flow under the name its screens use; all behaviour is
 * MobileLoginFlow's.
 */
public class TstarLoginFlow extends MobileLoginFlow {
}
