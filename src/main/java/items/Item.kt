package items

/** An entry that a [app.util3.AppHelper2] is asked whether it supports; it reads nothing from it. */
interface Item
