package com.calnevel.oktopos.utils

/** One step row of a barge trip: its title and the time it was done, if it was. */
class TripDetailEntry(val title: String, val desc: String?)
