/*
 * Shows a long toast, in Portuguese, saying the account was used on another device and asking the
 * user to log in again.
 */
package br.com.bravenia.io.data.di

import android.app.Application
import android.widget.Toast

internal suspend fun showDuplicateSessionToast(application: Application) {
    Toast.makeText(
        application, "Essa conta foi utilizada em outro dispositivo. Faça o login novamente!",
        Toast.LENGTH_LONG
    ).show()
}
