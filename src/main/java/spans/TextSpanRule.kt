package spans

/** Applies [span] to every occurrence of each of [parts] in a text (see [SpannableTextBuilder]). */
class TextSpanRule(val parts: Array<String>, val span: Any)
