package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.view.View
import app.di.AppComponentHolder
import app.mainprofile.MainProfileFragment
import app.mainprofile.OpenTordeRel
import app.settings.AppSettings
import app.ui.callbacks.Badge
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.torderel.TordeRelActivity
import testsupport.LocalDispatchServer
import testsupport.idleUntil

/**
 * What the profile tab reads from values other parts of the app keep: the self-check it opens,
 * the driver's level of the scores answer, and the priority factors of the priority answer.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileStoredValuesTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        /** The driver's settings: the drivers' rating (the league badge) on. */
        private const val SETTINGS = """{"status":1,"plt_sett":{"pltdre":1}}"""

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { fields ->
                when (fields["type"]) {
                    "settings" -> SETTINGS
                    // Read by ApiResponseParser2.parseScores: the level "_level" 2 is PRO. The app keeps
                    // the answer an hour, so it is GFMotivationTest's answer.
                    "get_gf_motivation" -> """{"status":1,"d":{"_level":2,"scores":{"rating_ap":10,"rating":20,"on_line":5}},""" +
                        """"s":{"scores_rating_ap":"1:30","scores_rating":"1:40","scores_on_line":"1:50","days_recalc":"1,4"}}"""
                    // Read by ApiResponseParser2.parseBonuses: rating 40 of 0..100, experience 25 of
                    // 0..50, AP rating 50 of 0..200 (115 of 350: 32%); bonus and car off.
                    "get_priority_data" -> """{"status":1,"sett":{"r_e":1,"r_l":0,"r_h":100,"e_e":1,"e_l":0,"e_h":50,""" +
                        """"ap_r_e":1,"ap_r_l":0,"ap_r_h":200},"r":{"pr":40},"exp":{"pr":25},"ap_r":{"p":50}}"""
                    else -> """{"status":1}"""
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @After
    fun logOut() {
        listOf("IS_REGISTERED", "TEMP_HAS_SUCCESSFULLY_LOGIN").forEach(AppSettings::remove)
    }

    /** The main screen's profile tab of a logged-in driver with [SETTINGS]. */
    private fun openProfile(): MainProfileFragment {
        AppSettings.setBoolean("TEMP_HAS_SUCCESSFULLY_LOGIN", true)
        AppSettings.setBoolean("IS_REGISTERED", true)
        server.logInDriverHere()
        val settings = AppComponentHolder.component().pultSettingsProvider.get()
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject(SETTINGS)), false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_profile
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.findFragmentByTag(Badge.PROFILE.name) as MainProfileFragment
    }

    @Test
    fun selfCheckFromTheProfileSendsSelfcheck() {
        val profile = openProfile()
        profile.viewModel.postEvent(OpenTordeRel)
        shadowOf(Looper.getMainLooper()).idle()
        val opened = generateSequence { shadowOf(profile.requireActivity()).nextStartedActivity }
            .first { it.component?.className == TordeRelActivity::class.java.name }
        Robolectric.buildActivity(TordeRelActivity::class.java, opened).setup()
        assertEquals("1", server.awaitRequest("photo_validator_get_state")["selfcheck"])
    }

    /** The scores answer's level 2 (PRO) gives the profile's league badge the PRO icon. */
    @Test
    fun scoresLevelGivesTheLeagueBadgeItsIcon() {
        server.logInDriverHere()
        val scores = Robolectric.buildActivity(GFMotivationActivity::class.java).setup().get()
        server.awaitRequest("get_gf_motivation")
        idleUntil { scores.binding.hintView.visibility == View.VISIBLE }
        val league = openProfile().viewBinding!!.league
        assertEquals(View.VISIBLE, league.visibility)
        assertEquals(R.drawable.ic_league_brand_2, shadowOf(league.compoundDrawables[0]).createdFromResId)
    }

    /** The loaded priority factors show in the profile's priority window; the factors turned off are hidden. */
    @Test
    fun priorityWindowShowsTheLoadedFactors() {
        val profile = openProfile()
        server.awaitRequest("get_priority_data")
        idleUntil { AppSettings.priorityTotal.getInt(0) == 115 }
        profile.viewBinding!!.priority.performClick()
        val window = profile.bannerController!!
        assertEquals("${profile.getString(R.string.priority_details_total)} 32% (115 ${profile.getString(R.string.priority_details_points)})", window.label1OrDateView!!.text.toString())
        assertEquals("${profile.getString(R.string.priority_details_driver_rating)} 40%", window.label2OrBodyView!!.text.toString())
        assertEquals("${profile.getString(R.string.priority_details_ap_rating)} 25%", (window.label3OrActionsLayout as android.widget.TextView).text.toString())
        assertEquals("${profile.getString(R.string.priority_details_experience)} 25%", (window.label4OrImagesLayout as android.widget.TextView).text.toString())
        assertEquals(View.GONE, window.label5OrDivider!!.visibility)
        assertEquals(View.GONE, window.label6OrFirstImage!!.visibility)
    }
}
