package L5

/** How an in-app message was dismissed. */
enum class q_2 {
    AUTO,
}
