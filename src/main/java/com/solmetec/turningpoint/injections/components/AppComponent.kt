/*
 * The root Dagger graph at singleton scope, built from six modules. It injects the application and
 * two broadcast receivers and creates the view and service subcomponents. Singleton bindings, such
 * as ViewModelFactory, are shared by everything this component and its children inject.
 */
package com.solmetec.turningpoint.injections.components

import com.solmetec.turningpoint.AndroidApp
import com.solmetec.turningpoint.features.download.DownloadBroadcastReceiver
import com.solmetec.turningpoint.injections.modules.AppModule
import com.solmetec.turningpoint.injections.modules.DataModule
import com.solmetec.turningpoint.injections.modules.FirebaseModule
import com.solmetec.turningpoint.injections.modules.PlayerModule
import com.solmetec.turningpoint.injections.modules.RetrofitModule
import com.solmetec.turningpoint.injections.modules.ServiceModule
import com.solmetec.turningpoint.injections.modules.ViewModelModule
import com.solmetec.turningpoint.injections.modules.ViewModule
import com.solmetec.turningpoint.utilities.NetworkBroadcastListener
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(
    modules = [AppModule::class, RetrofitModule::class, DataModule::class, ViewModelModule::class, PlayerModule::class, FirebaseModule::class]
)
interface AppComponent {

    fun inject(app: AndroidApp)
    /**
     * These overloads are chosen by the static parameter type, so each receiver class needs its
     * own method.
     */
    fun injectInto(broadcastReceiver: NetworkBroadcastListener)
    fun injectInto(broadcastReceiver: DownloadBroadcastReceiver)

    /**
     * Each plus call takes a module instance and returns a new child component that can use every
     * binding of this graph. ServiceModule and ViewModule are supplied here rather than in the
     * module list above.
     */
    fun plus(serviceModule: ServiceModule): ServiceComponent
    fun plus(viewModule: ViewModule): ViewComponent
}
