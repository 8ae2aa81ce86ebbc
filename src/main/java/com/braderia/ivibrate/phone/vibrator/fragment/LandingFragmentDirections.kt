/*
 * Builds the NavDirections the landing screen passes to NavController.navigate: each companion
 * function wraps one action id in an ActionOnlyNavDirections, which carries no arguments. The
 * private constructor leaves the companion as the only entry.
 */
package com.braderia.ivibrate.phone.vibrator.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.braderia.ivibrate.phone.vibrator.R

/** The main screen's navigation actions of res/xml/nav_graph.xml. */
class LandingFragmentDirections private constructor() {
    companion object {
        /**
         * navigate throws IllegalArgumentException when the action id cannot be found from the
         * current destination.
         */
        fun landingToPatterns(): NavDirections = ActionOnlyNavDirections(R.id.landing_to_patterns)

        fun actionLandingFragmentToPlayFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_landingFragment_to_playFragment)

        fun landingToNavdrawer(): NavDirections = ActionOnlyNavDirections(R.id.landing_to_navdrawer)

        fun actionLandingFragmentToProFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_landingFragment_to_proFragment)

        fun actionLandingFragmentToMusicFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_landingFragment_to_musicFragment)

        fun actionLandingFragmentToTimerDialogFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_landingFragment_to_timerDialogFragment)
    }
}
