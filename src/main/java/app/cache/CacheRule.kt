package app.cache

/**
 * Правило валидации ответа перед кэшированием.
 *
 * @param expectedStatus  Ожидаемый status (поле "status" или "sts" в JSON). Кэш пишем только если равен.
 * @param requiredField   Имя поля, которое обязано присутствовать в ответе. Пусто — не проверяем.
 * @param key             Префикс ключа кэша.
 * @param ttlMillis       TTL записи в миллисекундах.
 */
class CacheRule(
    val key: String,
    val ttlMillis: Long,
    val expectedStatus: Int? = null,
    val requiredField: String? = null,
)
