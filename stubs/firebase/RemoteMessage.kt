// Stand-in for Firebase's RemoteMessage (com.google.firebase.messaging): a push message's sender and data.
package com.google.firebase.messaging

class RemoteMessage(val from: String?, val data: MutableMap<String, String>)
