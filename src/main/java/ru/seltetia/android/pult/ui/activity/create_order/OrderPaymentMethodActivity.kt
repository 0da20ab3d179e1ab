/*
 * Lets the user choose an order's payment method and, optionally, split the amount between two
 * methods. onCreate builds the view binding, copies the intent extras into fields of the Moxy
 * presenter, builds the PaymentMethod rows, and then drives the screen through the presenter's
 * view state, which calls back into the OrderPaymentMethodView methods below. The binding and
 * adapter are created in onCreate, and every view method reads them. The Done menu item checks the
 * presenter's fields and then either shows the minimum amount, returns the chosen methods and
 * second price as the activity result, or closes. A companion flag records whether an instance
 * sits between onStart and onStop.
 */
package ru.seltetia.android.pult.ui.activity.create_order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.materialswitch.MaterialSwitch

import G.f_2

import app.base.BaseMvpActivity
import app.common2.ErrorInfo
import app.coroutine.PultSettings
import app.utils.AppUtils
import app.di.AppComponentHolder
import app.di3.DeviceUtils
import app.dispatch3.UiActionDispatcher
import app.mvp.view.OrderPaymentMethodView
import app.nav.BindingHolder
import app.order.handlers.PaymentFocusListener
import app.order.handlers.PaymentMethod
import app.order.handlers.PaymentSelectAllAction
import app.order.handlers.PaymentTextWatcher
import app.rating.history.MultiViewAdapter
import app.ui.callbacks.InsetsPaddingListener
import app.ui.callbacks.ViewActionListener
import app.util4.AppHelpers
import app.util4.DecimalInputFilter
import app.util4.PriceFormatter2
import app.util4.Toaster
import work.scheduling.WindowUtils

import androidx.recyclerview.widget.LinearLayoutManager

import moxy.presenter.InjectPresenter

import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.OrderPaymentMethodPresenter
import ru.seltetia.android.pult.ui.view.FontableTextView

/**
 * Implements OrderPaymentMethodView, so every screen change the presenter's view state issues
 * lands in one of the overrides below.
 */
class OrderPaymentMethodActivity : BaseMvpActivity(3), OrderPaymentMethodView {

    /**
     * Moxy fills this field through the generated OrderPaymentMethodActivity$$PresentersBinder;
     * onCreate then reads and writes its fields directly.
     */
    @InjectPresenter
    lateinit var presenter: OrderPaymentMethodPresenter

    /**
     * Assigned in onCreate from the app component; its currency price precision configures both
     * price input filters.
     */
    lateinit var pultSettings: PultSettings
    /**
     * Assigned once in onCreate from the checked lookups; every view method reads it, so none may
     * run before that.
     */
    lateinit var binding: BindingHolder
    /**
     * Null until onCreate creates it, which is why showPaymentMethods and setPaymentRange check it
     * before touching rows.
     */
    var adapter: MultiViewAdapter? = null

    var pendingTitle: String? = null
    var pendingSubtitle: String? = null

    /**
     * Set to true by setPaymentFlag just before it replaces the first price field's text; this
     * class never clears it.
     */
    var isPayment1Changed = false
    /**
     * Set to true by setPaymentEnabled just before it replaces the second price field's text; this
     * class never clears it.
     */
    var isPayment2Changed = false
    /** Text of each price field before its last edit, kept by PaymentTextWatcher. */
    var lastFirstText: String? = null
    var lastSecondText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passing false lays the content out edge to edge, so insets have to be handled on the
        // root view itself.
        WindowUtils.setDecorFitsSystemWindows(window, false)

        pultSettings = AppComponentHolder.getComponent().pultSettingsProvider.get()

