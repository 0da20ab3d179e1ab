package melvalio

/** What a paid shift is paid with, as the parser reads it from "srate"; one enum serves both names. */
typealias MelvaLioRate = BuyType
