/*
 * Builds the field list of a driver registration form, choosing one of eleven fixed layouts from
 * the ordinal of the service the form is created for. The constructor passes its arguments to
 * FormModel, and the init block then appends category headers and phone, select, date, text,
 * checkable and image fields to the inherited fields list in a fixed sequence per layout. Text and
 * checkable fields get validators from DocumentValidators, mostly for the service's own country.
 * The citizenship variants instead pin the country they validate for. Phone, select, date, image
 * and dependent-select fields receive this form as their data holder or host, so one form object
 * is shared by all of them. A service whose ordinal matches no branch gets no fields from this
 * class.
 */
package app.form

import app.form.DocumentValidators as ValidatorCreator
import android.text.InputType
import app.maps.util.AppType
import app.maps.util.Country
import app.maps.util.LoginMethod
import app.picker.ActionRunner
import app.ui.binding.PreferencesStore
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity

/**
 * Takes a service, the registration activity, a preferences store and a redraw callback, and
 * passes all four unchanged to FormModel. Only the service and the activity are read directly
 * here. The service chooses the layout and the country for validators, and the activity resolves
 * every label and hint string through getString. The PreferencesStore is not given to any field.
 * Fields that take a data holder receive this form instead, so anything they read or write through
 * it goes through the form's own members.
 */
