// Stand-in for Firebase's topic subscriptions (a Google server): installed by the start and the tests.
package com.solmetec.turningpoint.features.home.profile

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Keeps the subscribed topics instead of sending them to Firebase. */
@Implements(FirebaseMessaging::class)
class TopicsStandIn {
    @Implementation
    protected fun subscribeToTopic(topic: String): Task<Void> {
        topics += topic
        return Tasks.forResult(null)
    }

    @Implementation
    protected fun unsubscribeFromTopic(topic: String): Task<Void> {
        topics -= topic
        return Tasks.forResult(null)
    }

    companion object {
        val topics = mutableSetOf<String>()
    }
}
