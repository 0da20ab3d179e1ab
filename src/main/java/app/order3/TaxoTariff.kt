package app.order3

/** The taximeter tariff of a car price; [fixed] is the fixed price as sent, "-1" when none. */
class TaxoTariff {
    var fixed: String = "-1"
}
