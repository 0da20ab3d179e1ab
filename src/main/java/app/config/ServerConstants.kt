package app.config

/**
 * The server tables that ServerEndpoints reads, a row of host, priority and weight each. The
 * original build keeps its addresses hidden and they are not in the code, so here the setting
 * pult.servers ("host,priority,weight;...", default this machine) gives the main table and
 * pult.servers.additional the extra one. Rows the setting doesn't give are empty and get dropped.
 */
object ServerConstants {

    val IPCA: List<List<String>> = table("pult.servers", "127.0.0.1,443,85", 5)

    val IPCB: List<List<String>> = table("pult.servers.additional", "", 3)

    private fun table(setting: String, default: String, rows: Int): List<List<String>> {
        val given = (System.getProperty(setting) ?: default).split(';').filter { it.isNotBlank() }
            .map { row -> row.split(',').map { it.trim() } + listOf("", "", "") }
        return List(rows) { given.getOrElse(it) { listOf("", "", "") } }
    }
}
