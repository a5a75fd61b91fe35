package com.solmetec.turningpoint.testing

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.BackendServer
import com.google.android.material.textfield.TextInputLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * Runs the app the way the system would under Robolectric: starts activities from the intents the
 * app fires, keeps the main looper turning while background work (network, database, timers)
 * finishes, and finds and drives views by their id names. Used by the tests and by AppStart.
 */
class AppDriver {

    val app get() = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    /** The activity on top: the last started one that is not finishing. */
    val current: Activity?
        get() = controllers.map { it.get() }.lastOrNull { !it.isFinishing && !it.isDestroyed }

    /** Launches the activity the intent names (or the manifest resolves) and follows what it starts. */
    fun launch(intent: Intent): Activity? {
        start(intent)
        follow()
        return current
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        launch(intent.setClass(app, cls)) as T

    /** The launcher activity, with the given extras, as a tap on the app's icon starts it. */
    fun launchApp(extras: android.os.Bundle? = null): Activity? {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        extras?.let { intent.putExtras(it) }
        return launch(intent)
    }

    private fun start(intent: Intent) {
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)
            ?.activityInfo?.let { android.content.ComponentName(it.packageName, it.name) }
        val cls = component?.className?.let { runCatching { Class.forName(it) }.getOrNull() }
        if (cls == null || !Activity::class.java.isAssignableFrom(cls)) {
            // the system's permission dialog stays in the app; answerPermissions answers it
            if (intent.action?.endsWith("REQUEST_PERMISSIONS") != true) external += intent
            return
        }
        val running = controllers.firstOrNull { it.get().javaClass == cls && !it.get().isFinishing }
        val singleTask = app.packageManager.getActivityInfo(
            android.content.ComponentName(app, cls), 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
        if (running != null && singleTask) {
            // A singleTask activity already running gets the intent through onNewIntent and is
            // brought back on top, as the system does: the activities above it finish, and a
            // stopped one restarts first.
            controllers.drop(controllers.indexOf(running) + 1).forEach { it.get().finish() }
            if (!stateOf(running.get()).isAtLeast(Lifecycle.State.STARTED)) running.restart()
            running.newIntent(intent).resume()
            return
        }
        current?.let { previous ->
            // Only an activity still in front is paused and stopped; one already stopped stays so.
            val state = stateOf(previous)
            val controller = controllers.first { it.get() === previous }
            if (state.isAtLeast(Lifecycle.State.RESUMED)) controller.pause()
            if (state.isAtLeast(Lifecycle.State.STARTED)) controller.stop()
        }
        // A new task that clears the old one: every activity started before finishes.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) controllers.forEach { it.get().finish() }
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(cls as Class<Activity>, intent)
        controllers += controller
        controller.setup()
    }

    /** Where the activity is in its lifecycle (one that doesn't tell counts as in front). */
    private fun stateOf(activity: Activity) =
        (activity as? LifecycleOwner)?.lifecycle?.currentState ?: Lifecycle.State.RESUMED

    /** Intents the app fired that leave the app (browser, share sheet, settings), in order. */
    val external = mutableListOf<Intent>()

    /** Turns the looper, starts every activity the app asked for, and tears down finished ones. */
    fun follow() {
        repeat(50) {
            idle()
            val next = shadowOf(app).nextStartedActivity ?: run {
                // As the system does: the finished ones pause, the one below comes back
                // (onRestart, onStart, onResume), then the finished ones stop and are destroyed.
                val finished = controllers.filter { it.get().isFinishing && !it.get().isDestroyed }
                finished.forEach { if (stateOf(it.get()).isAtLeast(Lifecycle.State.RESUMED)) it.pause() }
                if (finished.isNotEmpty()) controllers.firstOrNull { it.get() === current }?.let { below ->
                    if (!stateOf(below.get()).isAtLeast(Lifecycle.State.STARTED)) below.restart()
                    if (!stateOf(below.get()).isAtLeast(Lifecycle.State.RESUMED)) below.resume()
                }
                finished.forEach {
                    if (stateOf(it.get()).isAtLeast(Lifecycle.State.STARTED)) it.stop()
                    it.destroy()
                }
                current?.let { top -> shadowOf(top).nextStartedActivity?.let { start(it); return@repeat } }
                return
            }
            if (next.action == Intent.ACTION_CHOOSER || next.action == Intent.ACTION_VIEW && next.data?.scheme?.startsWith("http") == true) {
                external += next
            } else {
                start(next)
            }
        }
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Turns the looper until the condition holds (the app's work runs on real threads). */
    fun waitUntil(timeoutMs: Long = 15000, what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            follow()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
            Thread.sleep(25)
        }
    }

    /** Lets the app run for the given real time, turning the looper. */
    fun run(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            follow()
            Thread.sleep(25)
        }
        follow()
    }

    /** The open dialogs, top first: dialog fragments' dialogs, then the other shown dialogs. */
    fun dialogs(): List<Dialog> {
        val result = mutableListOf<Dialog>()
        (current as? FragmentActivity)?.let { activity ->
            dialogFragments(activity.supportFragmentManager.fragments).forEach { d ->
                d.dialog?.takeIf { it.isShowing && it.window != null }?.let { result += it }
            }
        }
        ShadowDialog.getShownDialogs().filter { it.isShowing && it.window != null && it !in result }.reversed().forEach { result += it }
        return result
    }

    /** Roots to search, top first: open dialogs, then the current activity's window. */
    fun roots(): List<View> = dialogs().map { it.window!!.decorView }.distinct() + listOfNotNull(current?.window?.decorView)

    /** The system's Back: the top window takes it first (an open dialog), else the activity on top. */
    fun back() {
        dialogs().firstOrNull()?.onBackPressed() ?: current?.onBackPressed()
        follow()
    }

    private fun dialogFragments(fragments: List<Fragment>): List<DialogFragment> =
        fragments.flatMap { f ->
            (if (f is DialogFragment && f.isAdded) listOf(f) else emptyList()) +
                dialogFragments(if (f.isAdded) f.childFragmentManager.fragments else emptyList())
        }.reversed()

    fun idOf(name: String): Int {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        require(id != 0) { "No view id named $name" }
        return id
    }

    /** The view with that id name, in dialogs first: one on screen, else a shown one, else any. */
    fun view(name: String): View? {
        val found = roots().flatMap { withId(it, idOf(name)) }
        return found.firstOrNull { it.isShown && it.getGlobalVisibleRect(android.graphics.Rect()) }
            ?: found.firstOrNull { it.isShown } ?: found.firstOrNull()
    }

    private fun withId(v: View, id: Int): List<View> = (if (v.id == id) listOf(v) else emptyList()) +
        if (v is ViewGroup) (0 until v.childCount).flatMap { withId(v.getChildAt(it), id) } else emptyList()

    fun <T : View> viewAs(name: String): T = (view(name) ?: throw AssertionError("No view $name on ${describe()}")) as T

    fun click(name: String) {
        val v = viewAs<View>(name)
        check(v.isEnabled) { "$name is disabled" }
        v.performClick()
        follow()
    }

    /**
     * Taps the shown view that reads `text` (the whole text, else a part of it, in any case), or its
     * nearest clickable ancestor, top window first: a list row, a tab, a sheet's option. A row of a
     * ListView is picked as its item. Views on screen come before ones scrolled out of it; when none
     * reads it, the top window's list scrolls down, then up, as a user looks further, until one does.
     */
    fun tapText(text: String) {
        var match = findText(text)
        for (direction in listOf(1, -1)) {
            var scrolls = 0
            while (match == null && scrolls++ < 50) {
                val list = roots().firstOrNull()?.let { scrollable(it, direction) } ?: break
                list.scrollBy(0, direction * list.height / 2)
                follow()
                match = findText(text)
            }
        }
        var target: View = match ?: throw AssertionError("No text $text on ${describe()}")
        while (!target.isClickable && target.parent is View && target.parent !is AdapterView<*>) target = target.parent as View
        val list = target.parent as? AdapterView<*>
        if (!target.isClickable && list != null) {
            val position = list.getPositionForView(target)
            list.performItemClick(target, position, list.getItemIdAtPosition(position))
        } else {
            (if (target.isClickable) target else match).performClick()
        }
        follow()
    }

    /** The view that reads the text: as written, else in any case, else a part of it; views drawn on top first. */
    private fun findText(text: String): TextView? {
        val shown = roots().flatMap { textViews(it) }
        val onScreen = shown.filter { it.getGlobalVisibleRect(android.graphics.Rect()) }
        return (onScreen.filter { reachable(it) } + onScreen + shown).let { views ->
            views.firstOrNull { it.text.toString().trim() == text }
                ?: views.firstOrNull { it.text.toString().trim().equals(text, ignoreCase = true) }
                ?: views.firstOrNull { it.text.toString().contains(text, ignoreCase = true) }
        }
    }

    /** Whether a tap at the view's centre reaches it: no view drawn above it there has a background or takes taps. */
    private fun reachable(target: View): Boolean {
        val rect = android.graphics.Rect()
        if (!target.getGlobalVisibleRect(rect)) return false
        val onPath = { v: View -> generateSequence(target) { it.parent as? View }.any { it === v } }
        var v: View = target.rootView
        while (v !== target) {
            val group = v as? ViewGroup ?: return true
            val next = (group.childCount - 1 downTo 0).map { group.getChildAt(it) }.firstOrNull { child ->
                val bounds = android.graphics.Rect()
                child.isShown && child.getGlobalVisibleRect(bounds) && bounds.contains(rect.centerX(), rect.centerY()) &&
                    (onPath(child) || child.background != null || child.isClickable)
            } ?: return true
            if (!onPath(next)) return false
            v = next
        }
        return true
    }

    /** The first view on screen that can still scroll that way (1 down, -1 up). */
    private fun scrollable(v: View, direction: Int): View? = when {
        !v.isShown || !v.getGlobalVisibleRect(android.graphics.Rect()) -> null
        v.canScrollVertically(direction) -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { scrollable(v.getChildAt(it), direction) }.firstOrNull()
        else -> null
    }

    /** The shown text views, the ones drawn on top (later children) first. */
    private fun textViews(v: View): List<TextView> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v)
        v is ViewGroup -> (v.childCount - 1 downTo 0).flatMap { textViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Picks the first item of the open popup menu (the app's are appcompat popups) that matches; false when none is open or matches. */
    fun pickMenu(matches: (MenuItem) -> Boolean): Boolean {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val windows = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        val list = windows.reversed().asSequence().mapNotNull { menuList(it) }.firstOrNull() ?: return false
        val adapter = list.adapter
        val position = (0 until adapter.count).firstOrNull { matches(adapter.getItem(it) as MenuItem) } ?: return false
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position))
        follow()
        return true
    }

