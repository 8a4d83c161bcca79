// Stand-in for Firebase's instance id (com.google.firebase.iid): answers token look-ups only once a token was delivered.
package com.google.firebase.iid

import android.app.Activity

class InstanceIdResult(val token: String)

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

class Task<T>(private val result: T?) {
    fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<T>): Task<T> {
        if (result != null) listener.onSuccess(result)
        return this
    }
}

class FirebaseInstanceId private constructor() {
    internal var token: String? = null

    val instanceId: Task<InstanceIdResult>
        get() = Task(token?.let { InstanceIdResult(it) })

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
