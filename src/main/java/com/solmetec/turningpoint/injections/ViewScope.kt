/*
 * A Dagger scope annotation carried by the ServiceComponent and ViewComponent subcomponents.
 */
package com.solmetec.turningpoint.injections

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ViewScope
