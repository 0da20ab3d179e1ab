package ru.seltetia.android.pult.ui.screens.rating.client

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.base.BaseActivity
import app.driverprofile2.ProfilePagerAdapter
import app.nav.ActivityBinding2
import app.orders.main.PageSelectedListener
import app.ui.insets.InsetsPaddingFunction
import app.util.AppUtils
import insets.InsetsUtils
import ru.seltetia.android.pult.R

/**
 * The driver's rating from clients, in two pages: the rating itself (0) and its history (1). The
 * page that is selected loads; the others are told they were left.
 */
class ClientRatingDetailsActivity : BaseActivity(true) {

    lateinit var binding: ActivityBinding2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBinding2.inflate(layoutInflater, R.layout.activity_client_rating_details)
        setContentView(binding.root)

        AppUtils.logActivityScreen(this, "ClientRatingDetailsActivity")
        InsetsUtils.setOnApplyWindowInsetsListener(binding.root, InsetsPaddingFunction(this, 20))

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.title_rating)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.pager.adapter = ProfilePagerAdapter(this, supportFragmentManager)
        val pageSelected = PageSelectedListener(this, 2)
        binding.pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pageSelected.onPageSelected(position)
            }
        })
        binding.tabLayout.setupWithViewPager(binding.pager)
    }

    /** Whether [fragment] is the page shown now. */
    fun isCurrentFragment(fragment: Fragment): Boolean {
        // A fragment that is not in the list gives -1, which never matches currentItem.
        return supportFragmentManager.fragments.indexOf(fragment) == binding.pager.currentItem
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
