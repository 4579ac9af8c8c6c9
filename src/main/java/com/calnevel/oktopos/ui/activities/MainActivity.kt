/*
 * Hosts the bottom-navigation screen and shows DashboardFragment when created and whenever the
 * home item is chosen. It uses the three-argument form of Repository.swapFragment. The sign-out
 * item asks for confirmation in a dialog. If confirmed, it signs out through MemoryManager's
 * instance and restarts LoginActivity in a cleared task.
 */
package com.calnevel.oktopos.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AlertDialog

import com.calnevel.oktopos.R
import com.calnevel.oktopos.ui.base.BaseActivity
import com.calnevel.oktopos.ui.fragments.DashboardFragment
import com.calnevel.oktopos.utils.MemoryManager
import com.calnevel.oktopos.utils.Repository
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : BaseActivity() {
    private val onNavigationItemSelectedListener =
        object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // Returning true only for home marks just that item as selected. Sign out and any
                // other id fall through to return false.
                when (item.itemId) {

                    R.id.navigation_home -> {
                        val fragment = DashboardFragment()
                        Repository.swapFragment(fragment, supportFragmentManager, false)
                        return true

                    }

                    R.id.sign_out -> {
                        signout()
                    }

                }
                return false
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        navView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)

        val fragment = DashboardFragment()
        Repository.swapFragment(fragment, supportFragmentManager, false)

    }


    fun signout() {
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
        alertDialog.setTitle("Sign out")
        alertDialog.setMessage("Are you sure you want to sign out?")
        // Clears the stored session and returns to the login screen, as a start without a user does.
        alertDialog.setPositiveButton(
            "YES"
        ) { _, _ ->
            MemoryManager().getInstance()?.signOut()
            // The clear-task flags remove this activity's task, so Back cannot reopen the main
            // screen after signing out.
            startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
            finish()
        }
        // Declining only closes the dialog and leaves the session as it is.
        alertDialog.setNegativeButton(
            "No"
        ) { dialog, _ -> dialog.dismiss() }

        val alert: AlertDialog = alertDialog.create()
        alert.show()
    }
}
