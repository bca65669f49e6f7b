/*
 * Gives the fragment's argument Bundle on demand and throws IllegalStateException when the
 * fragment has no arguments.
 */
package br.com.bravenia.home.view

import android.os.Bundle

import androidx.fragment.app.Fragment

class ModuleFragmentNavArgsLookup(private  val thisNavArgs: Fragment): () -> Bundle{
    override fun invoke(): Bundle {
        return thisNavArgs.arguments ?: throw IllegalStateException("Fragment $thisNavArgs has null arguments")
    }
}
