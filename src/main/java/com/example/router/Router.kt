/*
 * Opens app screens by firing intents named by action strings, each limited to one fixed package
 * so only activities in that package can resolve them. The register and home routes clear the
 * current task and start a new one, so Back cannot return to earlier screens, while the other
 * routes stack onto the current task. Data travels only as extras under fixed string keys, which
 * the receiving screen must read under the same keys.
 */
package com.example.router

import android.content.Context
import android.content.Intent
import android.os.Bundle

object Router {

    fun goToRegisterModule(context: Context)  {
        val intent = internalIntent("action.open.register")
        // CLEAR_TASK only takes effect together with NEW_TASK.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun goToHomeModule(context: Context, bundle: Bundle? = null)  {
        val intent = internalIntent("action.open.home")
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        // With a null bundle the intent carries no extras.
        if(bundle != null) {
            intent.putExtras(bundle)
        }
        context.startActivity(intent)
    }

    fun goToProfileModule(context: Context) {
        val intent = internalIntent("action.open.profile")
        context.startActivity(intent)
    }

    fun goToInterestModule(context: Context) {
        val intent = internalIntent("action.open.interest")
        context.startActivity(intent)
    }

    fun goToMainInterestModule(context: Context) {
        val intent = internalIntent("action.open.main.interest")
        context.startActivity(intent)
    }

    fun goToProfileModulePlanPage(context: Context) {
        // Uses the same action as the plain profile route, so the receiving screen tells them
        // apart only by the PLAN_PAGE extra.
        val bundle = Bundle().apply {
            putBoolean("PLAN_PAGE",true)
        }
        val intent = internalIntent("action.open.profile")
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    fun goToRemarkModule(
        context: Context,
        trackId: Long,
        moduleId: Long,
        trackName: String,
        moduleName: String
    ) {
        val bundle = Bundle().apply {
            putLong("TRACK_ID", trackId)
            putLong("MODULE_ID", moduleId)
            putString("TRACK_NAME", trackName)
            putString("MODULE_NAME", moduleName)
        }
        val intent = internalIntent("action.open.remark")
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    /**
     * Every route builds its intent here, so the package restriction applies to all of them.
     */
    private fun internalIntent(action: String) : Intent {
        return Intent(action).also {
            it.setPackage("br.com.bravenia.bravenia_android")
        }
    }
}
