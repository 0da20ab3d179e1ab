package app.order.adapter

/** A row of the rating history list: a date header or a rated time slot. */
abstract class RatingListItem
