/*
 * Checks how a user enters and leaves the app through real activities: the login field checks and
 * server answer, the skip past login for an already stored user, the dashboard tiles and bottom
 * bar, and signing out. The stored user is read back through a new MemoryManager each time, and
 * each screen a step should start is confirmed with follow.
 */
package com.calnevel.oktopos

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.calnevel.oktopos.ui.activities.LoadDashboardActivity
import com.calnevel.oktopos.ui.activities.LoginActivity
import com.calnevel.oktopos.ui.activities.MainActivity
import com.calnevel.oktopos.ui.fragments.DashboardFragment
import com.calnevel.oktopos.utils.MemoryManager
import com.calnevel.oktopos.utils.MyServices
import com.calnevel.oktopos.utils.OperationType
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Jobs 1 to 4: log in, reopen with a stored user, the dashboard, sign out. */
class LoginTest : AppTest() {

    @Test
    fun logInChecksEachFieldAndTheServerThenOpensTheDashboard() {
        // This test does not call signIn, so no user is stored and the login screen stays open.
        val login = launch(LoginActivity::class.java)
        login.edt_login_email.setText("staff")
        login.btn_login.performClick()
        // A text that is not a valid email fails before the password is looked at; an empty
        // password fails next.
        assertEquals("Enter a valid email address", login.edt_login_email.error)

        login.edt_login_email.setText("staff@example.com")
        login.btn_login.performClick()
        assertEquals("Enter a valid password", login.edt_login_password.error)

        login.edt_login_password.setText("wrong")
        login.btn_login.performClick()
        // A well-formed but wrong password reaches the server; the refusal shows as a toast and no
        // user is stored.
        waitFor("the refusal") { toast() == "Invalid email or password" }
        assertNull(MemoryManager().user)

        login.edt_login_password.setText("secret123")
        login.btn_login.performClick()
        // Only an accepted login stores the user, with the first name from the server's answer,
        // and then starts MainActivity.
        waitFor("the login") { MemoryManager().user != null }
        assertEquals("Demo", MemoryManager().user?.fname)
        follow(login, MainActivity::class.java)
    }

    @Test
    fun aStoredUserGoesStraightToTheDashboard() {
        signIn()
        val login = launch(LoginActivity::class.java)
        // With a user already stored, the login screen finishes at once and starts MainActivity.
        assertTrue(login.isFinishing)
        follow(login, MainActivity::class.java)
    }

    @Test
    fun theDashboardGreetsTheUserAndOpensEachService() {
        signIn()
        val main = launch(MainActivity::class.java)
        val view = main.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        assertEquals("Demo Staff Test", main.findViewById<android.widget.TextView>(R.id.txtFullName).text.toString())
        val tiles = rows(view.findViewById<RecyclerView>(R.id.recyclerView))
        // Tiles in display order, one text each; index 3, tapped below, is General Cargo.
        assertEquals(listOf("RORO Export", "RORO Import", "Barge Export", "General Cargo", "Direct Truck", "Stacking Inventory"),
            tiles.map { texts(it).single() })

        tiles[3].performClick()
        val opened = follow(main, LoadDashboardActivity::class.java)
        // The tile passes its MyServices entry as a serializable extra under the R.string.data
        // key.
        val service = opened.intent.getSerializableExtra(app.getString(R.string.data)) as MyServices
        assertEquals(OperationType.GENERAL_CARGO, service.operationType)

        view.findViewById<android.view.View>(R.id.pos).performClick()
        // The pos view starts nothing and only asks the user to pick a module.
        assertEquals("kindly click on a module to begin", toast())

        val before = main.supportFragmentManager.findFragmentById(R.id.container)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_home
        idle()
        val after = main.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(after is DashboardFragment)
        // Selecting home again puts a new DashboardFragment in the container instead of keeping
        // the old one.
        assertNotSame(before, after)
    }

    @Test
    fun signingOutAsksFirstThenReturnsToLogin() {
        signIn()
        val main = launch(MainActivity::class.java)
        val bar = main.findViewById<BottomNavigationView>(R.id.nav_view)

        bar.selectedItemId = R.id.sign_out
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // Declining the confirm dialog keeps the user and starts no screen.
        assertEquals("Demo", MemoryManager().user?.fname)
        assertFalseStarted(main)

        bar.selectedItemId = R.id.sign_out
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming clears the stored user, finishes MainActivity and opens LoginActivity.
        assertNull(MemoryManager().user)
        assertTrue(main.isFinishing)
        follow(main, LoginActivity::class.java)
    }

    /**
     * Fails if the activity has started any screen; Robolectric's peekNextStartedActivity returns
     * null when none is pending.
     */
    private fun assertFalseStarted(main: MainActivity) =
        assertNull(org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity())
}
