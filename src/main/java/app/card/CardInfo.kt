package app.card

/**
 * place_holder is only a constructor parameter, so it is never stored.
 */
class CardInfo(val id: String, val number: String, val last_four_digits: String, place_holder: String)
