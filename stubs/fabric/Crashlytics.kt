// Stand-in for Crashlytics (com.crashlytics.android): a Fabric kit that sends no crash reports.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
