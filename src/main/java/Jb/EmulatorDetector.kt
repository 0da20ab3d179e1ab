package Jb

import android.os.Build

/**
 * Describes the emulator traits of the device for the error report.
 */
object EmulatorDetector {

    /**
     * One line for each emulator trait the build values show, naming the value that matched;
     * empty on a device with none.
     */
    @JvmStatic
    val debugInfo: String
        get() {
            val builder = StringBuilder()
            fun check(matched: Boolean, name: String, value: String?) {
                if (matched) {
                    builder.append(name).append('=').append(value).append('\n')
                }
            }
            val fingerprint = Build.FINGERPRINT ?: ""
            val model = Build.MODEL ?: ""
            val hardware = Build.HARDWARE ?: ""
            check(fingerprint.startsWith("generic") || fingerprint.startsWith("unknown"), "FINGERPRINT", fingerprint)
            check(
                model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for"),
                "MODEL",
                model
            )
            check((Build.MANUFACTURER ?: "").contains("Genymotion"), "MANUFACTURER", Build.MANUFACTURER)
            check(
                (Build.BRAND ?: "").startsWith("generic") && (Build.DEVICE ?: "").startsWith("generic"),
                "BRAND/DEVICE",
                "${Build.BRAND}/${Build.DEVICE}"
            )
            check(Build.PRODUCT == "google_sdk", "PRODUCT", Build.PRODUCT)
            check(hardware.contains("goldfish") || hardware.contains("ranchu"), "HARDWARE", hardware)
            return builder.toString()
        }
}