        // Inflated with no parent and not attached; setContentView attaches it below, and the root
        // must be a LinearLayout for the cast.
        val rootView = layoutInflater.inflate(R.layout.activity_order_payment_method, null, false)
        val layout = rootView as LinearLayout
        // Look up every required view; the id of the first missing one is reported
        binding = run {
            // Assigned on exactly one failing branch; a successful path returns from run before
            // the throw is reached.
            val missingViewId: Int
            val textReceiptSum = d_2.x(rootView, R.id.textReceiptSum) as TextView?
            if (textReceiptSum != null) {
                val fontableTextView = d_2.x(rootView, R.id.textReceiptSumName) as FontableTextView?
                if (fontableTextView != null) {
                    val editText = d_2.x(rootView, R.id.inputMinAmount) as EditText?
                    if (editText != null) {
                        val textSplitChanged = d_2.x(rootView, R.id.textSplitChanged) as TextView?
                        if (textSplitChanged != null) {
                            val fontableTextView2 = d_2.x(rootView, R.id.textTipSumName) as FontableTextView?
                            if (fontableTextView2 != null) {
                                val editText2 = d_2.x(rootView, R.id.inputTipAmount) as EditText?
                                if (editText2 != null) {
                                    val recyclerView = d_2.x(rootView, R.id.recyclerView) as RecyclerView?
                                    if (recyclerView != null) {
                                        val materialSwitch = d_2.x(rootView, R.id.switchSplitPayments) as MaterialSwitch?
                                        if (materialSwitch != null) {
                                            val linearLayout = d_2.x(rootView, R.id.splitPaymentsContainer) as LinearLayout?
                                            if (linearLayout != null) {
                                                val view = d_2.x(rootView, R.id.splitError) as View?
                                                if (view != null) {
                                                    val linearLayout2 = d_2.x(rootView, R.id.splitDetails) as LinearLayout?
                                                    if (linearLayout2 != null) {
                                                        val materialToolbar = d_2.x(rootView, R.id.toolbar) as MaterialToolbar?
                                                        if (materialToolbar != null) {
                                                            val appBarLayout = d_2.x(rootView, R.id.appBar) as AppBarLayout?
                                                            if (appBarLayout != null) {
                                                                // Only reached when every lookup returned non-null;
                                                                // BindingHolder takes the views positionally, so
                                                                // their order must match its constructor.
                                                                return@run BindingHolder(layout, textReceiptSum, fontableTextView, editText, textSplitChanged, fontableTextView2, editText2, recyclerView, materialSwitch, linearLayout, view, linearLayout2, materialToolbar)
                                                            } else {
                                                                missingViewId = R.id.appBar
                                                            }
                                                        } else {
                                                            missingViewId = R.id.toolbar
                                                        }
                                                    } else {
                                                        missingViewId = R.id.splitDetails
                                                    }
                                                } else {
                                                    missingViewId = R.id.splitError
                                                }
                                            } else {
                                                missingViewId = R.id.splitPaymentsContainer
                                            }
                                        } else {
                                            missingViewId = R.id.switchSplitPayments
                                        }
                                    } else {
                                        missingViewId = R.id.recyclerView
                                    }
                                } else {
                                    missingViewId = R.id.inputTipAmount
                                }
                            } else {
                                missingViewId = R.id.textTipSumName
                            }
                        } else {
                            missingViewId = R.id.textSplitChanged
                        }
                    } else {
                        missingViewId = R.id.inputMinAmount
                    }
                } else {
                    missingViewId = R.id.textReceiptSumName
                }
            } else {
                missingViewId = R.id.textReceiptSum
            }
            // Turns the numeric id into its resource name so the exception message names the
            // missing view, for example ru.seltetia.android.pult:id/toolbar.
            val missingId = rootView.resources.getResourceName(missingViewId)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        setContentView(binding.root)
        AppUtils.logActivityScreen(this, "OrderPaymentMethodActivity")
        f_2.p(binding.root, InsetsPaddingListener(this, 23))
        // The toolbar becomes the action bar, so the menu from onCreateOptionsMenu and the up
        // arrow appear on it.
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar
        actionBar?.setTitle(R.string.PM_split_payment)
        val actionBar2 = supportActionBar
        actionBar2?.setDisplayHomeAsUpEnabled(true)
        adapter = MultiViewAdapter(this, UiActionDispatcher(this, 27))
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
        binding.recyclerView.setAdapter(adapter)
        // Change animations are turned off because setPaymentRange redraws single rows with
        // notifyItemChanged, which would otherwise cross-fade each changed row.
        val animator = binding.recyclerView.getItemAnimator()
        if (animator is SimpleItemAnimator) {
            (animator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        binding.splitPaymentsContainer.setOnClickListener(ViewActionListener(this, 10))
        binding.payment1Price.setOnFocusChangeListener(PaymentFocusListener(this, 0))
        binding.payment2Price.setOnFocusChangeListener(PaymentFocusListener(this, 1))
        // Decimal places come from the configured currency; with no currency the precision falls
        // back to 0.
        val pricePrecision = pultSettings.getSettingsOrDefault().currency?.pricePrecision ?: 0
        binding.payment1Price.setFilters(arrayOf<InputFilter>(DecimalInputFilter(pricePrecision)))
        binding.payment2Price.setFilters(arrayOf<InputFilter>(DecimalInputFilter(pricePrecision)))
        // Filters are set first, so the watchers only ever see text that DecimalInputFilter has
        // already accepted.
        binding.payment1Price.addTextChangedListener(PaymentTextWatcher(this, 0))
        binding.payment2Price.addTextChangedListener(PaymentTextWatcher(this, 1))
        // Both currency labels get the currency icon from the DeviceUtils settings; a missing
        // instance or currency leaves them blank.
        val currentSettings = DeviceUtils.instance
        val currentSettings2 = currentSettings?.getSettingsOrDefault()
        val currentCurrencyName = currentSettings2?.currency?.icon ?: ""
        binding.currencyIcon.setText(currentCurrencyName)
        val currentSettings3 = DeviceUtils.instance
        val currentSettings4 = currentSettings3?.getSettingsOrDefault()
        val currentCurrencyName2 = currentSettings4?.currency?.icon ?: ""
        binding.currencyName.setText(currentCurrencyName2)
        val intent = intent
        val paymentMethods = presenter.methodList
        // The first method comes from EXTRA_PAYMENT_METHOD, or 0 when the extra or the intent is
        // absent.
        presenter.visibleCount = intent?.getIntExtra("EXTRA_PAYMENT_METHOD", 0) ?: 0
        // Edit mode restores the rest of an earlier choice: the second method (-1 when none), the
        // amounts and the flags that lock parts of the screen.
        if (intent != null && intent.getBooleanExtra("EXTRA_IS_EDIT_ORDER", false)) {
            presenter.isLoading = true
            presenter.selectedMethod = intent.getIntExtra("EXTRA_PAYMENT_METHOD2", -1)
            // From here on, maxVisible holds the minimum price, firstPosition the second payment's
            // price and lastPosition the order price; onOptionsItemSelected compares them.
            presenter.maxVisible = intent.getIntExtra("EXTRA_MIN_PRICE1", 0)
            presenter.firstPosition = intent.getIntExtra("EXTRA_PAYMENT2_PRICE", 0)
            presenter.lastPosition = intent.getIntExtra("EXTRA_ORDER_PRICE", 0)
            presenter.isEnabled = intent.getBooleanExtra("EXTRA_HARD_TURN_ON_SPLIT", false)
            presenter.isDialogShown = intent.getBooleanExtra("EXTRA_PM1_DONT_EDITABLE_BOOL", false)
            presenter.isExpanded = intent.getBooleanExtra("EXTRA_EDIT_PAYMENTS_DISABLED", false)
            presenter.isUpdating = intent.getBooleanExtra("EXTRA_EDIT_PRICE_RANGE_DISABLED", false)
        }
        // In edit mode the types come from getPaymentTypesFor with both restored methods;
        // otherwise getPaymentTypes with no arguments supplies them.
        val paymentTypes = if (presenter.isLoading) {
            AppHelpers.getPaymentTypesFor(presenter.visibleCount, presenter.selectedMethod)
        } else {
            AppHelpers.getPaymentTypes()
        }
        // Cleared first because the presenter may outlive a recreated activity, and refilling
        // without this would append the types again.
        paymentMethods.clear()
        val mutableList = ArrayList<PaymentMethod>()
        for (paymentType in paymentTypes) {
            // The second argument is false for the current first method when isDialogShown is set,
            // and false for every other type when isExpanded is set.
            mutableList.add(PaymentMethod(paymentType, if (paymentType == presenter.visibleCount) {
                !presenter.isDialogShown
            } else {
                !presenter.isExpanded
            }))
        }
        paymentMethods.addAll(mutableList)
        // With zero or one type the screen finishes at once without setting a result, so the
        // caller sees RESULT_CANCELED.
        if (paymentMethods.size <= 1) {
            presenter.getViewState().close()
        } else {
            // Edit mode shows the split container and its changed label; otherwise
            // showSplitPaymentsError hides both.
            if (presenter.isLoading) {
                presenter.getViewState().showSplitPayments()
            } else {
                presenter.getViewState().showSplitPaymentsError()
            }
            presenter.getViewState().showPaymentMethods(paymentMethods)
            // Split turns on when a second method exists or split is forced, and the order price
            // is positive; for example second method 2 with order price 1500 turns it on, but
            // order price 0 never does.
            if ((presenter.selectedMethod != -1 || presenter.isEnabled) && presenter.lastPosition > 0) {
                presenter.isScrollRestorePending = true
                // The switch and both price fields stay editable unless isUpdating, read from
                // EXTRA_EDIT_PRICE_RANGE_DISABLED, is set.
                presenter.getViewState().setPaymentOptions(true, !presenter.isUpdating)
                presenter.applyScrollPosition()
            }
            // Runs in every multi-type case, so both name labels and the row highlights match the
            // current methods.
            presenter.getViewState().setPaymentRange(presenter.visibleCount, presenter.selectedMethod)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.menu_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == R.id.action_done) {
            val firstPosition = presenter.firstPosition
            // With no active split (flag off, no second method, or a second price that is not
            // positive), only the first method is returned, paired with -1 and 0.
            if (!presenter.isScrollRestorePending || presenter.selectedMethod == -1 || firstPosition <= 0) {
                val visibleCount = presenter.visibleCount
                // A first method of -1 means nothing was picked, so the screen closes without a
                // result.
                if (visibleCount != -1) {
                    presenter.getViewState().showPaymentSplit(presenter.visibleCount, -1, 0)
                } else {
                    presenter.getViewState().close()
                }
            } else {
                // The first method's share is the order price minus the second price; for example
                // order 1000, second 900 and minimum 200 give 100 < 200, so the minimum is shown
                // and the screen stays open.
                if (presenter.lastPosition - firstPosition < presenter.maxVisible) {
                    presenter.getViewState().showPaymentAmount(presenter.maxVisible)
                } else {
                    val visibleCount = presenter.visibleCount
                    if (visibleCount == -1) {
                        presenter.getViewState().close()
                    } else {
                        // The share meets the minimum, so both methods and the second price go
                        // back to the caller.
                        presenter.getViewState().showPaymentSplit(presenter.visibleCount, presenter.selectedMethod, firstPosition)
                    }
                }
            }
        } else {
            // Any other item, including the up arrow, finishes without setting a result.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Writes the amount into the first price field as text from PriceFormatter2 with showCurrency
     * off, then runs PaymentSelectAllAction on the main thread after 150 ms.
     */
    override fun setPaymentFlag(flag: Int, visible: Boolean) {
        isPayment1Changed = true
        val priceFormatter = PriceFormatter2(flag)
        binding.payment1Price.setText(priceFormatter.apply { showCurrency = false }.format())
        AppUtils.runOnMainDelayed(150L, PaymentSelectAllAction(this, 2))
    }

    /**
     * Copies the rows into the adapter's own list and redraws them all; before onCreate creates
     * the adapter this does nothing.
     */
    override fun showPaymentMethods(list: List<PaymentMethod>) {
        val adapter = this.adapter
        if (adapter != null) {
            val data = adapter.items
            data.clear()
            data.addAll(list)
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Formats the minimum with its currency symbol and shows it in an error toast;
     * onOptionsItemSelected calls it when the first share is too small.
     */
    override fun showPaymentAmount(amount: Int) {
        val priceFormatter = PriceFormatter2(amount)
        val formattedAmount = priceFormatter.formatWithSymbol()
        val message = getString(R.string.create_order_payment3, formattedAmount)
        Toaster.showError(this, message)
    }

    /**
     * Same as setPaymentFlag but for the second price field, running PaymentSelectAllAction with a
     * different code after the same 150 ms.
     */
    override fun setPaymentEnabled(maxAmount: Int, isEnabled: Boolean) {
        isPayment2Changed = true
        val priceFormatter = PriceFormatter2(maxAmount)
        binding.payment2Price.setText(priceFormatter.apply { showCurrency = false }.format())
        AppUtils.runOnMainDelayed(150L, PaymentSelectAllAction(this, 0))
    }

    override fun close() {
        finish()
    }

    /**
     * The result uses the same extra keys onCreate reads, so the caller can pass the values back
     * in unchanged for edit mode.
     */
    override fun showPaymentSplit(paymentMethod1: Int, paymentMethod2: Int, payment2Price: Int) {
        val intent = Intent()
        intent.putExtra("EXTRA_PAYMENT_METHOD", paymentMethod1)
        intent.putExtra("EXTRA_PAYMENT_METHOD2", paymentMethod2)
        intent.putExtra("EXTRA_PAYMENT2_PRICE", payment2Price)
        // A second method of -1 with a price of 0 means no split.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun setPaymentRange(paymentMethod1: Int, paymentMethod2: Int) {
        // A method of -1 shows three dots instead of a name.
        binding.payment1Name.setText(if (paymentMethod1 != -1) AppHelpers.getPaymentNameFor(this, paymentMethod1) else "...")
        binding.payment2Name.setText(if (paymentMethod2 != -1) AppHelpers.getPaymentNameFor(this, paymentMethod2) else "...")
        val adapter = this.adapter
        if (adapter != null) {
            @Suppress("UNCHECKED_CAST")
            val items = adapter.items as List<PaymentMethod>
            // Rows whose selection state changes and have to be redrawn
            val oldFirstIndex = if (adapter.selectedMethod1 != paymentMethod1 && adapter.selectedMethod1 != -1) {
                items.indexOfFirst { it.id == adapter.selectedMethod1 }
            } else {
                -1
            }
            // For example, moving selectedMethod1 from 3 to 5 redraws the rows for ids 3 and 5; an
            // unchanged method gives -1 for both indexes, so no row redraws.
            val newFirstIndex = if (adapter.selectedMethod1 != paymentMethod1 && paymentMethod1 != -1) {
                items.indexOfFirst { it.id == paymentMethod1 }
            } else {
                -1
            }
            val oldSecondIndex = if (adapter.selectedMethod2 != paymentMethod2 && adapter.selectedMethod2 != -1) {
                items.indexOfFirst { it.id == adapter.selectedMethod2 }
            } else {
                -1
            }
            val newSecondIndex = if (adapter.selectedMethod2 != paymentMethod2 && paymentMethod2 != -1) {
                items.indexOfFirst { it.id == paymentMethod2 }
            } else {
                -1
            }
            // The new selection is stored before notifying, so the rows being rebound read the new
            // methods.
            adapter.selectedMethod1 = paymentMethod1
            adapter.selectedMethod2 = paymentMethod2
            // indexOfFirst gives -1 for an id not in the list, so such an id is skipped just like
            // an unchanged one.
            if (oldFirstIndex >= 0) {
                adapter.notifyItemChanged(oldFirstIndex)
            }
            if (newFirstIndex >= 0) {
                adapter.notifyItemChanged(newFirstIndex)
            }
            if (oldSecondIndex >= 0) {
                adapter.notifyItemChanged(oldSecondIndex)
            }
            if (newSecondIndex >= 0) {
                adapter.notifyItemChanged(newSecondIndex)
            }
        }
    }

    /**
     * One flag locks the switch and both price fields together; the details section is hidden
     * whenever split is off.
     */
    override fun setPaymentOptions(isSplitPayment: Boolean, isPaymentEnabled: Boolean) {
        binding.switchSplitPayments.setChecked(isSplitPayment)
        binding.switchSplitPayments.setEnabled(isPaymentEnabled)
        binding.splitDetails.setVisibility(if (isSplitPayment) View.VISIBLE else View.GONE)
        binding.payment1Price.setEnabled(isPaymentEnabled)
        binding.payment2Price.setEnabled(isPaymentEnabled)
        adapter?.notifyDataSetChanged()
    }

    override fun showSplitPayments() {
        binding.splitPaymentsContainer.setVisibility(View.VISIBLE)
        binding.splitChanged.setVisibility(View.VISIBLE)
    }

    override fun showSplitPaymentsError() {
        binding.splitPaymentsContainer.setVisibility(View.GONE)
        binding.splitChanged.setVisibility(View.GONE)
    }

    override fun showSelectedCard(error: ErrorInfo) {
        Toaster.showErrorDetails(this, error)
    }

    override fun onStart() {
        super.onStart()
        // Stays true from onStart until the matching onStop.
        isActive = true
    }

    override fun onStop() {
        super.onStop()
        isActive = false
    }

    /**
     * Shared by every instance of the activity, so other code can read it without a reference to
     * one.
     */
    companion object {
        var isActive = false
            /**
             * Only this class can change it, through onStart and onStop.
             */
            private set

        // The same flag under the names other screens read.
        val isStarted: Boolean
            get() = isActive

        val started: Boolean
            get() = isActive
    }
}
