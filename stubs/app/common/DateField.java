// Stand-in for RxJava's new-thread scheduler (internal to the library), that app.provider.ServiceHolder
// makes its one shared instance of: a scheduler kind (w7.m_2); nothing here calls into it.
package app.common;

import w7.m_2;

public final class DateField extends m_2 {
}
