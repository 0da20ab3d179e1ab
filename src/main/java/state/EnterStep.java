package state;

/**
 * The steps of signing in on the enter screen, in order: the login is typed, the activation code
 * is asked for, the policy is confirmed, the settings are loaded, and the driver is in.
 */
public enum EnterStep {
    LOGIN,
    CODE,
    POLICY,
    SETTINGS,
    ENTERED
}
