package ru.seltetia.android.pult.ui.screens.registration

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import android.widget.GridView
import androidx.recyclerview.widget.RecyclerView
import app.crypto.CryptoUtils
import app.di.AppComponentHolder
import app.driver2.ResponseParser
import app.form.DateField
import app.form.DriverRegistrationForm
import app.form.FieldType
import app.form.ImageField
import app.form.RegistrationForm
import app.form2.CardViewHolder
import app.form2.DropdownViewHolder
import app.form2.IconFieldViewHolder
import app.form2.InputViewHolder
import app.form2.TextFieldViewHolder
import app.maps.util.AppType
import app.maps.util.Country
import app.registration.RegistrationCodeFragment
import app.registration.ErrorType
import app.registration.RegistrationCountrySelectionFragment
import app.registration.RegistrationErrorFragment
import app.registration.RegistrationFormFragment
import app.registration.SelectServiceFragment
import app.registration.StatusFragment
import app.settings.AppSettings
import com.google.android.material.datepicker.MaterialDatePicker
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Base64
import java.util.Calendar
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.EnterActivity
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import testsupport.LocalDispatchServer
import testsupport.findText
import testsupport.texts

/**
 * Driver registration from the login screen: country step, service step, the city request to the
 * server, then the SMS code and the driver's form sent to the server; the car's form sent likewise.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {

    /** The app's component outlives a test in the sandbox; its registration data starts as a new driver's. */
    @Before
    fun newDriver() {
        AppComponentHolder.getOrNull()?.dataHolderProvider?.get()?.apply {
            country = null; service = null; cityId = -1; login = null; password = null
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun RegistrationDriverActivity.step() = supportFragmentManager.findFragmentById(binding.container.id)

    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
    }

    /** Lays the list out and taps its first row, as the driver does. */
    private fun tapFirstRow(list: RecyclerView) {
        layOut(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    /** The login screen's register button; returns the intent it starts. */
    private fun pressRegister(): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        val enter = Robolectric.buildActivity(EnterActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        enter.findViewById<View>(R.id.register_button).performClick()
        return shadowOf(enter).nextStartedActivity
    }

    /** Opens registration, taps the first country and confirms it. */
    private fun chooseCountry(intent: Intent): Pair<RegistrationDriverActivity, Country> {
        val reg = Robolectric.buildActivity(RegistrationDriverActivity::class.java, intent).setup().get()
        idle()
        val countryStep = reg.step()
        assertTrue("country step shown, not $countryStep", countryStep is RegistrationCountrySelectionFragment)
        countryStep as RegistrationCountrySelectionFragment
        val list = countryStep.binding!!.recyclerView as RecyclerView
        assertEquals(DriverRegistrationForm.supportedServices.map { it.country }.distinct().size, list.adapter!!.itemCount)
        // Each row's flag is its country's: the regional letters of KZ and KG.
        layOut(list)
        val rows = (0 until list.adapter!!.itemCount).associate {
            val row = (list.findViewHolderForAdapterPosition(it) as CardViewHolder).binding
            row.flagText.text.toString() to row.nameText.text.toString()
        }
        assertEquals("Казахстан", rows["\uD83C\uDDF0\uD83C\uDDFF"])
        assertEquals("Киргизия", rows["\uD83C\uDDF0\uD83C\uDDEC"])
        tapFirstRow(list)
        val chosen = countryStep.countryAdapter!!.recyclerView as Country
        countryStep.binding!!.primaryButton!!.performClick()
        idle()
        return reg to chosen
    }

    @Test
    fun registerButtonOpensCountryListAndChosenCountryLeadsToServiceStep() {
        val next = pressRegister()
        assertEquals(RegistrationDriverActivity::class.java.name, next.component!!.className)
        val (reg, chosen) = chooseCountry(next)
        assertTrue(DriverRegistrationForm.supportedServices.any { it.country == chosen })

        val serviceStep = reg.step()
        assertTrue("service step shown, not $serviceStep", serviceStep is SelectServiceFragment)
        assertEquals(chosen, reg.presenter.dataHolder.country)
        assertEquals(chosen.code, serviceStep!!.requireArguments().getString("ARG_COUNTRY_CODE"))
    }

    @Test
    fun chosenServiceSendsTheCityLookupAndARefusalShowsRegistrationThroughTheOperator() {
        server.logInDriverHere()
        val (reg, _) = chooseCountry(Intent(RuntimeEnvironment.getApplication(), RegistrationDriverActivity::class.java))
        val serviceStep = reg.step() as SelectServiceFragment
        tapFirstRow(serviceStep.binding!!.list as RecyclerView)
        serviceStep.binding!!.button!!.performClick()
        idle()
        val service = reg.presenter.dataHolder.service
        assertNotNull("a service is stored", service)
        assertEquals(service!!.alias, server.awaitRequest("pult_ut_get_city_id")["service"])
        settle()
        assertEquals(-1, reg.presenter.dataHolder.cityId)
        val step = reg.step()
        assertTrue("a refused lookup shows its error, not $step", step is RegistrationErrorFragment)
        assertEquals(ErrorType.UT_THROUGH_OPERATOR.name, step!!.requireArguments().getString("ARG_ERROR"))
    }

    /** Each service's form has its fields; t's (ordinal 23) drops the work group, F's (43) leaves the taxi licence optional. */
    @Test
    fun everyServiceGetsTheFieldsOfItsForm() {
        val reg = Robolectric.buildActivity(RegistrationDriverActivity::class.java).setup().get()
        val form = { service: AppType -> DriverRegistrationForm(service, reg, reg.presenter.dataHolder) {}.fields }
        for (service in DriverRegistrationForm.supportedServices) {
            assertTrue("$service's form", form(service).any { it.type == FieldType.FIRST_NAME })
            assertTrue("$service's car form", service in RegistrationForm.supportedCityTypes)
        }
        val t = form(AppType.t).map { it.type }
        assertTrue(FieldType.PASSPORT_CODE in t && FieldType.COMPANY_OR_OWN_CAR !in t && FieldType.FRANCHAIZING_ID !in t)
        assertEquals(false, form(AppType.F).first { it.type == FieldType.TAXI_LICENSE_NUMBER }.required)
    }

    /** Runs the main looper a second of its clock, the time the presenters' answers take to come back. */
    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }

    /** Types [text] into the form row of field [type], as the driver does. */
    private fun RegistrationFormFragment.typeInto(type: FieldType, text: String) {
        val list = binding!!.recyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        val row = adapter!!.items!!.indexOfFirst { it.type == type }
        (list.findViewHolderForAdapterPosition(row) as TextFieldViewHolder).inputLayout.editText!!.setText(text)
    }

    /** Taps the photo row of field [type], takes the camera in the source dialog, and the camera hands back a photo holding [type]'s name. */
    private fun RegistrationFormFragment.takePhoto(type: FieldType) {
        layOut(binding!!.recyclerView)
        val row = adapter!!.items!!.indexOfFirst { it.type == type }
        (binding!!.recyclerView.findViewHolderForAdapterPosition(row) as IconFieldViewHolder).inputLayout.editText!!.performClick()
        findText(ShadowDialog.getLatestDialog().window!!.decorView, "OK")!!.performClick()
        val camera = shadowOf(requireActivity()).nextStartedActivityForResult
        assertEquals(FotoapparatActivity::class.java.name, camera.intent.component!!.className)
        val photo = File.createTempFile(type.name, ".jpg").apply { writeText(type.name) }
        shadowOf(requireActivity()).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("EXTRA_RESULT", "RESULT_OK")
            .putExtra("RESULT_FILE_PATH", photo.path).putExtra("RESULT_THUMB_BITMAP", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    /** Picks [choice] from the choices that the select row of field [type] lists, as its drop-down does; returns what it lists. */
    private fun RegistrationFormFragment.pick(type: FieldType, choice: String): List<Any?> {
        layOut(binding!!.recyclerView)
        val row = adapter!!.items!!.indexOfFirst { it.type == type }
        val view = (binding!!.recyclerView.findViewHolderForAdapterPosition(row) as DropdownViewHolder).autoCompleteView!!
        view.setText(choice, false)
        return (0 until view.adapter.count).map { view.adapter.getItem(it) }
    }

    @Test
    fun confirmedPhoneLeadsToTheFormWhichSendsTheTypedFields() {
        AppComponentHolder.getAppComponent().dataHolderProvider.get().apply { country = AppType.x.country; service = AppType.x; cityId = 7 }
        server.logInDriverHere()
        val reg = Robolectric.buildActivity(RegistrationDriverActivity::class.java).setup().get()
        idle()
        val codeStep = (reg.step() as RegistrationCodeFragment).requireView()
        codeStep.findViewById<EditText>(R.id.phone_edit).setText("9161234567")
        codeStep.findViewById<View>(R.id.second_button).performClick()
        assertEquals("7", server.awaitRequest("pult_ut_generate_sms")["city"])
        codeStep.findViewById<EditText>(R.id.code_edit).setText("4321")
        codeStep.findViewById<View>(R.id.secondary_button).performClick()
        assertEquals("4321", server.awaitRequest("pult_ut_activate")["code"])
        assertEquals("7", server.awaitRequest("pult_ut_get_status")["city"])
        settle()

        val form = reg.step() as RegistrationFormFragment
        form.typeInto(FieldType.SECOND_NAME, "Петров")
        form.typeInto(FieldType.FIRST_NAME, "Иван")
        form.typeInto(FieldType.PATRONYMIC_NAME, "Ильич")
        // The status answer's choices: gender and partner list them and send the picked one's key.
        assertEquals(listOf("Мужской", "Женский"), form.pick(FieldType.GENDER, "Женский"))
        assertEquals(listOf("Парк Север", "Парк Юг"), form.pick(FieldType.FRANCHAIZING_ID, "Парк Юг"))
        // Three photos into three fields, the source dialog being built once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val photos = listOf(FieldType.DRIVER_LICENSE_PIC, FieldType.DRIVER_LICENSE_BACKSIDE_PIC, FieldType.SELFIE)
        photos.forEach { form.takePhoto(it) }
        // The birth date comes from a picker dialog: given to its field.
        form.adapter!!.items!!.filterIsInstance<DateField>().single().calendar = Calendar.getInstance().apply { set(1990, 4, 17) }
        form.binding!!.submitButton.performClick()
        server.awaitRequest("pult_ut_gen_crypto_keys")
        val upload = server.awaitRequest("pult_ut_upload_data")
        assertEquals("79161234567", upload["phone"])
        assertEquals("k7", upload["k"])
        // The key agreed for the answer B = 1 is the digest of 1.
        val data = CryptoUtils.decryptBase64(CryptoUtils.md5Hex("1"), upload["data"]!!)!!
        assertTrue(data, data.contains("\"Петров\"") && data.contains("\"Иван\"") && data.contains("\"Ильич\""))
        assertTrue(data, data.contains("{\"id\":5,\"d\":\"2\"}") && data.contains("{\"id\":24,\"d\":\"32\"}"))
        for (photo in photos) {
            val sent = "{\"id\":${photo.id},\"d\":\"${Base64.getEncoder().encodeToString(photo.name.toByteArray())}\""
            assertTrue("$photo's own photo in $data", data.contains(sent))
        }
        settle()
        assertTrue("sent application shows its status, not ${reg.step()}", reg.step() is StatusFragment)
        assertTrue(texts(reg.step()!!.requireView()).contains("Анкета водителя на проверке"))
    }

    /** The registration opened by a logged-in driver, past its code step with [phone] and the code 4321. */
    private fun confirmPhone(phone: String): RegistrationDriverActivity {
        server.logInDriverHere()
        val reg = Robolectric.buildActivity(RegistrationDriverActivity::class.java).setup().get()
        idle()
        val codeStep = (reg.step() as RegistrationCodeFragment).requireView()
        codeStep.findViewById<EditText>(R.id.phone_edit).setText(phone)
        codeStep.findViewById<View>(R.id.second_button).performClick()
        server.awaitRequest("pult_ut_generate_sms")
        codeStep.findViewById<EditText>(R.id.code_edit).setText("4321")
        codeStep.findViewById<View>(R.id.secondary_button).performClick()
        server.awaitRequest("pult_ut_get_status")
        return reg
    }

    /** The phone confirmed by its code is the one the driver's description gives (its last three digits). */
    @Test
    fun confirmedPhoneIsTheDriversPhoneNumber() {
        AppComponentHolder.getAppComponent().dataHolderProvider.get().apply { country = AppType.x.country; service = AppType.x; cityId = 7 }
        confirmPhone("9161234568")
        val parser = AppComponentHolder.getAppComponent().socketProvider.get() as ResponseParser
        assertEquals("568", parser.apiResponseParser2.buildDriverJson(JSONObject()).getString("driver_phone_number"))
    }

    /**
     * s's form (ordinal 15) holds the licence's valid-to date: its picker takes next month's first day, and the form is sent,
     * from a phone with a messaging token, each id once: the licence's two fields apart from the token's and the build's 20 and 21.
     */
    @Test
    fun licenceValidToDatePickedAfterTodayLetsTheFormBeSent() {
        AppComponentHolder.getAppComponent().dataHolderProvider.get().apply { country = AppType.s.country; service = AppType.s; cityId = 7 }
        AppSettings.notificationMessagingToken.setString("token-1")
        val reg = confirmPhone("9161234569")
        settle()
        val form = reg.step() as RegistrationFormFragment
        mapOf(FieldType.SECOND_NAME to "Петров", FieldType.FIRST_NAME to "Иван", FieldType.PATRONYMIC_NAME to "Ильич", FieldType.INN to "123456789012",
            FieldType.REGISTRATION_ADDRESS to "Москва", FieldType.DRIVER_LICENSE_NUMBER to "77AB1234").forEach { (type, text) -> form.typeInto(type, text) }
        for (field in form.adapter!!.items!!) if (field is ImageField) field.text = File.createTempFile("pic", ".jpg").apply { writeText("pic") }.path
        layOut(form.binding!!.recyclerView)
        val row = form.adapter!!.items!!.indexOfFirst { it.type == FieldType.DRIVER_LICENSE_VALID_TO_DATE }
        (form.binding!!.recyclerView.findViewHolderForAdapterPosition(row) as InputViewHolder).inputLayout!!.editText!!.performClick()
        idle()
        val picker = (form.childFragmentManager.findFragmentByTag("datePickerDialog") as MaterialDatePicker<*>).requireDialog().window!!.decorView
        picker.findViewById<View>(R.id.month_navigation_next).performClick()
        settle()
        val day = LocalDate.now(ZoneOffset.UTC).plusMonths(1).withDayOfMonth(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        val months = picker.findViewById<RecyclerView>(R.id.mtrl_calendar_months)
        val grid = (0 until months.childCount).map { months.getChildAt(it).findViewById<GridView>(R.id.month_grid) }.first { g -> (0 until g.count).any { g.adapter.getItem(it) == day } }
        val cell = (0 until grid.count).first { grid.adapter.getItem(it) == day }
        grid.performItemClick(grid.getChildAt(cell - grid.firstVisiblePosition), cell, 0)
        picker.findViewById<View>(R.id.confirm_button).performClick()
        assertEquals(day, form.adapter!!.items!!.filterIsInstance<DateField>().single().calendar?.timeInMillis)
        form.binding!!.submitButton.performClick()
        val data = CryptoUtils.decryptBase64(CryptoUtils.md5Hex("1"), server.awaitRequest("pult_ut_upload_data")["data"]!!)!!
        assertTrue(data, data.contains("{\"id\":${FieldType.DRIVER_LICENSE_VALID_TO_DATE.id},"))
        val ids = JSONObject(data).getJSONArray("data").let { sent -> (0 until sent.length()).map { sent.getJSONObject(it).getInt("id") } }
        assertEquals(data, ids.distinct(), ids)
        assertTrue(data, data.contains("{\"id\":${FieldType.DRIVER_LICENSE_NUMBER.id},\"d\":\"77AB1234\"}") && data.contains("{\"id\":20,\"d\":\"token-1\"}"))
    }

    @Test
    fun carFormOpenedFromTheProfileSendsTheCarsFields() {
        server.logInDriverHere()
        val intent = Intent(RuntimeEnvironment.getApplication(), RegistrationAutoActivity::class.java)
            .putExtra("extra_is_internal_ut", true).putExtra("extra_city_id", 7).putExtra("extra_service", AppType.x as Parcelable).putExtra("extra_internal_check_status", true)
        val reg = Robolectric.buildActivity(RegistrationAutoActivity::class.java, intent).setup().get()
        assertEquals("7", server.awaitRequest("pult_ut_get_auto_status")["city"])
        settle()
        val form = reg.supportFragmentManager.findFragmentById(reg.binding.container.id) as RegistrationFormFragment
        form.typeInto(FieldType.AUTO_LICENSE_PLATE_NUMBER, "А123ВС77")
        for (field in form.adapter!!.items!!) if (field is ImageField) field.text = "/tmp/car.jpg"
        form.binding!!.submitButton.performClick()
        val upload = server.awaitRequest("pult_ut_upload_auto_data")
        assertEquals("7", upload["city"])
        assertTrue(upload["data"], upload["data"]!!.contains("\"А123ВС77\""))
        settle()
        assertTrue(reg.supportFragmentManager.findFragmentById(reg.binding.container.id) is StatusFragment)
    }

    companion object {
        /** Started before the app's first HTTPS call, so that the JVM trusts its certificate. */
        lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { f ->
                when (f["type"]) {
                    "pult_ut_get_status", "pult_ut_get_auto_status" -> """{"status":1,"ch":-1,"sel_data":{"5":[{"k":"1","v":"Мужской"},{"k":"2","v":"Женский"}],"24":[{"k":"31","v":"Парк Север"},{"k":"32","v":"Парк Юг"}]}}"""
                    "pult_ut_gen_crypto_keys" -> """{"B":"1","key_id":"k7","key_ttl":3600}"""
                    "pult_ut_get_city_id" -> """{"status":0}"""
                    else -> """{"status":1}"""
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }
}
