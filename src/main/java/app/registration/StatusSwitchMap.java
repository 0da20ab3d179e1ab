/*
 * Lookup table indexed by RegistrationStatus ordinal that gives switch case numbers: ordinals 5,
 * 6, 4, 3 and 2 map to 1 through 5, all others stay 0.
 */
package app.registration;

import app.driver.registration.RegistrationStatus;

/**
 * Таблица соответствия порядковых номеров {@link RegistrationStatus} для switch.
 */
public abstract class StatusSwitchMap {

	/**
	 * The enum needs at least seven constants, or writing index 6 fails class initialisation.
	 */
	public static final int[] MAPPING_TABLE = new int[RegistrationStatus.values().length];

	static {
		try {
			RegistrationStatus status = RegistrationStatus.UNKNOWN;
			// Each block catches only NoSuchFieldError, thrown when RegistrationStatus.UNKNOWN
			// cannot be resolved.
			MAPPING_TABLE[5] = 1;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			RegistrationStatus status = RegistrationStatus.UNKNOWN;
			MAPPING_TABLE[6] = 2;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			RegistrationStatus status = RegistrationStatus.UNKNOWN;
			MAPPING_TABLE[4] = 3;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			RegistrationStatus status = RegistrationStatus.UNKNOWN;
			MAPPING_TABLE[3] = 4;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			RegistrationStatus status = RegistrationStatus.UNKNOWN;
			MAPPING_TABLE[2] = 5;
		} catch (NoSuchFieldError ignored) {
		}
	}
}
