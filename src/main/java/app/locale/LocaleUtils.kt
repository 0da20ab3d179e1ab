/*
 * Decides which language the app uses and builds contexts whose resources use that language.
 * resolveLanguage first checks the saved SETTINGS_APP_LANGUAGE value, then the context's first
 * configured locale. It maps the chosen code through fromCode, which returns DEFAULT_LANGUAGE for
 * any code with no matching entry. getLocale, currentLanguage and the other getters all go through
 * resolveLanguage. applyLanguage and createLocaleContext turn the saved code into a configuration
 * context, and warmUpWebView does a one-time WebView creation before applying that language.
 */
package app.locale

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.webkit.WebView
import app.build.AppFlavor
import app.build.BuildVariantConfig
import app.settings.AppSettings
import ru.seltetia.android.pult.application.PultApp
import java.util.LinkedHashSet
import java.util.Locale

object LocaleUtils {
   /**
    * Set before the WebView attempt, so a failed attempt is not retried for the rest of the
    * process.
    */
   var webViewInitialized=false
   /**
    * The TAPPY flavor defaults to EN and every other flavor defaults to RU.
    */
   val DEFAULT_LANGUAGE: SoundsManifest = if (BuildVariantConfig.variant ==AppFlavor.TAPPY) SoundsManifest.EN else SoundsManifest.RU
   fun resolveLanguage(context: Context?): SoundsManifest {
      if (context != null) {
         val savedLanguage =
            AppSettings.getString("SETTINGS_APP_LANGUAGE", null)
         // A saved value wins even when it matches no entry: a saved "xx" yields DEFAULT_LANGUAGE,
         // even if the device locale is a supported one.
         return this.fromCode(
            savedLanguage
               ?: (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) context.getResources().getConfiguration().getLocales()[0]
               else context.getResources().getConfiguration().locale).language
         )
      } else {
         // Without a context, the saved setting is ignored and the JVM default locale is used,
         // which createLocaleContext may have changed earlier.
         return this.fromCode(Locale.getDefault().language)
      }
   }
   fun currentLanguage():SoundsManifest {
      val appContext= PultApp.appContext
      return resolveLanguage(PultApp.context)
   }
   fun getLocale(context:Context?=PultApp.context):Locale {
      if (context==null) return Locale(DEFAULT_LANGUAGE.code)
      return Locale(resolveLanguage(context).code)
   }
   /** The app's language as [context] resolves it. */
   fun currentLocale(context:Context?=PultApp.context):SoundsManifest = resolveLanguage(context)
   /** The locale of the app's current language. */
   fun getCurrent():Locale = getLocale()
   fun fromCode(code:String):SoundsManifest {
      // The input is lowercased with the root locale, so "EN" matches an entry whose code is "en".
      return SoundsManifest.values().firstOrNull{it.code==code.lowercase(Locale.ROOT)} ?: this.DEFAULT_LANGUAGE
   }
   fun createLocaleContext(context:Context, language:String):Context {
      val locale=Locale(language)
      // This also changes the process-wide default locale, not only the returned context.
      Locale.setDefault(locale)
      val resources=context.getResources()
      val configuration=Configuration(resources.getConfiguration())
      return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         // The chosen locale comes first, followed by the system locales.
         val locales=LinkedHashSet<Locale>()
         // LinkedHashSet keeps insertion order and drops duplicates: choosing ru on a device with
         // system locales [en, ru] gives [ru, en].
         locales.add(locale)
         val defaultLocales=LocaleList.getDefault()
         for (i in 0 until defaultLocales.size()) {
            locales.add(defaultLocales[i])
         }
         val localeArray=locales.toTypedArray()
         configuration.setLocales(LocaleList(*localeArray))
         context.createConfigurationContext(configuration)
      } else {
         configuration.setLocale(locale)
         context.createConfigurationContext(configuration)
      }
   }
   fun warmUpWebView(context:Context) {
      if (!webViewInitialized) {
         webViewInitialized=true
         try {
            WebView(context).destroy()
            // The context this returns is discarded, so only the Locale.setDefault side effect
            // remains; any exception here is swallowed.
            applyLanguage(context)
         } catch (unused:Exception) { }
      }
   }
   fun applyLanguage(context:Context):Context {
      val string= AppSettings.getString("SETTINGS_APP_LANGUAGE",null)
      // When the setting is missing or empty, the given context is returned unchanged.
      return if (string==null||string.length==0) context else createLocaleContext(context, string)
   }
}
