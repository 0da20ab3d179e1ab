/*
 * Builds the spoken announcement of a waiting time and posts it on the event bus. A total in
 * minutes is split into hours and minutes. Each part is voiced as numeral sounds followed by a
 * unit word in the matching plural form. The whole list is framed by an opening phrase and a
 * closing phrase. Before numerals or plural forms are chosen, the language is narrowed according
 * to the build flavor.
 */
package app.sound

import app.build.AppFlavor
import app.build.BuildVariantConfig
import app.locale.LocaleUtils
import app.locale.SoundsManifest
import app.utils.AppUtils
import events.EventBus
import events.SoundPlayEvent
import kotlin.math.pow

/** Платное ожидание — озвучка длительности: PAID_WAITING_IS, часы, минуты, ORDER_COST_RECALCULATED. */
object PriteNiaSounds {

    /**
     * The language is narrowed the way SoundRepository.resolveLanguage does it, except that EN
     * input stays EN in every flavor. English uses the generic digit sound for any n. Other
     * languages replace only 1 and 2 with unit-specific sounds.
     */
    fun pickNumeralSound(n: Int, inLang: SoundsManifest, unit: TimeUnitKind): AnalyticsEvent? {
        val lang: SoundsManifest = when {
            inLang == SoundsManifest.EN -> SoundsManifest.EN
            BuildVariantConfig.variant == AppFlavor.AUTOFLOT -> SoundsManifest.RU
            BuildVariantConfig.variant == AppFlavor.TAPPY -> {
                when (inLang) {
                    SoundsManifest.RU, SoundsManifest.AZ, SoundsManifest.UK -> inLang
                    else -> SoundsManifest.EN
                }
            }
            // EN was already caught by the first branch, so this branch matches only TH.
            inLang == SoundsManifest.TH || inLang == SoundsManifest.EN -> SoundsManifest.EN
            else -> SoundsManifest.RU
        }
        if (lang == SoundsManifest.EN) {
            return AnalyticsEvent.findDigitType(n)
        }
        // For example, n=2 with MINUTE gives minute2Sound, and n=2 with HOUR gives hour2Sound.
        if (n == 1 || n == 2) {
            return when (unit) {
                TimeUnitKind.HOUR -> if (n == 1) hour1Sound else hour2Sound
                else -> if (n == 1) minute1Sound else minute2Sound
            }
        }
        return AnalyticsEvent.findDigitType(n)
    }

    /**
     * English picks oneForm only for n == 1 and manyForm for everything else. Other languages
     * follow a last-digit rule that treats the teens as exceptions.
     */
    fun pickPluralForm(inLang: SoundsManifest, n: Int, k: PluralSound): CachedSound {
        val lang: SoundsManifest = when {
            inLang == SoundsManifest.EN -> SoundsManifest.EN
            BuildVariantConfig.variant == AppFlavor.AUTOFLOT -> SoundsManifest.RU
            BuildVariantConfig.variant == AppFlavor.TAPPY -> {
                when (inLang) {
                    SoundsManifest.RU, SoundsManifest.AZ, SoundsManifest.UK -> inLang
                    else -> SoundsManifest.EN
                }
            }
            inLang == SoundsManifest.TH || inLang == SoundsManifest.EN -> SoundsManifest.EN
            else -> SoundsManifest.RU
        }
        if (lang == SoundsManifest.EN) {
            return if (n == 1) k.oneForm else k.manyForm
        }

        // Worked cases: 21 gives oneForm, 11 gives manyForm, 23 and 22 give fewForm, 12 and 13
        // give manyForm (n100 falls in 12..14), and 5 gives manyForm.
        val n10 = n % 10
        val n100 = n % 100
        return when {
            n10 == 1 && n100 != 11 -> k.oneForm
            n10 in 2..4 && (n100 < 12 || n100 >= 15) -> k.fewForm
            else -> k.manyForm
        }
    }

    /**
     * Values 1..20 get a single numeral. Larger values are split into hundreds, tens and units,
     * and zero components are skipped. For example, 110 becomes 100 and 10. Values of 0 or below
     * give an empty list. Values of 1000 and above keep everything above the tens as one part, so
     * 1234 becomes 1200, 30 and 4.
     */
    fun numberSounds(n: Int, lang: SoundsManifest, unit: TimeUnitKind): ArrayList<Sound> {
        val parts = ArrayList<Sound>()
        if (n in 1..20) {
            pickNumeralSound(n, lang, unit)?.let { parts.add(it.sound) }
            return parts
        }
        // Разбиение 123 → 100+20+3
        var rest = n
        // Trace for 123: base 100 gives part 100 and rest 23. Base 10 gives part 20 and rest 3.
        // Base 1 gives part 3.
        for (pow in 2 downTo 0) {
            val base = 10.0.pow(pow).toInt()
            if (rest < base) continue
            val part = rest - (rest % base)
            if (part <= 0) continue
            rest -= part
            pickNumeralSound(part, lang, unit)?.let { parts.add(it.sound) }
        }
        return parts
    }

    /**
     * Example: 125 minutes gives h=2 and m=5. Hours produce the numerals for 2 and then the hours
     * plural form. Minutes produce the numerals for 5 and then the minutes plural form. A zero
     * part is left out, so a total of 0 plays only the two framing phrases.
     */
    fun playPriteNiaTime(totalMinutes: Int) {
        val lang = LocaleUtils.currentLanguage()
        val items = ArrayList<Sound>()
        val (h, m) = totalMinutes / 60 to totalMinutes % 60

        if (h > 0) {
            items.addAll(numberSounds(h, lang, TimeUnitKind.HOUR))
            // If hoursPlural is null, the unit word is left out but the numerals still play.
            hoursPlural?.let { items.add(pickPluralForm(lang, h, it)) }
        }
        if (m > 0) {
            items.addAll(numberSounds(m, lang, TimeUnitKind.MINUTE))
            minutesPlural?.let { items.add(pickPluralForm(lang, m, it)) }
        }

        // The opening phrase is inserted at index 0 only after the number parts have been
        // collected.
        items.add(0, AnalyticsEvent.PAID_WAITING_IS.sound)
        items.add(AnalyticsEvent.ORDER_COST_RECALCULATED.sound)
        AppUtils.log("SoundUtils", "play_paid_waiting_time $lang h=$h m=$m")
        EventBus.post(SoundPlayEvent(items, null, true))
    }

    /**
     * Overrides used by pickNumeralSound for 1 and 2 outside English. Hours reuse the plain
     * digits, while minutes have their own forms.
     */
    val hour1Sound = AnalyticsEvent.DIGIT_1
    val hour2Sound = AnalyticsEvent.DIGIT_2
    val minute1Sound = AnalyticsEvent._1_minute
    val minute2Sound = AnalyticsEvent._2_minute
    /**
     * The as? cast yields null when the event's sound is not a PluralSound.
     */
    val hoursPlural: PluralSound? = AnalyticsEvent._hours_plural.sound as? PluralSound
    val minutesPlural: PluralSound? = AnalyticsEvent._minutes_plural.sound as? PluralSound
}