    private fun menuList(v: View): ListView? = when {
        v is ListView && v.adapter?.count ?: 0 > 0 && v.adapter.getItem(0) is MenuItem -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { menuList(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** Pulls the SwipeRefreshLayout with that id name to refresh: its spinner shows and its listener runs, as the gesture ends. */
    fun pull(name: String) {
        val layout = viewAs<SwipeRefreshLayout>(name)
        layout.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        follow()
    }

    fun type(name: String, text: String) {
        when (val v = viewAs<View>(name)) {
            is TextInputLayout -> v.editText!!.setText(text)
            is EditText -> v.setText(text)
            // a field inside a widget, such as a SearchView's
            else -> editTextIn(v)?.setText(text) ?: throw AssertionError("$name is not a text field")
        }
        follow()
    }

    private val answered = mutableListOf<Any>()

    private fun editTextIn(v: View): EditText? = when (v) {
        is EditText -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { editTextIn(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** Answers the latest permission request of the screen on top, as the system's dialog does; false when none is left unanswered. */
    fun answerPermissions(allow: Boolean): Boolean {
        val activity = current ?: return false
        val asked = shadowOf(activity).lastRequestedPermission?.takeIf { request -> answered.none { it === request } } ?: return false
        answered += asked
        val permissions = asked.requestedPermissions
        if (allow) shadowOf(app).grantPermissions(*permissions) else shadowOf(app).denyPermissions(*permissions)
        activity.onRequestPermissionsResult(asked.requestCode, permissions,
            IntArray(permissions.size) { if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        return true
    }

    /** A fix from the device's GPS (switched on). */
    fun fix(latitude: Double, longitude: Double) {
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude; it.longitude = longitude; it.time = System.currentTimeMillis()
        })
    }

    fun text(name: String): String = (viewAs<View>(name) as TextView).text.toString()

    /** All shown texts of the screen, dialogs included, for checks and for the start's log. */
    fun texts(): List<String> = roots().flatMap { collectTexts(it) }

    private fun collectTexts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { collectTexts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** "Activity [fragments]" of what is on screen. */
    fun describe(): String {
        val activity = current ?: return "(no activity)"
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.let { visible(it.fragments) }
            ?: emptyList()
        return activity.javaClass.simpleName + if (fragments.isEmpty()) "" else " " + fragments
    }

    private fun visible(fragments: List<Fragment>): List<String> = fragments
        .filter { it.isAdded && !it.isHidden && (it.view?.isShown == true || it is DialogFragment) }
        .flatMap { listOf(it.javaClass.simpleName) + visible(it.childFragmentManager.fragments) }

    /** Saves what the screen shows as a PNG. */
    fun screenshot(file: File) {
        val root = current?.window?.decorView ?: return
        file.parentFile?.mkdirs()
        val w = root.width.takeIf { it > 0 } ?: 1080
        val h = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        roots().filter { it !== root }.reversed().forEach { it.draw(canvas) }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        /**
         * The backend stand-in, started once per sandbox on a free loopback port; the app reads the
         * base URLs from these properties when it first builds its REST clients.
         */
        val backend: BackendServer by lazy {
            BackendServer.start(0).also {
                System.setProperty("tp.api.base", it.apiBase())
                System.setProperty("tp.web.base", it.webBase())
            }
        }
    }
}
