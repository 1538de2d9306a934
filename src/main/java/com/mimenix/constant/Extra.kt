/*
 * Holds string key constants named for a muscle and an athlete id.
 */
package com.mimenix.constant

object Extra {
    const val MUSCLE = "EXTRA_MUSCLE"
    const val ATHLETE_ID = "EXTRA_ATHLETE_ID"
}
