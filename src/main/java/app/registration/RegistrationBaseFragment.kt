package app.registration

import ui.base.BaseFragment

/** A step of the driver registration shown inside the registration activity. */
abstract class RegistrationBaseFragment : BaseFragment()
