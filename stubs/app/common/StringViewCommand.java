// Stand-in for RxJava's single-thread scheduler (internal to the library), that app.provider.ModelHolder
// makes its one shared instance of: a scheduler kind (w7.m_2); nothing here calls into it.
package app.common;

import w7.m_2;

public final class StringViewCommand extends m_2 {
}
