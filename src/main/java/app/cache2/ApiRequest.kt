package app.cache2

/**
 * Identifies a cacheable request for [DetailsCache]: which entry it reads and writes, and how
 * long that entry stays fresh.
 */
interface ApiRequest
