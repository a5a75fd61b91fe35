/*
 * A view-scoped child of AppComponent built from ServiceModule; it declares no injection methods.
 */
package com.solmetec.turningpoint.injections.components

import com.solmetec.turningpoint.injections.ViewScope
import com.solmetec.turningpoint.injections.modules.ServiceModule
import dagger.Subcomponent

@ViewScope
@Subcomponent(modules = [ServiceModule::class])
interface ServiceComponent
