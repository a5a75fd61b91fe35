/*
 * Three states an app bar can be in: expanded, collapsed or idle.
 */
package com.solmetec.turningpoint.models

enum class AppBarStates {
    EXPANDED,
    COLLAPSED,
    IDLE
}
