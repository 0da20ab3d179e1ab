/*
 * Shows a registration failure chosen by the ARG_ERROR argument. onCreateView clears the action
 * bar title and binds two buttons and two text views into a BubbleBinding. onViewCreated matches
 * the argument against ErrorType names and, for each case, sets the title and message text and
 * visibility, and the primary button's text, visibility and ScreenClickListener. A missing or
 * unknown argument falls back to an internal-error title with no message and no primary button. In
 * every case the secondary button becomes the call-center contact button.
 */
package app.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.camera.BubbleBinding
import app.utils.AppUtils
import com.bumptech.glide.d_2
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import tgf.pult.design.view.PultButton

class RegistrationErrorFragment : RegistrationBaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through a null-safe
     * call.
     */
    var binding: BubbleBinding? = null

    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "RegistrationErrorFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val activity = activity as? RegistrationDriverActivity
        // The title is cleared, so the error text in the layout is the only heading.
        activity?.supportActionBar?.setTitle("")

        val view = inflater.inflate(R.layout.fragment_registration_error, container, false)
        // missingId follows each lookup, so the throw names the first view that was absent.
        var missingId = 2131362875
        val firstButton = d_2.x(view, 2131362875) as PultButton?
        if (firstButton != null) {
            missingId = 2131362887
            val secondButton = d_2.x(view, 2131362887) as PultButton?
            if (secondButton != null) {
                missingId = 2131363412
                val firstTextView = d_2.x(view, 2131363412) as FontableTextView?
                if (firstTextView != null) {
                    missingId = 2131363536
                    val secondTextView = d_2.x(view, 2131363536) as FontableTextView?
                    if (secondTextView != null) {
                        val root = view as ConstraintLayout
                        binding = BubbleBinding(root, firstButton, secondButton, firstTextView, secondTextView, 14)
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed views while the fragment itself may live on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The match is on the exact, case-sensitive enum name: "Timeout" matches, while "timeout"
        // or a missing argument gives null. The plain let still runs on null, and find then finds
        // no name equal to null.
        val screen = arguments
            ?.getString("ARG_ERROR")
            .let { errorString ->
                ErrorType.values().find { it.name == errorString }
            }

        // Null means the argument was absent or unknown; the else branch then shows only the
        // internal-error title.
        if (screen != null) {
            when (screen) {
                // Timeout shows title, message and primary action, and the primary button gets
                // ScreenClickListener mode 1.
                ErrorType.Timeout -> {
                    (binding?.titleView as FontableTextView?)?.visibility = View.VISIBLE
                    (binding?.titleView as FontableTextView?)?.setText(R.string.registration_error_timeout_title)

                    (binding?.messageView as FontableTextView?)?.visibility = View.VISIBLE
                    (binding?.messageView as FontableTextView?)?.setText(R.string.registration_error_timeout_text)

                    (binding?.primaryButton as PultButton?)?.visibility = View.VISIBLE
                    (binding?.primaryButton as PultButton?)?.setText(R.string.registration_error_timeout_action)

                    (binding?.primaryButton as PultButton?)?.setOnClickListener(ScreenClickListener(this, 1))
                }
                // No network hides the message and labels the primary button as settings, with
                // ScreenClickListener mode 0.
                ErrorType.NetworkNotAvailable -> {
                    (binding?.titleView as FontableTextView?)?.visibility = View.VISIBLE
                    (binding?.titleView as FontableTextView?)?.setText(R.string.registration_error_network_not_available_title)

                    (binding?.messageView as FontableTextView?)?.visibility = View.GONE

                    (binding?.primaryButton as PultButton?)?.visibility = View.VISIBLE
                    (binding?.primaryButton as PultButton?)?.setText(R.string.action_settings)

                    (binding?.primaryButton as PultButton?)?.setOnClickListener(ScreenClickListener(this, 0))
                }
                // Registration in this region goes through the call center: title and message,
                // no primary action; the call-center button below stays.
                ErrorType.UT_THROUGH_OPERATOR -> {
                    (binding?.titleView as FontableTextView?)?.visibility = View.VISIBLE
                    (binding?.titleView as FontableTextView?)?.setText(R.string.registration_error_ut_through_operator_title)

                    (binding?.messageView as FontableTextView?)?.visibility = View.VISIBLE
                    (binding?.messageView as FontableTextView?)?.setText(R.string.registration_error_ut_through_operator_text)

                    (binding?.primaryButton as PultButton?)?.visibility = View.GONE
                }
                // An unsupported region shows only the title; the message and primary button are
                // hidden, and the call-center button set below remains.
                ErrorType.REGION_IS_NOT_SUPPORTED -> {
                    (binding?.titleView as FontableTextView?)?.visibility = View.VISIBLE
                    (binding?.titleView as FontableTextView?)?.setText(R.string.registration_error_region_is_not_supported_title)

                    (binding?.messageView as FontableTextView?)?.visibility = View.GONE
                    (binding?.primaryButton as PultButton?)?.visibility = View.GONE
                }
            }
        } else {
            (binding?.titleView as FontableTextView?)?.visibility = View.VISIBLE
            (binding?.titleView as FontableTextView?)?.setText(R.string.registration_error_internal)

            (binding?.messageView as FontableTextView?)?.visibility = View.GONE
            (binding?.primaryButton as PultButton?)?.visibility = View.GONE
        }

        (binding?.secondaryButton as PultButton?)?.setText(R.string.action_contact_with_callcenter)
        (binding?.secondaryButton as PultButton?)?.setOnClickListener(ScreenClickListener(this, 2))
    }
}
