package app.servers

import org.junit.Assert.assertEquals
import org.junit.Test

/** The built-in server list: rows without a host or a numeric TCP port are dropped, only five rows count. */
class ServerEndpointsTest {

    @Test
    fun dropsBadRowsDefaultsWeightAndReadsFiveRows() {
        System.setProperty("pult.servers", "a.test,7001,90;,7002,50;b.test,x,50;c.test,7003,heavy;d.test,7004,10;e.test,7005,10")
        val servers = ServerEndpoints.servers
        assertEquals(listOf("a.test", "c.test", "d.test"), servers.map { it.host })
        assertEquals(listOf(7001, 7003, 7004), servers.map { it.priority })
        assertEquals(listOf(90, 85, 10), servers.map { it.weight })
        assertEquals(setOf(443), servers.map { it.port }.toSet())
        assertEquals("a.test", ServerEndpoints.getDefault().host)
    }
}