class DriverRegistrationForm(
    service: AppType,
    context: RegistrationDriverActivity,
    dataHolder: PreferencesStore,
    redraw_required: () -> Unit,
) : FormModel(
    service,
    context,
    dataHolder,
    redraw_required,
){
    companion object{
        /**
         * Holds 24 AppType constants, each listed once. The init block never consults this list. A
         * listed service still gets an empty form if its ordinal matches no branch, and an
         * unlisted service still gets fields if its ordinal does match. Because the list is built
         * with listOf, Kotlin callers get a read-only List view.
         */
        @JvmField
        val supportedServices = listOf(

            AppType.v,
            AppType.w,
            AppType.z,
            AppType.y,
            AppType.A,
            AppType.B,
            AppType.TAXI_AM,
            AppType.D,
            AppType.G,
            AppType.E,
            AppType.r,
            AppType.t,
            AppType.s,
            AppType.u,
            AppType.x,
            AppType.F,
            AppType.l,
            AppType.q,
            AppType.m,
            AppType.o,
            AppType.n,
            AppType.p,
            AppType.i,
            AppType.k,
        )

        /**
         * Calling lazy with only an initializer uses the synchronized mode. SwitchedInitializer(0)
         * therefore runs at most once, on the first read of value, and later reads return the
         * cached result. If the initializer throws, nothing is cached and the next read runs it
         * again. Creating the Lazy object when the companion is initialised does not run it.
         */
        @JvmField
        val lazyValue = lazy(SwitchedInitializer(0))
    }

    /** The country whose dialing code the phone field shows: the one the service works in. */
    val phoneCountry: Country
        get() = service.country

    /**
     * Runs after FormModel's constructor has finished, so the inherited fields list already exists
     * when this block appends to it. Here service and context are the constructor parameters, so
     * the switch reads the same AppType that was handed to FormModel. Because the match is on
     * ordinal, adding, removing or reordering AppType constants moves services between layouts
     * without any edit here. For example, a constant now at position 8 gets the first layout, but
     * after one constant is inserted before it, its ordinal becomes 9 and it falls to the empty
     * else branch.
     */
    init {
        // the set of fields is chosen by the position of the service in its enum
        when (service.ordinal) {
            // This layout collects no passport text at all. Its document part is two passport page
            // images, both driver licence sides and a selfie. The sections run account, work,
            // personal and photos. Every branch opens with the same account category followed by
            // the phone field, so the phone number is always the first input in the list.
            8, 10, 12 -> {
                // A CategoryField gets only a label, with no FieldType and no data holder, unlike
                // the input fields that follow it. Its place in the sequence is what groups the
                // next fields under this heading.
                fields.add(CategoryField(
                    label = context.getString(R.string.category_account_info),
                ))
                // PhoneField is the only input built without a FieldType argument. Its dataHolder
                // is this form, the same object that exposes phoneCountry, the country of the
                // service.
                fields.add(PhoneField(
                    dataHolder = this,
                    label = context.getString(R.string.registration_form_field_phone),
                    hint = context.getString(R.string.registration_form_field_hint_phone),
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_work_info),
                ))
                // COMPANY_OR_OWN_CAR and FRANCHAIZING_ID are the selects given needUserInteraction
                // = false wherever they appear. GENDER and BANK_ID leave that parameter at its
                // default.
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.COMPANY_OR_OWN_CAR,
                    label = context.getString(R.string.registration_form_field_company_or_own_car_label),
                    hint = context.getString(R.string.registration_form_field_hint_select),
                    needUserInteraction = false,
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.category_personal_info),
                ))
                // The gender select comes first in the personal section in every layout that has
                // one. Layouts 15/52 omit it.
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.GENDER,
                    label = context.getString(R.string.registration_form_field_gender_label),
                    hint = context.getString(R.string.registration_form_field_hint_select),
                ))
                // All three name fields use TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_PERSON_NAME,
                // which is 0x01 or 0x60 = 0x61. Only the FieldType passed to createValidator
                // differs, so second, first and patronymic names each get their own validator for
                // the same country.
                fields.add(ValidatedField(
                    f = FieldType.SECOND_NAME,
                    label = context.getString(R.string.registration_form_field_second_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.SECOND_NAME, service.country)
                ))
                // The first name follows the second name here and in every other layout that has
                // both, so the surname is always the first of the name inputs.
                fields.add(ValidatedField(
                    f = FieldType.FIRST_NAME,
                    label = context.getString(R.string.registration_form_field_first_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.FIRST_NAME, service.country)
                ))
                // The patronymic is present in every layout except 43/57, which stops at first
                // name.
                fields.add(ValidatedField(
                    f = FieldType.PATRONYMIC_NAME,
                    label = context.getString(R.string.registration_form_field_patronymic_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.PATRONYMIC_NAME, service.country)
                ))
                // The date limit is passed positionally after the named hint. Kotlin accepts this
                // because the argument sits at its own parameter position, fifth after dataHolder,
                // f, label and hint. Moving it or reordering DateField's parameters breaks this
                // call. MAX_CURRENT_DATE is used for birth and passport issue dates, while driver
                // licence valid-to dates use MIN_CURRENT_DATE.
                fields.add(DateField(
                    dataHolder = this,
                    f = FieldType.DATE_OF_BIRTH,
                    label = context.getString(R.string.registration_date_of_birth_label),
                    hint = context.getString(R.string.registration_date_of_birth_hint),
                    DateLimit.MAX_CURRENT_DATE
                ))
                // The franchise select uses the optional hint. Combined with needUserInteraction =
                // false, it is set up differently from the gender select just above.
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.FRANCHAIZING_ID,
                    label = context.getString(R.string.registration_form_field_franchaizing_label),
                    hint = context.getString(R.string.registration_form_field_hint_optional),
                    needUserInteraction = false,
                ))
                // The photo section here follows the personal section directly, because this
                // layout has no document text section.
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_documents_photos),
                ))
                // The two passport images share one label and differ only in hint and FieldType:
                // the 1_3page hint for PASSPORT_PIC, and the 4_7page hint for
                // PASSPORT_REGISTRATION_PAGE_PIC.
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_PIC,
                    label = context.getString(R.string.registration_form_field_passport_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_1_3page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_REGISTRATION_PAGE_PIC,
                    label = context.getString(R.string.registration_form_field_passport_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_4_7page),
                ))
                // The licence front and back also share a label. The 1page and 2page hints and the
                // two FieldTypes are what tell them apart.
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_1page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_BACKSIDE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_2page),
                ))
                // The selfie is the last field of the photo section in every layout that has
                // photos, except 43/57, which has no selfie.
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.SELFIE,
                    label = context.getString(R.string.registration_form_field_selfie_label),
                    hint = context.getString(R.string.registration_form_field_selfie_hint),
                ))
            }
            // This layout has no work section and no passport fields of any kind. Its only
            // document entry is a where-lives address, and its photos are the two licence sides
            // and a selfie.
            21, 46, 47 -> {
                fields.add(CategoryField(
                    label = context.getString(R.string.category_account_info),
                ))
                fields.add(PhoneField(
                    dataHolder = this,
                    label = context.getString(R.string.registration_form_field_phone),
                    hint = context.getString(R.string.registration_form_field_hint_phone),
                ))
                // With no work category, the personal section follows the phone field directly.
                fields.add(CategoryField(
                    label = context.getString(R.string.category_personal_info),
                ))
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.GENDER,
                    label = context.getString(R.string.registration_form_field_gender_label),
                    hint = context.getString(R.string.registration_form_field_hint_select),
                ))
                fields.add(ValidatedField(
                    f = FieldType.SECOND_NAME,
                    label = context.getString(R.string.registration_form_field_second_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.SECOND_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.FIRST_NAME,
                    label = context.getString(R.string.registration_form_field_first_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.FIRST_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.PATRONYMIC_NAME,
                    label = context.getString(R.string.registration_form_field_patronymic_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.PATRONYMIC_NAME, service.country)
                ))
                // This is the same birth date field as in the first layout, bounded by
                // MAX_CURRENT_DATE.
                fields.add(DateField(
                    dataHolder = this,
                    f = FieldType.DATE_OF_BIRTH,
                    label = context.getString(R.string.registration_date_of_birth_label),
                    hint = context.getString(R.string.registration_date_of_birth_hint),
                    DateLimit.MAX_CURRENT_DATE
                ))
                // The franchise select closes the personal section here, just as it does in most
                // layouts that include it.
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.FRANCHAIZING_ID,
                    label = context.getString(R.string.registration_form_field_franchaizing_label),
                    hint = context.getString(R.string.registration_form_field_hint_optional),
                    needUserInteraction = false,
                ))
                // This document category holds a single entry, the address checkable below, before
                // the photo category starts.
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_documents_per),
                ))
                // CheckableField pairs an address input with a checkbox label. Unlike
                // ValidatedField, it is given no inputType and no maxLength, and no data holder.
                // Its validator is still built for WHERE_LIVES_ADDRESS and the service's country.
                fields.add(CheckableField(
                    f = FieldType.WHERE_LIVES_ADDRESS,
                    label = context.getString(R.string.registration_form_field_where_lives_address),
                    checkboxLabel = context.getString(R.string.registration_form_field_where_lives_address_same_address),
                    hint = context.getString(R.string.registration_form_field_hint_address),
                    validator = ValidatorCreator.createValidator(context, FieldType.WHERE_LIVES_ADDRESS, service.country),
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_documents_photos),
                ))
                // The photo section skips the passport images and starts with the licence front.
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_1page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_BACKSIDE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_2page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.SELFIE,
                    label = context.getString(R.string.registration_form_field_selfie_label),
                    hint = context.getString(R.string.registration_form_field_selfie_hint),
                ))
            }
            // This is the fullest fixed passport layout: numeric series, number and code, then
            // issue date, issuer, registration address, two address checkables and five photos.
            // Two parts depend on which exact service is given, not only on its ordinal.
            23, 33, 54 -> {
                fields.add(CategoryField(
                    label = context.getString(R.string.category_account_info),
                ))
                // This is the account phone field, the same field every layout begins with.
                fields.add(PhoneField(
                    dataHolder = this,
                    label = context.getString(R.string.registration_form_field_phone),
                    hint = context.getString(R.string.registration_form_field_hint_phone),
                ))
                // The work category and company select are skipped for AppType.t only. The test
                // compares the constant itself, so if AppType.t's ordinal is not 23, 33 or 54,
                // this condition is always true inside this branch and nothing is skipped.
                if (service != AppType.t){
                    fields.add(CategoryField(
                        label = context.getString(R.string.registration_form_category_work_info),
                    ))
                    fields.add(SelectField(
                        dataHolder = this,
                        f = FieldType.COMPANY_OR_OWN_CAR,
                        label = context.getString(R.string.registration_form_field_company_or_own_car_label),
                        hint = context.getString(R.string.registration_form_field_hint_select),
                        needUserInteraction = false,
                    ))
                }

                // For AppType.t this personal category comes straight after the phone field,
                // because both work entries were left out.
                fields.add(CategoryField(
                    label = context.getString(R.string.category_personal_info),
                ))
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.GENDER,
                    label = context.getString(R.string.registration_form_field_gender_label),
                    hint = context.getString(R.string.registration_form_field_hint_select),
                ))
                fields.add(ValidatedField(
                    f = FieldType.SECOND_NAME,
                    label = context.getString(R.string.registration_form_field_second_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.SECOND_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.FIRST_NAME,
                    label = context.getString(R.string.registration_form_field_first_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.FIRST_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.PATRONYMIC_NAME,
                    label = context.getString(R.string.registration_form_field_patronymic_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.PATRONYMIC_NAME, service.country)
                ))
                // The birth date comes right after the patronymic, before place of birth.
                fields.add(DateField(
                    dataHolder = this,
                    f = FieldType.DATE_OF_BIRTH,
                    label = context.getString(R.string.registration_date_of_birth_label),
                    hint = context.getString(R.string.registration_date_of_birth_hint),
                    DateLimit.MAX_CURRENT_DATE
                ))
                // The address variation 0x70 combined with the text class gives 0x71. The hint is
                // the same general address hint used by this branch's registration and residence
                // fields.
                fields.add(ValidatedField(
                    f = FieldType.PLACE_OF_BIRTH,
                    label = context.getString(R.string.registration_form_field_place_of_birth),
                    hint = context.getString(R.string.registration_form_field_hint_address),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                    validator = ValidatorCreator.createValidator(context, FieldType.PLACE_OF_BIRTH, service.country),
                ))
                // This is the same AppType.t test as above, so that service also gets no franchise
                // select, and its personal section ends with place of birth.
                if (service != AppType.t) {
                    fields.add(SelectField(
                        dataHolder = this,
                        f = FieldType.FRANCHAIZING_ID,
                        label = context.getString(R.string.registration_form_field_franchaizing_label),
                        hint = context.getString(R.string.registration_form_field_hint_optional),
                        needUserInteraction = false,
                    ))
                }
                // This category holds the passport text fields and the addresses that follow.
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_documents_per),
                ))
                // The number class with the signed flag is 0x02 or 0x1000 = 0x1002, which lets a
                // numeric keyboard accept a leading sign. This branch's series, number and code
                // use maxLength 4, 6 and 6, the same values as the first citizenship variant of
                // layout 14/28/40.
                fields.add(ValidatedField(
                    f = FieldType.PASSPORT_SERIES,
                    label = context.getString(R.string.registration_form_field_passport_series),
                    hint = context.getString(R.string.registration_form_field_hint_passport_series),
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED,
                    validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_SERIES, service.country),
                    maxLength = 4,
                ))
                // The passport number is capped at 6 here, while other layouts use 7, 9 or 13 for
                // the same PASSPORT_NUMBER type.
                fields.add(ValidatedField(
                    f = FieldType.PASSPORT_NUMBER,
                    label = context.getString(R.string.registration_form_field_passport_number_label),
                    hint = context.getString(R.string.registration_form_field_hint_passport_number),
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED,
                    validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_NUMBER, service.country),
                    maxLength = 6,
                ))
                // The passport code shares the numeric signed input type and the 6 limit with the
                // number, but gets its own validator.
                fields.add(ValidatedField(
                    f = FieldType.PASSPORT_CODE,
                    label = context.getString(R.string.registration_form_field_passport_code_label),
                    hint = context.getString(R.string.registration_form_field_hint_passport_code),
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED,
                    validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_CODE, service.country),
                    maxLength = 6,
                ))
                // The issue date uses the label resource with a _hint suffix and the hint resource
                // with a _hint_ infix. It is bounded like the birth date.
                fields.add(DateField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_DATE_OF_ISSUE,
                    label = context.getString(R.string.registration_form_field_passport_date_of_issue_hint),
                    hint = context.getString(R.string.registration_form_field_hint_passport_date_of_issue),
                    DateLimit.MAX_CURRENT_DATE
                ))
                // The issuer is plain TYPE_CLASS_TEXT (0x01) with no variation and no length cap,
                // so only its validator limits what is accepted.
                fields.add(ValidatedField(
                    f = FieldType.PASSPORT_ISSUER,
                    label = context.getString(R.string.registration_form_field_passport_issuer_hint),
                    hint = context.getString(R.string.registration_form_field_hint_passport_issuer),
                    inputType = InputType.TYPE_CLASS_TEXT,
                    validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_ISSUER, service.country),
                ))
                // The registration address uses the postal-address text type (0x71) and the
                // general address hint.
                fields.add(ValidatedField(
                    f = FieldType.REGISTRATION_ADDRESS,
                    label = context.getString(R.string.registration_form_field_passport_registration_address),
                    hint = context.getString(R.string.registration_form_field_hint_address),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                    validator = ValidatorCreator.createValidator(context, FieldType.REGISTRATION_ADDRESS, service.country),
                ))
                // The where-lives checkable uses the same-address checkbox text. The general
                // address hint is shared with the registration field above.
                fields.add(CheckableField(
                    f = FieldType.WHERE_LIVES_ADDRESS,
                    label = context.getString(R.string.registration_form_field_where_lives_address),
                    checkboxLabel = context.getString(R.string.registration_form_field_where_lives_address_same_address),
                    hint = context.getString(R.string.registration_form_field_hint_address),
                    validator = ValidatorCreator.createValidator(context, FieldType.WHERE_LIVES_ADDRESS, service.country),
                ))
                // The where-lived checkable differs from the one above only in FieldType, label
                // and checkbox text. Its checkbox uses the no-extra-address string.
                fields.add(CheckableField(
                    f = FieldType.WHERE_LIVED_ADDRESS,
                    label = context.getString(R.string.registration_form_field_where_lived_address),
                    checkboxLabel = context.getString(R.string.registration_form_field_where_lives_address_no_extra_address),
                    hint = context.getString(R.string.registration_form_field_hint_address),
                    validator = ValidatorCreator.createValidator(context, FieldType.WHERE_LIVED_ADDRESS, service.country),
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_documents_photos),
                ))
                // All five photos are added here, in the same order as in layout 14/28/40:
                // passport pages, licence sides, selfie.
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_PIC,
                    label = context.getString(R.string.registration_form_field_passport_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_1_3page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_REGISTRATION_PAGE_PIC,
                    label = context.getString(R.string.registration_form_field_passport_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_4_7page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_1page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_BACKSIDE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_2page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.SELFIE,
                    label = context.getString(R.string.registration_form_field_selfie_label),
                    hint = context.getString(R.string.registration_form_field_selfie_hint),
                ))
            }
            // This layout has no gender select, no birth date and no passport number. Identity
            // comes from INN, a short registration address, and a licence number with expiry date.
            // Its PASSPORT_PIC uses the main-photo label with a single-page hint.
            15, 52 -> {
                fields.add(CategoryField(
                    label = context.getString(R.string.category_account_info),
                ))
                fields.add(PhoneField(
                    dataHolder = this,
                    label = context.getString(R.string.registration_form_field_phone),
                    hint = context.getString(R.string.registration_form_field_hint_phone),
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.category_personal_info),
                ))
                // The surname is the first field of the personal section here, because this layout
                // has no gender select.
                fields.add(ValidatedField(
                    f = FieldType.SECOND_NAME,
                    label = context.getString(R.string.registration_form_field_second_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.SECOND_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.FIRST_NAME,
                    label = context.getString(R.string.registration_form_field_first_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.FIRST_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.PATRONYMIC_NAME,
                    label = context.getString(R.string.registration_form_field_patronymic_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.PATRONYMIC_NAME, service.country)
                ))
                // The INN label is the same resource for every country, and only the hint below
                // varies.
                val innLabel = context.getString(R.string.registration_form_field_inn_label)
                // the INN hint depends on the service's country
                val innHint = when (service.country.ordinal) {
                    // Country.ordinal 0 picks hint_inn and 12 picks the alternative hint. A
                    // country at any other position, for example 5, falls to the generic
                    // document-number hint. Like the AppType switch, this mapping follows the
                    // declaration order of Country.
                    0 -> context.getString(R.string.registration_form_field_hint_inn)
                    12 -> context.getString(R.string.registration_form_field_hint_inn_alternative)
                    else -> context.getString(R.string.registration_form_field_hint_document_number)
                }
                // The INN is numeric signed (0x1002) with no maxLength, so its length is left to
                // the validator built for INN and the service's country.
                fields.add(ValidatedField(
                    f = FieldType.INN,
                    label = innLabel,
                    hint = innHint,
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED,
                    validator = ValidatorCreator.createValidator(context, FieldType.INN, service.country),
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_documents_per),
                ))
                // The registration address uses the short address hint here, unlike the general,
                // approximate or full address hints used elsewhere.
                fields.add(ValidatedField(
                    f = FieldType.REGISTRATION_ADDRESS,
                    label = context.getString(R.string.registration_form_field_passport_registration_address),
                    hint = context.getString(R.string.registration_form_field_hint_address_short),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                    validator = ValidatorCreator.createValidator(context, FieldType.REGISTRATION_ADDRESS, service.country),
                ))
                // This layout has its own licence category, between the document and photo
                // sections.
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_driver_license),
                ))
                // The licence number is a text field capped at 8 with the upper-case charset rule.
                // Layout 34/55 also uses 8 and layout 58 uses 9, while 17/44 uses 10. Layout 43/57
                // instead makes it a numeric field of 8 with no charset rule.
                fields.add(ValidatedField(
                    f = FieldType.DRIVER_LICENSE_NUMBER,
                    label = context.getString(R.string.registration_form_field_driver_license_number_label),
                    hint = context.getString(R.string.registration_form_field_hint_driver_license_number),
                    inputType = InputType.TYPE_CLASS_TEXT,
                    validator = ValidatorCreator.createValidator(context, FieldType.DRIVER_LICENSE_NUMBER, service.country),
                    maxLength = 8,
                    charsets = arrayOf(CharsetRule.UPPER_CASE),
                ))
                // The expiry date uses MIN_CURRENT_DATE, the reverse bound of the birth and issue
                // dates.
                fields.add(DateField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_VALID_TO_DATE,
                    label = context.getString(R.string.registration_date_of_driver_license_valid_to_date_label),
                    hint = context.getString(R.string.registration_date_of_driver_license_valid_to_date_hint),
                    DateLimit.MIN_CURRENT_DATE
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_documents_photos),
                ))
                // The main-photo label and single-page hint are used for PASSPORT_PIC only in this
                // layout. There is no registration page image here.
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_PIC,
                    label = context.getString(R.string.registration_form_field_passport_main_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_1page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_1page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_BACKSIDE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_2page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.SELFIE,
                    label = context.getString(R.string.registration_form_field_selfie_label),
                    hint = context.getString(R.string.registration_form_field_selfie_hint),
                ))
            }
            // The sections match layout 23/33/54, except that series, number and code are replaced
            // by one dependent select, the franchise select is always added, and there is no work
            // section.
            14, 28, 40 -> {
                fields.add(CategoryField(
                    label = context.getString(R.string.category_account_info),
                ))
                fields.add(PhoneField(
                    dataHolder = this,
                    label = context.getString(R.string.registration_form_field_phone),
                    hint = context.getString(R.string.registration_form_field_hint_phone),
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.category_personal_info),
                ))
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.GENDER,
                    label = context.getString(R.string.registration_form_field_gender_label),
                    hint = context.getString(R.string.registration_form_field_hint_select),
                ))
                fields.add(ValidatedField(
                    f = FieldType.SECOND_NAME,
                    label = context.getString(R.string.registration_form_field_second_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.SECOND_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.FIRST_NAME,
                    label = context.getString(R.string.registration_form_field_first_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.FIRST_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.PATRONYMIC_NAME,
                    label = context.getString(R.string.registration_form_field_patronymic_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.PATRONYMIC_NAME, service.country)
                ))
                fields.add(DateField(
                    dataHolder = this,
                    f = FieldType.DATE_OF_BIRTH,
                    label = context.getString(R.string.registration_date_of_birth_label),
                    hint = context.getString(R.string.registration_date_of_birth_hint),
                    DateLimit.MAX_CURRENT_DATE
                ))
                // Place of birth uses the same general address hint as in layout 23/33/54.
                fields.add(ValidatedField(
                    f = FieldType.PLACE_OF_BIRTH,
                    label = context.getString(R.string.registration_form_field_place_of_birth),
                    hint = context.getString(R.string.registration_form_field_hint_address),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                    validator = ValidatorCreator.createValidator(context, FieldType.PLACE_OF_BIRTH, service.country),
                ))
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.FRANCHAIZING_ID,
                    label = context.getString(R.string.registration_form_field_franchaizing_label),
                    hint = context.getString(R.string.registration_form_field_hint_optional),
                    needUserInteraction = false,
                ))
                // This category groups the citizenship select with the issue date, issuer and
                // address fields after it.
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_documents_per),
                ))
                // passport fields depend on the citizenship chosen by the driver
                val variants = ArrayList<Pair<String, List<ValidatedField>>>()
                // The first variant, at index 0, has three numeric signed fields capped at 4, 6
                // and 6. Its validators use service.country, not a fixed Country, while the second
                // and third variants pin Country.KZ and Country.BY.
                variants.add(
                    Pair(
                        context.getString(R.string.country_ru),
                        listOf(
                            ValidatedField(
                                f = FieldType.PASSPORT_SERIES,
                                label = context.getString(R.string.registration_form_field_passport_series),
                                hint = context.getString(R.string.registration_form_field_hint_passport_series),
                                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED,
                                validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_SERIES, service.country),
                                maxLength = 4,
                            ),
                            ValidatedField(
                                f = FieldType.PASSPORT_NUMBER,
                                label = context.getString(R.string.registration_form_field_passport_number_label),
                                hint = context.getString(R.string.registration_form_field_hint_passport_number),
                                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED,
                                validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_NUMBER, service.country),
                                maxLength = 6,
                            ),
                            ValidatedField(
                                f = FieldType.PASSPORT_CODE,
                                label = context.getString(R.string.registration_form_field_passport_code_label),
                                hint = context.getString(R.string.registration_form_field_hint_passport_code),
                                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED,
                                validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_CODE, service.country),
                                maxLength = 6,
                            ),
                        )
                    )
                )
                // The second variant has only a number and no series. It is a text field capped at
                // 9 and is validated for Country.KZ whatever the service's country is.
                variants.add(
                    Pair(
                        context.getString(R.string.country_kz),
                        listOf(
                            ValidatedField(
                                f = FieldType.PASSPORT_NUMBER,
                                label = context.getString(R.string.registration_form_field_passport_number_label),
                                hint = context.getString(R.string.registration_form_field_hint_passport_number_kz),
                                inputType = InputType.TYPE_CLASS_TEXT,
                                validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_NUMBER, Country.KZ),
                                maxLength = 9,
                            ),
                        )
                    )
                )
                // The third variant has a text series capped at 2 and a numeric signed number
                // capped at 7, both validated for Country.BY. These lengths match the fixed
                // passport fields of layouts 58 and 45.
                variants.add(
                    Pair(
                        context.getString(R.string.country_by),
                        listOf(
                            ValidatedField(
                                f = FieldType.PASSPORT_SERIES,
                                label = context.getString(R.string.registration_form_field_passport_series),
                                hint = context.getString(R.string.registration_form_field_hint_passport_series_by),
                                inputType = InputType.TYPE_CLASS_TEXT,
                                validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_SERIES, Country.BY),
                                maxLength = 2,
                            ),
                            ValidatedField(
                                f = FieldType.PASSPORT_NUMBER,
                                label = context.getString(R.string.registration_form_field_passport_number_label),
                                hint = context.getString(R.string.registration_form_field_hint_passport_number_by),
                                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED,
                                validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_NUMBER, Country.BY),
                                maxLength = 7,
                            ),
                        )
                    )
                )
                // The fourth, free-form variant is added only for services with this login method,
                // so other services offer three citizenships. Its number field is text capped at
                // 50 characters. It uses a NotEmptyValidator built from one fixed error string
                // instead of ValidatorCreator.
                if (service.loginMethod == LoginMethod.CITYMOBIL) {
                    // Its validator takes no country, so the service's country has no effect on
                    // this variant. With it the list holds four pairs: index 0 to 3 in the order
                    // of the add calls.
                    variants.add(
                        Pair(
                            context.getString(R.string.country_other),
                            listOf(
                                ValidatedField(
                                    f = FieldType.PASSPORT_NUMBER,
                                    label = context.getString(R.string.registration_form_field_document_number_label),
                                    hint = context.getString(R.string.registration_form_field_hint_document_number),
                                    inputType = InputType.TYPE_CLASS_TEXT,
                                    validator = NotEmptyValidator(context.getString(R.string.registration_form_field_error_document_number)),
                                    maxLength = 50,
                                ),
                            )
                        )
                    )
                }
                // The whole variants list is passed as subItems and this form as host2, and only
                // this select is appended to fields. The variant fields are not added directly.
                // Here hint receives the nationality label string and helperText receives the
                // select hint, so the strings sit in different named slots than on the other field
                // types.
                fields.add(DependentSelectField(
                    host2 = this,
                    type = FieldType.CITIZENSHIP,
                    hint = context.getString(R.string.aplication_nationality_label),
                    helperText = context.getString(R.string.registration_form_field_hint_select),
                    subItems = variants,
                ))
                // The issue date, issuer and addresses follow the citizenship select and are the
                // same whichever variant is chosen.
                fields.add(DateField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_DATE_OF_ISSUE,
                    label = context.getString(R.string.registration_form_field_passport_date_of_issue_hint),
                    hint = context.getString(R.string.registration_form_field_hint_passport_date_of_issue),
                    DateLimit.MAX_CURRENT_DATE
                ))
                // The issuer still uses service.country for its validator, even when a KZ or BY
                // variant is picked above.
                fields.add(ValidatedField(
                    f = FieldType.PASSPORT_ISSUER,
                    label = context.getString(R.string.registration_form_field_passport_issuer_hint),
                    hint = context.getString(R.string.registration_form_field_hint_passport_issuer),
                    inputType = InputType.TYPE_CLASS_TEXT,
                    validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_ISSUER, service.country),
                ))
                // This is the same registration address field and hint as in layout 23/33/54.
                fields.add(ValidatedField(
                    f = FieldType.REGISTRATION_ADDRESS,
                    label = context.getString(R.string.registration_form_field_passport_registration_address),
                    hint = context.getString(R.string.registration_form_field_hint_address),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                    validator = ValidatorCreator.createValidator(context, FieldType.REGISTRATION_ADDRESS, service.country),
                ))
                // This is the first of the two address checkables, using the same-address checkbox
                // text.
                fields.add(CheckableField(
                    f = FieldType.WHERE_LIVES_ADDRESS,
                    label = context.getString(R.string.registration_form_field_where_lives_address),
                    checkboxLabel = context.getString(R.string.registration_form_field_where_lives_address_same_address),
                    hint = context.getString(R.string.registration_form_field_hint_address),
                    validator = ValidatorCreator.createValidator(context, FieldType.WHERE_LIVES_ADDRESS, service.country),
                ))
                // The second checkable uses the no-extra-address checkbox text and the
                // WHERE_LIVED_ADDRESS validator.
                fields.add(CheckableField(
                    f = FieldType.WHERE_LIVED_ADDRESS,
                    label = context.getString(R.string.registration_form_field_where_lived_address),
                    checkboxLabel = context.getString(R.string.registration_form_field_where_lives_address_no_extra_address),
                    hint = context.getString(R.string.registration_form_field_hint_address),
                    validator = ValidatorCreator.createValidator(context, FieldType.WHERE_LIVED_ADDRESS, service.country),
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_documents_photos),
                ))
                // The photo section is identical to layout 23/33/54, with both passport pages,
                // both licence sides and the selfie.
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_PIC,
                    label = context.getString(R.string.registration_form_field_passport_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_1_3page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_REGISTRATION_PAGE_PIC,
                    label = context.getString(R.string.registration_form_field_passport_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_4_7page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_1page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_BACKSIDE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_2page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.SELFIE,
                    label = context.getString(R.string.registration_form_field_selfie_label),
                    hint = context.getString(R.string.registration_form_field_selfie_hint),
                ))
            }
            // This is the shortest layout: the phone number, then gender and three names. There
            // are no dates, no document fields, no photos and no categories after the personal
            // one.
            16, 29, 41 -> {
                fields.add(CategoryField(
                    label = context.getString(R.string.category_account_info),
                ))
                fields.add(PhoneField(
                    dataHolder = this,
                    label = context.getString(R.string.registration_form_field_phone),
                    hint = context.getString(R.string.registration_form_field_hint_phone),
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.category_personal_info),
                ))
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.GENDER,
                    label = context.getString(R.string.registration_form_field_gender_label),
                    hint = context.getString(R.string.registration_form_field_hint_select),
                ))
                fields.add(ValidatedField(
                    f = FieldType.SECOND_NAME,
                    label = context.getString(R.string.registration_form_field_second_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.SECOND_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.FIRST_NAME,
                    label = context.getString(R.string.registration_form_field_first_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.FIRST_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.PATRONYMIC_NAME,
                    label = context.getString(R.string.registration_form_field_patronymic_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.PATRONYMIC_NAME, service.country)
                ))
            }
            // This layout has an ID card section in place of passport series and number. Its hints
            // for place of birth, registration and residence use the approximately_address string,
            // and it adds a licence section before the photos.
            34, 55 -> {
                fields.add(CategoryField(
                    label = context.getString(R.string.category_account_info),
                ))
                fields.add(PhoneField(
                    dataHolder = this,
                    label = context.getString(R.string.registration_form_field_phone),
                    hint = context.getString(R.string.registration_form_field_hint_phone),
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_work_info),
                ))
                // The company select appears here without any AppType condition, unlike in layout
                // 23/33/54.
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.COMPANY_OR_OWN_CAR,
                    label = context.getString(R.string.registration_form_field_company_or_own_car_label),
                    hint = context.getString(R.string.registration_form_field_hint_select),
                    needUserInteraction = false,
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.category_personal_info),
                ))
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.GENDER,
                    label = context.getString(R.string.registration_form_field_gender_label),
                    hint = context.getString(R.string.registration_form_field_hint_select),
                ))
                fields.add(ValidatedField(
                    f = FieldType.SECOND_NAME,
                    label = context.getString(R.string.registration_form_field_second_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.SECOND_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.FIRST_NAME,
                    label = context.getString(R.string.registration_form_field_first_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.FIRST_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.PATRONYMIC_NAME,
                    label = context.getString(R.string.registration_form_field_patronymic_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.PATRONYMIC_NAME, service.country)
                ))
                fields.add(DateField(
                    dataHolder = this,
                    f = FieldType.DATE_OF_BIRTH,
                    label = context.getString(R.string.registration_date_of_birth_label),
                    hint = context.getString(R.string.registration_date_of_birth_hint),
                    DateLimit.MAX_CURRENT_DATE
                ))
                // Place of birth uses the approximately_address hint, the same one as the two
                // address fields of this layout.
                fields.add(ValidatedField(
                    f = FieldType.PLACE_OF_BIRTH,
                    label = context.getString(R.string.registration_form_field_place_of_birth),
                    hint = context.getString(R.string.registration_form_field_approximately_address),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                    validator = ValidatorCreator.createValidator(context, FieldType.PLACE_OF_BIRTH, service.country),
                ))
                // The franchise select ends the personal section before the ID card category.
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.FRANCHAIZING_ID,
                    label = context.getString(R.string.registration_form_field_franchaizing_label),
                    hint = context.getString(R.string.registration_form_field_hint_optional),
                    needUserInteraction = false,
                ))
                // The ID card category string is reused below as the label of both ID card photos.
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_id_card),
                ))
                // The ID card number is numeric signed (0x1002) and capped at 9, validated for
                // ID_CARD_NUMBER and the service's country.
                fields.add(ValidatedField(
                    f = FieldType.ID_CARD_NUMBER,
                    label = context.getString(R.string.registration_form_field_id_card_number_label),
                    hint = context.getString(R.string.registration_form_field_hint_id_card_number_taximaster),
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED,
                    validator = ValidatorCreator.createValidator(context, FieldType.ID_CARD_NUMBER, service.country),
                    maxLength = 9,
                ))
                // The ID card's issue date and issuer reuse the passport FieldTypes, so code keyed
                // by FieldType sees them as passport data.
                fields.add(DateField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_DATE_OF_ISSUE,
                    label = context.getString(R.string.registration_form_field_passport_date_of_issue_hint),
                    hint = context.getString(R.string.registration_form_field_hint_passport_date_of_issue),
                    DateLimit.MAX_CURRENT_DATE
                ))
                fields.add(ValidatedField(
                    f = FieldType.PASSPORT_ISSUER,
                    label = context.getString(R.string.registration_form_field_passport_issuer_hint),
                    hint = context.getString(R.string.registration_form_field_hint_passport_issuer),
                    inputType = InputType.TYPE_CLASS_TEXT,
                    validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_ISSUER, service.country),
                ))
                // Only one address checkable follows the registration address here. There is no
                // where-lived field in this layout.
                fields.add(ValidatedField(
                    f = FieldType.REGISTRATION_ADDRESS,
                    label = context.getString(R.string.registration_form_field_passport_registration_address),
                    hint = context.getString(R.string.registration_form_field_approximately_address),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                    validator = ValidatorCreator.createValidator(context, FieldType.REGISTRATION_ADDRESS, service.country),
                ))
                fields.add(CheckableField(
                    f = FieldType.WHERE_LIVES_ADDRESS,
                    label = context.getString(R.string.registration_form_field_where_lives_address),
                    checkboxLabel = context.getString(R.string.registration_form_field_where_lives_address_same_address),
                    hint = context.getString(R.string.registration_form_field_approximately_address),
                    validator = ValidatorCreator.createValidator(context, FieldType.WHERE_LIVES_ADDRESS, service.country),
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_driver_license),
                ))
                // The short licence-number hint is used here, with the text type, a cap of 8 and
                // the upper-case rule.
                fields.add(ValidatedField(
                    f = FieldType.DRIVER_LICENSE_NUMBER,
                    label = context.getString(R.string.registration_form_field_driver_license_number_label),
                    hint = context.getString(R.string.registration_form_field_hint_driver_license_number_short),
                    inputType = InputType.TYPE_CLASS_TEXT,
                    validator = ValidatorCreator.createValidator(context, FieldType.DRIVER_LICENSE_NUMBER, service.country),
                    maxLength = 8,
                    charsets = arrayOf(CharsetRule.UPPER_CASE),
                ))
                // A trailing comma after the positional limit is accepted by Kotlin and changes
                // nothing.
                fields.add(DateField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_VALID_TO_DATE,
                    label = context.getString(R.string.registration_date_of_driver_license_valid_to_date_label),
                    hint = context.getString(R.string.registration_date_of_driver_license_valid_to_date_hint),
                    DateLimit.MIN_CURRENT_DATE,
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_documents_photos),
                ))
                // The two ID card sides are stored under the PASSPORT_PIC and
                // PASSPORT_REGISTRATION_PAGE_PIC field types. Both use the ID card label, with the
                // 1page hint for the first and the 2page hint for the second.
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_PIC,
                    label = context.getString(R.string.registration_form_category_id_card),
                    hint = context.getString(R.string.registration_form_field_hint_1page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_REGISTRATION_PAGE_PIC,
                    label = context.getString(R.string.registration_form_category_id_card),
                    hint = context.getString(R.string.registration_form_field_hint_2page),
                ))
                // The licence photos and selfie follow, as in the passport layouts.
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_1page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_BACKSIDE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_2page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.SELFIE,
                    label = context.getString(R.string.registration_form_field_selfie_label),
                    hint = context.getString(R.string.registration_form_field_selfie_hint),
                ))
            }
            // This layout has a different set of sections. Account info includes an optional
            // email, and personal info puts the birth date before the names with no patronymic.
            // Bank info, licence and taxi licence follow, then three photos and no selfie. Two
            // requirements are turned off for AppType.F.
            43, 57 -> {
                fields.add(CategoryField(
                    label = context.getString(R.string.category_account_info),
                ))
                fields.add(PhoneField(
                    dataHolder = this,
                    label = context.getString(R.string.registration_form_field_phone),
                    hint = context.getString(R.string.registration_form_field_hint_phone),
                ))
                // The email variation 0x20 combined with the text class gives 0x21. This is the
                // only field in the file whose isRequired is a constant false, and its hint is the
                // optional hint.
                fields.add(ValidatedField(
                    f = FieldType.EMAIL,
                    label = context.getString(R.string.registration_form_field_email),
                    hint = context.getString(R.string.registration_form_field_hint_optional),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                    validator = ValidatorCreator.createValidator(context, FieldType.EMAIL, service.country),
                    isRequired = false,
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.category_personal_info),
                ))
                // There is no work section here, so gender opens the personal section right after
                // the account fields.
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.GENDER,
                    label = context.getString(R.string.registration_form_field_gender_label),
                    hint = context.getString(R.string.registration_form_field_hint_select),
                ))
                // In this layout only, the birth date precedes the names.
                fields.add(DateField(
                    dataHolder = this,
                    f = FieldType.DATE_OF_BIRTH,
                    label = context.getString(R.string.registration_date_of_birth_label),
                    hint = context.getString(R.string.registration_date_of_birth_hint),
                    DateLimit.MAX_CURRENT_DATE
                ))
                fields.add(ValidatedField(
                    f = FieldType.SECOND_NAME,
                    label = context.getString(R.string.registration_form_field_second_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.SECOND_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.FIRST_NAME,
                    label = context.getString(R.string.registration_form_field_first_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.FIRST_NAME, service.country)
                ))
                // The passport number is a single numeric signed field capped at 13. This layout
                // has no series, code, issue date or issuer, and uses its own label and hint
                // resources.
                fields.add(ValidatedField(
                    f = FieldType.PASSPORT_NUMBER,
                    label = context.getString(R.string.registration_form_field_passport_number_gett_label),
                    hint = context.getString(R.string.registration_form_field_hint_passport_number_gett),
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED,
                    validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_NUMBER, service.country),
                    maxLength = 13,
                ))
                // The bank category appears only in this layout.
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_bank_info),
                ))
                // The bank select uses the default needUserInteraction, like gender.
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.BANK_ID,
                    label = context.getString(R.string.registration_form_field_bank_id_label),
                    hint = context.getString(R.string.registration_form_field_hint_select),
                ))
                // The bank account number is numeric signed and capped at 18, the longest cap in
                // the file.
                fields.add(ValidatedField(
                    f = FieldType.BANK_SCORE_NUMBER,
                    label = context.getString(R.string.registration_form_file_bank_score_number_label),
                    hint = context.getString(R.string.registration_form_file_bank_score_hint),
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED,
                    validator = ValidatorCreator.createValidator(context, FieldType.BANK_SCORE_NUMBER, service.country),
                    maxLength = 18,
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_driver_license),
                ))
                // The licence number is numeric here, capped at 8 and with no charset rule, unlike
                // the text licence fields of the other layouts.
                fields.add(ValidatedField(
                    f = FieldType.DRIVER_LICENSE_NUMBER,
                    label = context.getString(R.string.registration_form_field_driver_license_number_label),
                    hint = context.getString(R.string.registration_form_field_hint_driver_license_number_gett),
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED,
                    validator = ValidatorCreator.createValidator(context, FieldType.DRIVER_LICENSE_NUMBER, service.country),
                    maxLength = 8,
                ))
                // isRequired is service != AppType.F. It is false for AppType.F and true for any
                // other service reaching this branch. If AppType.F's ordinal is neither 43 nor 57,
                // it is true for both ordinals here.
                fields.add(ValidatedField(
                    f = FieldType.TAXI_LICENSE_NUMBER,
                    label = context.getString(R.string.registration_form_field_taxi_license_number_label),
                    hint = context.getString(R.string.registration_form_field_taxi_license_number_hint_gett),
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED,
                    validator = ValidatorCreator.createValidator(context, FieldType.TAXI_LICENSE_NUMBER, service.country),
                    maxLength = 8,
                    isRequired = service != AppType.F,
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_documents_photos),
                ))
                // The photo section starts with the licence front only. This layout has no licence
                // back image.
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_1page),
                ))
                // The fifth, positional Boolean receives the same service != AppType.F expression
                // as the taxi licence number's isRequired, so both change together for AppType.F.
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.TAXI_LICENSE_PIC,
                    label = context.getString(R.string.registration_form_field_taxi_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_1page),
                    service != AppType.F,
                ))
                // The passport photo comes last in this layout and uses a label and hint pair
                // found nowhere else in the file.
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_PIC,
                    label = context.getString(R.string.registration_form_field_passport_photo_gett_label),
                    hint = context.getString(R.string.registration_form_field_hint_passport_photo_gett),
                ))
            }
            // This single-ordinal layout follows layout 34/55 section by section. It uses a
            // two-letter passport series and numeric number instead of an ID card, and
            // full-address hints instead of approximate ones.
            58 -> {
                fields.add(CategoryField(
                    label = context.getString(R.string.category_account_info),
                ))
                fields.add(PhoneField(
                    dataHolder = this,
                    label = context.getString(R.string.registration_form_field_phone),
                    hint = context.getString(R.string.registration_form_field_hint_phone),
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_work_info),
                ))
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.COMPANY_OR_OWN_CAR,
                    label = context.getString(R.string.registration_form_field_company_or_own_car_label),
                    hint = context.getString(R.string.registration_form_field_hint_select),
                    needUserInteraction = false,
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.category_personal_info),
                ))
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.GENDER,
                    label = context.getString(R.string.registration_form_field_gender_label),
                    hint = context.getString(R.string.registration_form_field_hint_select),
                ))
                fields.add(ValidatedField(
                    f = FieldType.SECOND_NAME,
                    label = context.getString(R.string.registration_form_field_second_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.SECOND_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.FIRST_NAME,
                    label = context.getString(R.string.registration_form_field_first_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.FIRST_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.PATRONYMIC_NAME,
                    label = context.getString(R.string.registration_form_field_patronymic_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.PATRONYMIC_NAME, service.country)
                ))
                fields.add(DateField(
                    dataHolder = this,
                    f = FieldType.DATE_OF_BIRTH,
                    label = context.getString(R.string.registration_date_of_birth_label),
                    hint = context.getString(R.string.registration_date_of_birth_hint),
                    DateLimit.MAX_CURRENT_DATE
                ))
                // Place of birth uses the full-address hint, which is shared with the registration
                // and residence fields of this layout.
                fields.add(ValidatedField(
                    f = FieldType.PLACE_OF_BIRTH,
                    label = context.getString(R.string.registration_form_field_place_of_birth),
                    hint = context.getString(R.string.registration_form_field_hint_address_full),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                    validator = ValidatorCreator.createValidator(context, FieldType.PLACE_OF_BIRTH, service.country),
                ))
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.FRANCHAIZING_ID,
                    label = context.getString(R.string.registration_form_field_franchaizing_label),
                    hint = context.getString(R.string.registration_form_field_hint_optional),
                    needUserInteraction = false,
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_documents_per),
                ))
                // This is the only field in the file with two charset rules, UPPER_CASE and
                // LETTERS. Its hint and cap of 2 match the BY citizenship variant, but the
                // validator takes service.country rather than Country.BY.
                fields.add(ValidatedField(
                    f = FieldType.PASSPORT_SERIES,
                    label = context.getString(R.string.registration_form_field_passport_series),
                    hint = context.getString(R.string.registration_form_field_hint_passport_series_by),
                    inputType = InputType.TYPE_CLASS_TEXT,
                    validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_SERIES, service.country),
                    maxLength = 2,
                    charsets = arrayOf(
                        CharsetRule.UPPER_CASE,
                        CharsetRule.LETTERS,
                    ),
                ))
                // The number is numeric signed and capped at 7, like the BY variant and layout 45.
                fields.add(ValidatedField(
                    f = FieldType.PASSPORT_NUMBER,
                    label = context.getString(R.string.registration_form_field_passport_number_label),
                    hint = context.getString(R.string.registration_form_field_hint_passport_number_by),
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED,
                    validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_NUMBER, service.country),
                    maxLength = 7,
                ))
                fields.add(DateField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_DATE_OF_ISSUE,
                    label = context.getString(R.string.registration_form_field_passport_date_of_issue_hint),
                    hint = context.getString(R.string.registration_form_field_hint_passport_date_of_issue),
                    DateLimit.MAX_CURRENT_DATE
                ))
                fields.add(ValidatedField(
                    f = FieldType.PASSPORT_ISSUER,
                    label = context.getString(R.string.registration_form_field_passport_issuer_hint),
                    hint = context.getString(R.string.registration_form_field_hint_passport_issuer),
                    inputType = InputType.TYPE_CLASS_TEXT,
                    validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_ISSUER, service.country),
                ))
                // The registration address is followed by a single where-lives checkable, as in
                // layout 34/55.
                fields.add(ValidatedField(
                    f = FieldType.REGISTRATION_ADDRESS,
                    label = context.getString(R.string.registration_form_field_passport_registration_address),
                    hint = context.getString(R.string.registration_form_field_hint_address_full),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                    validator = ValidatorCreator.createValidator(context, FieldType.REGISTRATION_ADDRESS, service.country),
                ))
                fields.add(CheckableField(
                    f = FieldType.WHERE_LIVES_ADDRESS,
                    label = context.getString(R.string.registration_form_field_where_lives_address),
                    checkboxLabel = context.getString(R.string.registration_form_field_where_lives_address_same_address),
                    hint = context.getString(R.string.registration_form_field_hint_address_full),
                    validator = ValidatorCreator.createValidator(context, FieldType.WHERE_LIVES_ADDRESS, service.country),
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_driver_license),
                ))
                // The licence number is text capped at 9 with the upper-case rule. It is one
                // character longer than in layouts 15/52 and 34/55.
                fields.add(ValidatedField(
                    f = FieldType.DRIVER_LICENSE_NUMBER,
                    label = context.getString(R.string.registration_form_field_driver_license_number_label),
                    hint = context.getString(R.string.registration_form_field_hint_driver_license_number_full),
                    inputType = InputType.TYPE_CLASS_TEXT,
                    validator = ValidatorCreator.createValidator(context, FieldType.DRIVER_LICENSE_NUMBER, service.country),
                    maxLength = 9,
                    charsets = arrayOf(CharsetRule.UPPER_CASE),
                ))
                fields.add(DateField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_VALID_TO_DATE,
                    label = context.getString(R.string.registration_date_of_driver_license_valid_to_date_label),
                    hint = context.getString(R.string.registration_date_of_driver_license_valid_to_date_hint),
                    DateLimit.MIN_CURRENT_DATE,
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_documents_photos),
                ))
                // The photos are the full five, with the 1_3page and 4_7page passport hints.
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_PIC,
                    label = context.getString(R.string.registration_form_field_passport_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_1_3page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_REGISTRATION_PAGE_PIC,
                    label = context.getString(R.string.registration_form_field_passport_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_4_7page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_1page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_BACKSIDE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_2page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.SELFIE,
                    label = context.getString(R.string.registration_form_field_selfie_label),
                    hint = context.getString(R.string.registration_form_field_selfie_hint),
                ))
            }
            // The only document text here is the licence: number and expiry after the personal
            // section and franchise select. The photos are the licence sides and a selfie, with no
            // passport images.
            17, 44 -> {
                fields.add(CategoryField(
                    label = context.getString(R.string.category_account_info),
                ))
                fields.add(PhoneField(
                    dataHolder = this,
                    label = context.getString(R.string.registration_form_field_phone),
                    hint = context.getString(R.string.registration_form_field_hint_phone),
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.category_personal_info),
                ))
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.GENDER,
                    label = context.getString(R.string.registration_form_field_gender_label),
                    hint = context.getString(R.string.registration_form_field_hint_select),
                ))
                fields.add(ValidatedField(
                    f = FieldType.SECOND_NAME,
                    label = context.getString(R.string.registration_form_field_second_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.SECOND_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.FIRST_NAME,
                    label = context.getString(R.string.registration_form_field_first_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.FIRST_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.PATRONYMIC_NAME,
                    label = context.getString(R.string.registration_form_field_patronymic_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.PATRONYMIC_NAME, service.country)
                ))
                // The birth date is bounded by MAX_CURRENT_DATE, as in every layout that has one.
                fields.add(DateField(
                    dataHolder = this,
                    f = FieldType.DATE_OF_BIRTH,
                    label = context.getString(R.string.registration_date_of_birth_label),
                    hint = context.getString(R.string.registration_date_of_birth_hint),
                    DateLimit.MAX_CURRENT_DATE
                ))
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.FRANCHAIZING_ID,
                    label = context.getString(R.string.registration_form_field_franchaizing_label),
                    hint = context.getString(R.string.registration_form_field_hint_optional),
                    needUserInteraction = false,
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_driver_license),
                ))
                // The licence number is text capped at 10 with the upper-case rule, the longest
                // licence cap in the file.
                fields.add(ValidatedField(
                    f = FieldType.DRIVER_LICENSE_NUMBER,
                    label = context.getString(R.string.registration_form_field_driver_license_number_label),
                    hint = context.getString(R.string.registration_form_field_hint_driver_license_number_full),
                    inputType = InputType.TYPE_CLASS_TEXT,
                    validator = ValidatorCreator.createValidator(context, FieldType.DRIVER_LICENSE_NUMBER, service.country),
                    maxLength = 10,
                    charsets = arrayOf(CharsetRule.UPPER_CASE),
                ))
                // Expiry uses MIN_CURRENT_DATE, the same as in the other licence sections.
                fields.add(DateField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_VALID_TO_DATE,
                    label = context.getString(R.string.registration_date_of_driver_license_valid_to_date_label),
                    hint = context.getString(R.string.registration_date_of_driver_license_valid_to_date_hint),
                    DateLimit.MIN_CURRENT_DATE,
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_documents_photos),
                ))
                // The photo section starts at the licence front, with no passport images before
                // it.
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_1page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_BACKSIDE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_2page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.SELFIE,
                    label = context.getString(R.string.registration_form_field_selfie_label),
                    hint = context.getString(R.string.registration_form_field_selfie_hint),
                ))
            }
            // The passport series is plain text capped at 2 with no charset rule, and the number
            // is numeric capped at 7. There is no registration address field, and the passport
            // images use 1page and 2page hints instead of 1_3page and 4_7page.
            45 -> {
                fields.add(CategoryField(
                    label = context.getString(R.string.category_account_info),
                ))
                fields.add(PhoneField(
                    dataHolder = this,
                    label = context.getString(R.string.registration_form_field_phone),
                    hint = context.getString(R.string.registration_form_field_hint_phone),
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.category_personal_info),
                ))
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.GENDER,
                    label = context.getString(R.string.registration_form_field_gender_label),
                    hint = context.getString(R.string.registration_form_field_hint_select),
                ))
                fields.add(ValidatedField(
                    f = FieldType.SECOND_NAME,
                    label = context.getString(R.string.registration_form_field_second_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.SECOND_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.FIRST_NAME,
                    label = context.getString(R.string.registration_form_field_first_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.FIRST_NAME, service.country)
                ))
                fields.add(ValidatedField(
                    f = FieldType.PATRONYMIC_NAME,
                    label = context.getString(R.string.registration_form_field_patronymic_name),
                    hint = context.getString(R.string.registration_form_field_hint_user_input),
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    validator = ValidatorCreator.createValidator(context, FieldType.PATRONYMIC_NAME, service.country)
                ))
                fields.add(DateField(
                    dataHolder = this,
                    f = FieldType.DATE_OF_BIRTH,
                    label = context.getString(R.string.registration_date_of_birth_label),
                    hint = context.getString(R.string.registration_date_of_birth_hint),
                    DateLimit.MAX_CURRENT_DATE
                ))
                fields.add(SelectField(
                    dataHolder = this,
                    f = FieldType.FRANCHAIZING_ID,
                    label = context.getString(R.string.registration_form_field_franchaizing_label),
                    hint = context.getString(R.string.registration_form_field_hint_optional),
                    needUserInteraction = false,
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_documents_per),
                ))
                // The series uses the short hint and no charset rule, unlike the two-letter series
                // of layout 58.
                fields.add(ValidatedField(
                    f = FieldType.PASSPORT_SERIES,
                    label = context.getString(R.string.registration_form_field_passport_series),
                    hint = context.getString(R.string.registration_form_field_hint_passport_series_short),
                    inputType = InputType.TYPE_CLASS_TEXT,
                    validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_SERIES, service.country),
                    maxLength = 2,
                ))
                // The number uses the short hint with the numeric signed type (0x1002) and a cap
                // of 7.
                fields.add(ValidatedField(
                    f = FieldType.PASSPORT_NUMBER,
                    label = context.getString(R.string.registration_form_field_passport_number_label),
                    hint = context.getString(R.string.registration_form_field_hint_passport_number_short),
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED,
                    validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_NUMBER, service.country),
                    maxLength = 7,
                ))
                // The issue date follows the number directly, because this layout has no passport
                // code field.
                fields.add(DateField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_DATE_OF_ISSUE,
                    label = context.getString(R.string.registration_form_field_passport_date_of_issue_hint),
                    hint = context.getString(R.string.registration_form_field_hint_passport_date_of_issue),
                    DateLimit.MAX_CURRENT_DATE
                ))
                // The issuer is plain text, validated for the service's country.
                fields.add(ValidatedField(
                    f = FieldType.PASSPORT_ISSUER,
                    label = context.getString(R.string.registration_form_field_passport_issuer_hint),
                    hint = context.getString(R.string.registration_form_field_hint_passport_issuer),
                    inputType = InputType.TYPE_CLASS_TEXT,
                    validator = ValidatorCreator.createValidator(context, FieldType.PASSPORT_ISSUER, service.country),
                ))
                // The where-lives checkable is the only address field in this layout.
                fields.add(CheckableField(
                    f = FieldType.WHERE_LIVES_ADDRESS,
                    label = context.getString(R.string.registration_form_field_where_lives_address),
                    checkboxLabel = context.getString(R.string.registration_form_field_where_lives_address_same_address),
                    hint = context.getString(R.string.registration_form_field_hint_address),
                    validator = ValidatorCreator.createValidator(context, FieldType.WHERE_LIVES_ADDRESS, service.country),
                ))
                fields.add(CategoryField(
                    label = context.getString(R.string.registration_form_category_documents_photos),
                ))
                // PASSPORT_PIC uses the single-page hint here, paired with the 2page hint on the
                // registration page image below.
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_PIC,
                    label = context.getString(R.string.registration_form_field_passport_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_1page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.PASSPORT_REGISTRATION_PAGE_PIC,
                    label = context.getString(R.string.registration_form_field_passport_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_2page),
                ))
                // The licence sides and selfie end the list, as in most photo sections.
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_1page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.DRIVER_LICENSE_BACKSIDE_PIC,
                    label = context.getString(R.string.registration_form_field_driver_license_photo_label),
                    hint = context.getString(R.string.registration_form_field_hint_2page),
                ))
                fields.add(ImageField(
                    dataHolder = this,
                    f = FieldType.SELFIE,
                    label = context.getString(R.string.registration_form_field_selfie_label),
                    hint = context.getString(R.string.registration_form_field_selfie_hint),
                ))
            }
            else -> {}
        }
    }

}
