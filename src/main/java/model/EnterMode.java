package model;

import companion.EnterModeCompanion;

/**
 * What the enter screen's login field takes: a typed phone or nick, a saved number or login picked
 * from the lists, or a new driver's registration. EnterSwitchMaps sizes its table by these.
 */
public enum EnterMode {
    PHONE,
    NICK_NAME,
    SAVED_NUMBER,
    SAVED_LOGIN,
    REGISTRATION;

    public static final EnterModeCompanion Companion = new EnterModeCompanion();
}
