/*
 * Names the app's stored settings as preference objects and offers typed get and set helpers over
 * SettingsStore. SettingsStore holds every value as a string: booleans as "1" or "0", and numbers
 * as decimal text. Some fields are aliases that point to the same object as another field. A null
 * value passed to a setter deletes the key. Each getter returns the caller's default when the key
 * is missing and, for numbers, when the stored text does not parse.
 */
package app.settings

object AppSettings {
    /**
     * Each field is created once, when AppSettings is first accessed, and every caller shares it.
     */
    val lastTimeShowUpdateDialog = TypedPreference("last_time_show_update_dialog", 1)
    val driverTerminalCompanyId = TypedPreference("DRIVER_TERMINAL_COMPANY_ID", 0)
    val driverTerminalLogin = TypedPreference("DRIVER_TERMINAL_LOGIN", 2)
    val driverTerminalPass = TypedPreference("DRIVER_TERMINAL_PASS", 2)
    val driverLastLocation = ByteArrayPreference(1)
    val settingsSelectionRadiusEditable = BooleanPreference("SETTINGS_SELECTION_RADIUS_EDITABLE", true)
    val settingsUseOldPhotoModule = BooleanPreference("SETTINGS_USE_OLD_PHOTO_MODULE", false)
    val settingsChangeSystemVolume = BooleanPreference("settings_change_system_volume", false)
    val fotoapparatFlashType = TypedPreference("FOTOAPPARAT_FLASH_TYPE", 0)
    val tempNewYearDialogShown = FlagPreference("TEMP_NEW_YEAR_DIALOG_SHOWN")
    val tempClearAppSettVersion = TypedPreference("TEMP_CLEAR_APP_SETT_VERSION", 0)
    val tempGruzCheckPaymentSent = FlagPreference("TEMP_GRUZ_CHECK_PAYMENT_SENT_")
    val gfMotivationLastFullUpdateTime = TypedPreference("gf_motivation_last_full_update_time", 1)
    val rateFranchRequired = BooleanPreference("RATE_FRANCH_REQUIRED", false)
    val rateFranchReceiveTimestamp = TypedPreference("RATE_FRANCH_RECEIVE_TIMESTAMP", 1)
    val rateFranchPostponeMinutes = TypedPreference("RATE_FRANCH_POSTPONE_MINUTES", 1)
    val rateFranchPostponeTimestamp = TypedPreference("RATE_FRANCH_POSTPONE_TIMESTAMP", 1)
    val rateFranchWasRated = BooleanPreference("RATE_FRANCH_WAS_RATED", false)
    val notificationMessagingToken = TypedPreference("NOTIFICATION_MESSAGING_TOKEN", 2)
    val notificationMessagingLastSendTimestamp = TypedPreference("NOTIFICATION_MESSAGING_LAST_SEND_TIMESTAMP", 1)
    val priorityLastLoad = TypedPreference("PRIORITY_LAST_LOAD", 1)
    val priorityExperience = TypedPreference("PRIORITY_EXPERIENCE", 0)
    val priorityExperienceProc = TypedPreference("PRIORITY_EXPERIENCE_PROC", 0)
    val priorityExperienceEn = BooleanPreference("PRIORITY_EXPERIENCE_EN", false)
    val priorityDriverRating = TypedPreference("PRIORITY_DRIVER_RATING", 0)
    val priorityDriverRatingProc = TypedPreference("PRIORITY_DRIVER_RATING_PROC", 0)
    val priorityDriverRatingEn = BooleanPreference("PRIORITY_DRIVER_RATING_EN", false)
    val priorityApRating = TypedPreference("PRIORITY_AP_RATING", 0)
    val priorityApRatingProc = TypedPreference("PRIORITY_AP_RATING_PROC", 0)
    val priorityApRatingEn = BooleanPreference("PRIORITY_AP_RATING_EN", false)
    val priorityAuto = TypedPreference("PRIORITY_AUTO", 0)
    val priorityAutoProc = TypedPreference("PRIORITY_AUTO_PROC", 0)
    val priorityAutoEn = BooleanPreference("PRIORITY_AUTO_EN", false)
    val priorityBrend = TypedPreference("PRIORITY_BREND", 0)
    val priorityBrendProc = TypedPreference("PRIORITY_BREND_PROC", 0)
    val priorityBrendEn = BooleanPreference("PRIORITY_BREND_EN", false)
    val priorityTotal = TypedPreference("PRIORITY_TOTAL", 0)
    val priorityTotalProc = TypedPreference("PRIORITY_TOTAL_PROC", 0)
    val newLogistChatMessages = TypedPreference("NEW_LOGIST_CHAT_MESSAGES", 0)
    val clientRatingRatedOrders = TypedPreference("CLIENT_RATING_RATED_ORDERS", 2)
    val clientRatingAlreadyRatedIds = TypedPreference("CLIENT_RATING_ALREADY_RATED_IDS", 2)
    val chatTranslationGlobalTargetLang = TypedPreference("CHAT_TRANSLATION_GLOBAL_TARGET_LANG", 2)
    val chatTranslationGlobalTranslateFromLang = FlagPreference("CHAT_TRANSLATION_GLOBAL_TRANSLATE_FROM_LANG")
    val chatTranslationSourceLang = TypedPreference("CHAT_TRANSLATION_SOURCE_LANG", 2)
    val chatTranslationMode = FlagPreference("CHAT_TRANSLATION_MODE")
    val authLastCountryCodeIso = TypedPreference("AUTH_LAST_COUNTRY_CODE_ISO", 2)
    val permDrop0 = BooleanPreference("perm_drop0", false)
    val driverCategoryPref = TypedPreference("DRIVER_CATEGORY", 0)
    val carNumberPref = TypedPreference("DRIVER_CAR_NUMBER", 2)
    val carModelPref = TypedPreference("DRIVER_CAR_MODEL", 2)
    val logistUnreadPref = TypedPreference("NEW_LOGIST_UNREAD", 0)
    val lastOperationTime = TypedPreference("MESSAGING_LAST_OPERATION_TIME", 1)
    val chatTranslationLangByChat = LanguagePreference("CHAT_TRANSLATION_LANG_BY_CHAT_", 2)
    val geozoneDebugPref = BooleanPreference("GEOZONE_DEBUG", false)
    // The radius on/off that the server's radius settings store: the setting above, which the radius
    // settings read at a start and the logout turns on again.
    val radiusEnabledPref = settingsSelectionRadiusEditable
    // The settings screen toggles these and shows the first two above: the same settings.
    val switchPreference = settingsChangeSystemVolume
    val secondSwitchPreference = settingsUseOldPhotoModule

