package app.coroutines3

/** How the driver signs in. The ordinal is stored as the last used sign-in type. */
enum class LoginType {
    PHONE_NUMBER,
    NICK_NAME
}
