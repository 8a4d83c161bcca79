/*
 * Checks two prompts. The first is the auto-start permission dialog that LoginActivity and
 * MainActivity show on certain device makers; the second is the login prompt in
 * LoginDialogActivity. The vendors map pairs each manufacturer string with the settings screen the
 * app opens. install registers those screens with the shadow package manager. prompt sets
 * Build.MANUFACTURER by reflection before starting a screen, and it returns only a dialog that is
 * both new and showing. Either dialog button sets AUTO_PERMISSION, and while it is set no dialog
 * appears, so the tests reset it between prompts.
 */
package com.telmelio.luminousnewheights

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.view.View
import com.telmelio.luminousnewheights.activities.LoginActivity
import com.telmelio.luminousnewheights.activities.LoginDialogActivity
import com.telmelio.luminousnewheights.activities.MainActivity
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.utilities.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.FileOutputStream

class PromptsTest : AppTest() {

    /**
     * The keys are matched exactly against Build.MANUFACTURER; the second test shows that other
     * letter cases get no prompt.
     */
    private val vendors = mapOf(
        "xiaomi" to ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
        "oppo" to ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
        "vivo" to ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
        "Letv" to ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"))

    /**
     * addActivityIfNotPresent makes each screen resolvable, which the app needs before it offers
     * the prompt.
     */
    private fun install(vararg screens: ComponentName) {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        screens.forEach { pm.addActivityIfNotPresent(it) }
    }

    /** Starts [screen] on a device made by [maker]; returns the dialog it newly showed, or null. */
    private fun prompt(screen: Class<out Activity>, maker: String): Pair<Activity, Dialog?> {
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", maker)
        // The dialog is compared by identity, so one left from an earlier prompt is not taken for
        // a new one.
        val before = ShadowDialog.getLatestDialog()
        val activity = Robolectric.buildActivity(screen).setup().get()
        return activity to ShadowDialog.getLatestDialog()?.takeIf { it !== before && it.isShowing }
    }

    private fun shot(dialog: Dialog, name: String) {
        val v = dialog.window!!.decorView
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
        // FileOutputStream does not create directories, so target/screenshots must already exist.
        FileOutputStream("target/screenshots/$name.png").use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun Dialog.tap(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun autoStartPromptOnVendorDevices() {
        install(vendors.getValue("xiaomi"), vendors.getValue("oppo"))
        val (login, dialog) = prompt(LoginActivity::class.java, "xiaomi")
        shot(dialog!!, "autostart_prompt")
        // Cancel still sets AUTO_PERMISSION and opens no screen.
        dialog.tap(R.id.cancelTV)
        assertFalse(dialog.isShowing)
        assertTrue(Prefs.getBoolean(Constant.AUTO_PERMISSION, false))
        assertNull(shadowOf(login).nextStartedActivity)
        // With the flag set, the same maker gets no second dialog.
        assertNull(prompt(LoginActivity::class.java, "xiaomi").second)

        Prefs.putBoolean(Constant.AUTO_PERMISSION, false)
        val (main, dialog2) = prompt(MainActivity::class.java, "oppo")
        // Grant sets the flag and opens the settings screen paired with that maker.
        dialog2!!.tap(R.id.grantTV)
        assertTrue(Prefs.getBoolean(Constant.AUTO_PERMISSION, false))
        assertEquals(vendors["oppo"], shadowOf(main).nextStartedActivity.component)
    }

    @Test
    fun autoStartPromptMatchesVendorExactlyAndNeedsItsScreen() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        for (screen in listOf(LoginActivity::class.java, MainActivity::class.java)) {
            // All vendor screens are removed first, so a matching maker without an installed
            // screen must get no dialog.
            vendors.values.forEach { pm.removeActivity(it) }
            assertNull(prompt(screen, "xiaomi").second)
            for ((maker, component) in vendors) {
                // Only the current maker's screen is installed, so the started component shows the
                // right screen was chosen.
                vendors.values.forEach { pm.removeActivity(it) }
                install(component)
                val (activity, dialog) = prompt(screen, maker)
                dialog!!.tap(R.id.grantTV)
                assertEquals(component, shadowOf(activity).nextStartedActivity.component)
                // The flag is reset before and after the cancel check, so each prompt starts with
                // it unset.
                Prefs.putBoolean(Constant.AUTO_PERMISSION, false)
                prompt(screen, maker).second!!.tap(R.id.cancelTV)
                assertTrue(Prefs.getBoolean(Constant.AUTO_PERMISSION, false))
                Prefs.putBoolean(Constant.AUTO_PERMISSION, false)
            }
            install(*vendors.values.toTypedArray())
            // All screens are installed, yet other letter cases and an unlisted maker get no
            // prompt, so the match is exact.
            for (maker in listOf("Xiaomi", "OPPO", "letv", "samsung")) assertNull(maker, prompt(screen, maker).second)
        }
    }

    @Test
    fun loginPromptForwardsToLoginOrCloses() {
        // The VIA and MSG_WITH extras must be passed on to LoginActivity unchanged.
        val intent = Intent().putExtra(Constant.VIA, Constant.FEED).putExtra("MSG_WITH", "3")
        val prompt = Robolectric.buildActivity(LoginDialogActivity::class.java, intent).setup().get()
        screenshot(prompt, "login_prompt")
        prompt.findViewById<View>(R.id.loginnowTV).performClick()
        val login = shadowOf(prompt).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(Constant.FEED, login.getStringExtra(Constant.VIA))
        assertEquals("3", login.getStringExtra("MSG_WITH"))
        assertTrue(prompt.isFinishing)

        val bare = Robolectric.buildActivity(LoginDialogActivity::class.java).setup().get()
        bare.findViewById<View>(R.id.loginnowTV).performClick()
        // Without incoming extras, the forwarded intent carries no MSG_WITH.
        assertFalse(shadowOf(bare).nextStartedActivity.hasExtra("MSG_WITH"))
        val crossed = Robolectric.buildActivity(LoginDialogActivity::class.java).setup().get()
        // The cross closes the prompt without starting anything.
        crossed.findViewById<View>(R.id.crossIV).performClick()
        assertTrue(crossed.isFinishing)
        assertNull(shadowOf(crossed).nextStartedActivity)
    }
}