    // Location tracking settings the server sends: how often to send, the minimum accuracy, and
    // the interval and distance for each work state.
    val sendIntervalPref = TypedPreference("LOCATION_SEND_INTERVAL", 0)
    val minAccuracyPref = TypedPreference("LOCATION_MIN_ACCURACY", 0)
    val movingDistancePref = TypedPreference("LOCATION_MOVING_DISTANCE", 0)
    val movingIntervalPref = TypedPreference("LOCATION_MOVING_INTERVAL", 0)
    val movingEnabledPref = BooleanPreference("LOCATION_MOVING_ENABLED", false)
    val idleDistancePref = TypedPreference("LOCATION_IDLE_DISTANCE", 0)
    val idleIntervalPref = TypedPreference("LOCATION_IDLE_INTERVAL", 0)
    val idleEnabledPref = BooleanPreference("LOCATION_IDLE_ENABLED", false)
    val busyDistancePref = TypedPreference("LOCATION_BUSY_DISTANCE", 0)
    val busyIntervalPref = TypedPreference("LOCATION_BUSY_INTERVAL", 0)
    val busyEnabledPref = BooleanPreference("LOCATION_BUSY_ENABLED", false)
    val onOrderDistancePref = TypedPreference("LOCATION_ON_ORDER_DISTANCE", 0)
    val onOrderIntervalPref = TypedPreference("LOCATION_ON_ORDER_INTERVAL", 0)
    val onOrderEnabledPref = BooleanPreference("LOCATION_ON_ORDER_ENABLED", false)
    val pausedDistancePref = TypedPreference("LOCATION_PAUSED_DISTANCE", 0)
    val pausedIntervalPref = TypedPreference("LOCATION_PAUSED_INTERVAL", 0)
    val pausedEnabledPref = BooleanPreference("LOCATION_PAUSED_ENABLED", false)

