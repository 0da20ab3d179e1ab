/*
 * Client state carrying the NamedBase rows shown by the rating list.
 */
package app.rating.history

import app.data.error.NamedBase

data class Data(
        val statistic: List<NamedBase>
) : Client()
