package testsupport

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * One throw-away certificate for 127.0.0.1 that this JVM trusts, shared by the tests that stand a
 * local HTTPS server in for the dispatch server: the JVM's default trust is read once, so every
 * such server must use the same certificate.
 */
object LocalTls {
    val context: SSLContext by lazy {
        val dir = File(System.getProperty("java.io.tmpdir"), "pult-test-tls-" + System.nanoTime()).apply { mkdirs(); deleteOnExit() }
        val keys = File(dir, "server.p12").apply { deleteOnExit() }
        val pass = "secret".toCharArray()
        ProcessBuilder(
            File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", "local",
            "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
            "-validity", "2", "-storetype", "PKCS12", "-keystore", keys.path, "-storepass", "secret"
        ).redirectErrorStream(true).start().apply { inputStream.readBytes() }.waitFor()
        val keyStore = KeyStore.getInstance("PKCS12").apply { FileInputStream(keys).use { load(it, pass) } }
        val trust = File(dir, "trust.p12").apply { deleteOnExit() }
        KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("local", keyStore.getCertificate("local"))
            FileOutputStream(trust).use { store(it, pass) }
        }
        System.setProperty("javax.net.ssl.trustStore", trust.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "secret")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, pass) }
        SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
    }
}