    // Paid waiting state: whether it runs, when it started and ended, and how long it may last.
    val waitingActivePref = BooleanPreference("PAID_WAITING_ACTIVE", false)
    val waitingStartPref = TypedPreference("PAID_WAITING_START", 1)
    val waitingEndPref = TypedPreference("PAID_WAITING_END", 1)
    val waitingDurationPref = TypedPreference("PAID_WAITING_DURATION", 1)

    /** The checklist step a driver must reach before checklist pre-orders are offered; negative turns the check off. */
    const val checklistStep = "CHECKLIST_REQUIRED_STEP"

    /** The driver's pool rating, the one the pool loaders compare against their limits. */
    const val rating = "DRIVER_RATING_AP"

    /** A rating level the checklist pre-orders open at: [minRating] is the least pool rating it takes. */
    class RatingLevel(val minRating: Int)

    /**
     * The rating levels of the checklist: the stored rating it becomes available from
     * ("availability_of_check_list" of the rating settings), or null while none is stored.
     */
    val ratingLevels: List<RatingLevel>?
        get() = getString("DRIVER_RATING_SETT_availability_of_check_list", null)?.toIntOrNull()?.let { listOf(RatingLevel(it)) }

    /**
     * After a delete, every getter returns its caller's default for that key.
     */
    fun remove(key: String) { SettingsStore.deleteSetting(key) }

    /**
     * Only the stored string "1" reads as true. Any other stored string, such as "0" or "true",
     * reads as false. The default is used only when nothing is stored.
     */
    fun getBoolean(key: String, default: Boolean): Boolean = SettingsStore.getSetting(key)?.let { it == "1" } ?: default

    /**
     * A stored value that does not parse as an Int gives the default instead of throwing. Examples
     * are "12.5", an empty string, or "3000000000", which is above Int.MAX_VALUE.
     */
    fun getInt(key: String, default: Int): Int = SettingsStore.getSetting(key)?.toIntOrNull() ?: default

    /**
     * Works the same way for Long: "42" gives 42, while "4.2" or "abc" gives the default.
     */
    fun getLong(key: String, default: Long): Long = SettingsStore.getSetting(key)?.toLongOrNull() ?: default

    /**
     * Returns the priorityTotal object itself, not a copy.
     */
    fun totalPriority(): TypedPreference = priorityTotal

    /**
     * The default is used only when the key is absent. Any stored string is returned unchanged,
     * whatever it contains.
     */
    fun getString(key: String, default: String?): String? = SettingsStore.getSetting(key) ?: default

    /**
     * The argument order is value first, then key, unlike setBoolean and setString. A null key
     * makes the call do nothing. setInt(42, "K") stores "42", which both getInt and getLong read
     * back.
     */
    fun setInt(value: Int, key: String?) { if (key != null) SettingsStore.putSetting(key, value.toString()) }

    /**
     * The value is stored as decimal text. A value outside the Int range, such as 3000000000,
     * reads back through getLong but gives the default through getInt.
     */
    fun setLong(value: Long, key: String?) { if (key != null) SettingsStore.putSetting(key, value.toString()) }

    /**
     * true stores "1" and false stores "0", which matches getBoolean. null deletes the key, so
     * later reads return the caller's default.
     */
    fun setBoolean(key: String?, value: Boolean?) {
        if (key == null) return
        if (value == null) remove(key) else SettingsStore.putSetting(key, if (value) "1" else "0")
    }

    /**
     * A null value deletes the key, and a null key makes the call do nothing.
     */
    fun setString(key: String?, value: String?) {
        if (key == null) return
        if (value == null) remove(key) else SettingsStore.putSetting(key, value)
    }
}
