/*
 * Extension functions that give fragments, activities and views shared UI helpers: setting up the
 * app toolbar, turning Event streams into error dialogs and progress-view toggles, showing message
 * and confirm dialogs, showing premium-plan prompts, guarded navigation, and showing or hiding the
 * soft keyboard. Both setupActionBar overloads find the toolbar_app view and pass it to the
 * private setupToolbar. That function mostly hides each optional section first and then turns on
 * only the ones requested. The observer factories read each Event through contentIfNotHandled
 * before acting. Most dialog helpers wrap AlertDialog.Builder.show() in a catch for
 * WindowManager.BadTokenException, so a dialog aimed at a window that is no longer valid is
 * dropped silently.
 */
package br.com.bravenia.core.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import br.com.bravenia.core.R
import br.com.bravenia.core.view.viewmodel.Event

/**
 * Needs the fragment's view to exist and to contain toolbar_app. Before onCreateView, or after the
 * view is destroyed, the `!!` throws NullPointerException. It passes the host activity through so
 * the shop button has something to start an intent from. setupToolbar takes
 * onMenuOverflowClickListener before colorResId, unlike this signature, so the arguments below are
 * passed positionally in that reordered sequence.
 */
fun Fragment.setupActionBar(title: String,
                            showBackButton: Boolean = true,
                            @DrawableRes image: Int? = null,
                            showMenuOverflow: Boolean = false,
                            @ColorRes colorResId: Int = R.color.black_1,
                            onMenuOverflowClickListener: (() -> Unit)? = null,
                            @DrawableRes actionResId: Int = -1,
                            onMenuActionClickListener: (() -> Unit)? = null,
                            showPages: Boolean = false,
                            onPagesActionClickListener: (() -> Unit)? = null,
                            showShop: Boolean = false,) {
    this.view?.findViewById<Toolbar>(R.id.toolbar_app)!!.let { toolbar ->
        setupToolbar(
            toolbar,
            title,
            showBackButton,
            image,
            showMenuOverflow,
            onMenuOverflowClickListener,
            colorResId,
            actionResId,
            onMenuActionClickListener,
            showPages,
            onPagesActionClickListener,
            showShop,
            this@setupActionBar.activity
        )
    }
    // Looks the toolbar up a second time, with a safe call, only to attach the back-arrow handler.
    // This handler is separate from setupToolbar, so the FragmentActivity overload does not get
    // it.
    this.view?.findViewById<Toolbar>(R.id.toolbar_app)?.setNavigationOnClickListener {
        // popBackStack returns false when there is no entry left to pop. In that case the host
        // activity is finished, so the back arrow still leaves the screen from the first
        // destination.
        if (this.findNavController().popBackStack().not()) {
            activity?.finish()
        }
    }
}

/**
 * Activity counterpart. It passes no pages, shop or activity arguments, so setupToolbar uses its
 * defaults: the pages and shop sections stay hidden, and the shop click listener has a null
 * activity and does nothing when tapped. It sets no navigation click listener. Like the fragment
 * version, it throws via `!!` if the content view has no toolbar_app.
 */
fun FragmentActivity.setupActionBar(title: String,
                                    showBackButton: Boolean = true,
                                    @DrawableRes image: Int? = null,
                                    showMenuOverflow: Boolean = false,
                                    @ColorRes colorResId: Int = R.color.black_1,
                                    onMenuOverflowClickListener: (() -> Unit)? = null,
                                    @DrawableRes actionResId: Int = -1,
                                    onMenuActionClickListener: (() -> Unit)? = null) {
    findViewById<Toolbar>(R.id.toolbar_app)!!.let { toolbar ->
        setupToolbar(
            toolbar,
            title,
            showBackButton,
            image,
            showMenuOverflow,
            onMenuOverflowClickListener,
            colorResId,
            actionResId,
            onMenuActionClickListener
        )
    }
}

/**
 * Works through the toolbar's sections one at a time: background, title, pages, linear content,
 * navigation icon, image, shop, overflow, action. Most sections are first set to GONE and then
 * shown only if their argument asks for it. The shop, overflow and action steps all write the same
 * app_toolbar_content container, so later steps can override earlier ones. Each step looks its
 * child view up again with findViewById instead of caching it.
 */
private fun setupToolbar(toolbar: Toolbar,
                         title: String,
                         showBackButton: Boolean = true,
                         @DrawableRes image: Int? = null,
                         showMenuOverflow: Boolean = false,
                         onMenuOverflowClickListener: (() -> Unit)? = null,
                         @ColorRes colorResId: Int = R.color.black_1,
                         @DrawableRes actionResId: Int = -1,
                         onMenuActionClickListener: (() -> Unit)? = null,
                         showPages: Boolean = false,
                         onPagesActionClickListener: (() -> Unit)? = null,
                         showShop: Boolean = false,
                         activity: Activity? = null) {
    // colorResId is a color resource resolved with a null theme, so theme attributes do not apply.
    // The default comes from R.color.black_1.
    toolbar.setBackgroundColor(ResourcesCompat.getColor(toolbar.resources, colorResId, null))
    // The title starts hidden, and an empty string keeps it hidden. Passing "" therefore removes a
    // title left visible by an earlier call on the same toolbar.
    toolbar.findViewById<TextView>(R.id.toolbar_app_title).visibility = View.GONE
    if (title.isNotEmpty()) {
        toolbar.findViewById<TextView>(R.id.toolbar_app_title).visibility = View.VISIBLE
        toolbar.findViewById<TextView>(R.id.toolbar_app_title).text = title
    }
    // The pages container and button are reset to GONE before the showPages check. When shown,
    // both get a listener that calls the same callback, so a tap on either one has the same
    // effect. A null onPagesActionClickListener makes the taps do nothing.
    toolbar.findViewById<RelativeLayout>(R.id.app_toolbar_content_first).visibility = View.GONE
    toolbar.findViewById<ImageView>(R.id.btn_menu_pages).visibility = View.GONE
    if (showPages) {
        toolbar.findViewById<RelativeLayout>(R.id.app_toolbar_content_first).visibility = View.VISIBLE
        toolbar.findViewById<ImageView>(R.id.btn_menu_pages).visibility = View.VISIBLE
        toolbar.findViewById<ImageView>(R.id.btn_menu_pages).setOnClickListener {
            onPagesActionClickListener?.invoke()
        }
        toolbar.findViewById<RelativeLayout>(R.id.app_toolbar_content_first).setOnClickListener {
            onPagesActionClickListener?.invoke()
        }
    }
    // On every call this clears the linear content's click listener and makes it non-focusable, so
    // the area is not left clickable from earlier configuration.
    toolbar.findViewById<LinearLayout>(R.id.app_toolbar_linear_content).setOnClickListener(null)
    toolbar.findViewById<LinearLayout>(R.id.app_toolbar_linear_content).isFocusable = false
    // This only removes the navigation icon. Passing true does not add an icon; the toolbar keeps
    // whatever icon it already has.
    if (showBackButton.not()) {
        toolbar.navigationIcon = null
    }
    // The image and its container are hidden unless an image resource is given.
    toolbar.findViewById<ImageView>(R.id.image_app_bar).visibility = View.GONE
    toolbar.findViewById<LinearLayout>(R.id.image_app_bar_container).visibility = View.GONE
    image?.let {
        // With an image and no pages section, the pages container and button become INVISIBLE
        // instead of GONE. INVISIBLE views keep their space in the layout, so the slot stays
        // occupied but blank next to the image. When showPages is true they stay VISIBLE from the
        // earlier step.
        if (showPages.not()) {
            toolbar.findViewById<RelativeLayout>(R.id.app_toolbar_content_first).visibility = View.INVISIBLE
            toolbar.findViewById<ImageView>(R.id.btn_menu_pages).visibility = View.INVISIBLE
        }
        toolbar.findViewById<LinearLayout>(R.id.image_app_bar_container).visibility = View.VISIBLE
        toolbar.findViewById<ImageView>(R.id.image_app_bar).visibility = View.VISIBLE
        toolbar.findViewById<ImageView>(R.id.image_app_bar).setImageResource(it)
    }
    // The shared container is reset here. The shop, overflow and action steps below then decide
    // its final visibility in that order.
    toolbar.findViewById<RelativeLayout>(R.id.app_toolbar_content).visibility = View.GONE
    if (showShop) {
        toolbar.findViewById<RelativeLayout>(R.id.app_toolbar_content).visibility = View.VISIBLE
        toolbar.findViewById<ImageView>(R.id.btn_menu_shop).visibility = View.VISIBLE
    } else if (showShop.not()) {
        toolbar.findViewById<RelativeLayout>(R.id.app_toolbar_content).visibility = View.GONE
        toolbar.findViewById<ImageView>(R.id.btn_menu_shop).visibility = View.GONE
    }
    // The listener is attached whether or not the shop button is visible. It builds an ACTION_VIEW
    // intent for a fixed address and starts it through activity. With a null activity, as in the
    // FragmentActivity overload, the tap does nothing.
    toolbar.findViewById<ImageView>(R.id.btn_menu_shop).setOnClickListener {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/store"))
        activity?.startActivity(intent)
    }
    // Shop, overflow and action all share app_toolbar_content. This step can set that container's
    // visibility again after the shop step, and the action step below can set it once more. The
    // order of these three blocks decides the container's final state.
    if (showMenuOverflow) {
        toolbar.findViewById<RelativeLayout>(R.id.app_toolbar_content).visibility = View.VISIBLE
        toolbar.findViewById<ImageView>(R.id.btn_menu_overflow).visibility = View.VISIBLE
    } else if (showMenuOverflow.not()) {
        // Worked cases. With showShop=true and showMenuOverflow=false, the container stays VISIBLE
        // from the shop step and only the overflow button is hidden. With both false and
        // actionResId=-1, the container ends GONE.
        if (showShop.not()) toolbar.findViewById<RelativeLayout>(R.id.app_toolbar_content).visibility = View.GONE
        toolbar.findViewById<ImageView>(R.id.btn_menu_overflow).visibility = View.GONE
    }
    // The overflow listener is attached even when the button is hidden. A null callback makes the
    // tap do nothing.
    toolbar.findViewById<ImageView>(R.id.btn_menu_overflow).setOnClickListener {
        onMenuOverflowClickListener?.invoke()
    }
    // The default -1 means "no action button". Any value above -1, such as a drawable resource id,
    // shows the shared container and the action button and sets that drawable. No branch hides
    // btn_menu_action, so with -1 the button keeps its existing visibility and listener.
    if (actionResId > -1) {
        toolbar.findViewById<RelativeLayout>(R.id.app_toolbar_content).visibility = View.VISIBLE
        toolbar.findViewById<ImageView>(R.id.btn_menu_action).visibility = View.VISIBLE
        toolbar.findViewById<ImageView>(R.id.btn_menu_action).setOnClickListener {
            onMenuActionClickListener?.invoke()
        }
        toolbar.findViewById<ImageView>(R.id.btn_menu_action).setImageResource(actionResId)
    }
}

/**
 * Each call returns a new Observer. When contentIfNotHandled yields null, nothing happens.
 * Otherwise the exception's message goes to Fragment.showError, with an empty string used when the
 * message is null, so the dialog shows only its title.
 */
fun Fragment.errorObserver(): Observer<Event<Exception>> {
    return Observer {
        it.contentIfNotHandled?.let { exception ->
            showError(exception.message ?: "")
        }
    }
}

/**
 * Same as the fragment version, but resolves to FragmentActivity.showError with no listeners, so
 * the dialog's button only closes it.
 */
fun FragmentActivity.errorObserver(): Observer<Event<Exception>> {
    return Observer {
        it.contentIfNotHandled?.let { exception ->
            showError(exception.message ?: "")
        }
    }
}

/**
 * Converts the optional Kotlin lambdas into DialogInterface listeners. When closeListener is null,
 * null is passed as the positive button's listener, and the button still closes the dialog. The
 * dismiss listener runs on every dismissal, including right after the close button. This version
 * does not catch BadTokenException, so that exception reaches the caller.
 */
fun FragmentActivity.showError(message: String, closeListener: ((dialog: DialogInterface, which: Int) -> Unit)? = null,
                               dismissListener: ((dialog: DialogInterface) -> Unit)? = null) {
    AlertDialog.Builder(this)
        .setTitle("Erro!")
        .setMessage(message)
        .setPositiveButton("Fechar", closeListener?.let { listener ->
            DialogInterface.OnClickListener { dialog, which -> listener(dialog, which) }
        })
        .setOnDismissListener(dismissListener?.let { listener ->
            DialogInterface.OnDismissListener { dialog -> listener(dialog) }
        })
        .show()
}

/**
 * Builds the dialog from the fragment's context with a single close button and no callbacks. A
 * BadTokenException, thrown when the window token is no longer valid, is swallowed and no dialog
 * appears.
 */
fun Fragment.showError(message: String) {
    try {
        AlertDialog.Builder(this.context)
            .setTitle("Erro!")
            .setMessage(message)
            .setPositiveButton("Fechar", null)
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * A value of true shows layout_progress_bar_app. False, null content, or an event already handled
 * all hide it. For example, an event whose content was already consumed hides the progress view.
 * Needs the fragment's view, since the `!!` throws when view is null.
 */
fun Fragment.loadingObserver(): Observer<Event<Boolean>> {
    return Observer {
        if (it.contentIfNotHandled == true) {
            view?.findViewById<RelativeLayout>(R.id.layout_progress_bar_app)!!.visibility = View.VISIBLE
        } else {
            view?.findViewById<RelativeLayout>(R.id.layout_progress_bar_app)!!.visibility = View.GONE
        }
    }
}

/**
 * loadViewId lets the caller choose which view to toggle, and null falls back to
 * layout_progress_bar_app. The lookup uses View, so any widget type works. The chosen id must
 * exist in the activity's layout, or the visibility access fails.
 */
fun FragmentActivity.loadingObserver(@IdRes loadViewId: Int? = null): Observer<Event<Boolean>> {
    return Observer {
        if (it.contentIfNotHandled == true) {
            findViewById<View>(loadViewId?: R.id.layout_progress_bar_app).visibility = View.VISIBLE
        } else {
            findViewById<View>(loadViewId?: R.id.layout_progress_bar_app).visibility = View.GONE
        }
    }
}

/**
 * Same as Fragment.showError, with a message title. The single button only closes the dialog.
 */
fun Fragment.showMessage(message: String) {
    try {
        AlertDialog.Builder(this.context)
            .setTitle("Mensagem!")
            .setMessage(message)
            .setPositiveButton("Fechar", null)
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * Activity version of showMessage, using the activity itself as the dialog context.
 */
fun FragmentActivity.showMessage(message: String) {
    try {
        AlertDialog.Builder(this)
            .setTitle("Mensagem!")
            .setMessage(message)
            .setPositiveButton("Fechar", null)
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * The positive button calls onConfirm and the negative calls onCancel; both buttons also close the
 * dialog. Closing it any other way, such as back or a touch outside, calls neither callback.
 */
fun FragmentActivity.showConfirmMessage(message: String, onCancel: (() -> Unit)? = null, onConfirm: (() -> Unit)? = null) {
    try {
        AlertDialog.Builder(this)
            .setTitle("Mensagem!")
            .setMessage(message)
            .setPositiveButton("Confirmar") { _, _ ->
                onConfirm?.invoke()
            }
            .setNegativeButton("Fechar") { _, _ ->
                onCancel?.invoke()
            }
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * Same behaviour as the overload above, with caller-supplied button labels in place of the fixed
 * ones.
 */
fun FragmentActivity.showConfirmMessage(message: String,
                                        labelCancel: String,
                                        labelConfirm: String,
                                        onCancel: (() -> Unit)? = null,
                                        onConfirm: (() -> Unit)? = null) {
    try {
        AlertDialog.Builder(this)
            .setTitle("Mensagem!")
            .setMessage(message)
            .setPositiveButton(labelConfirm) { _, _ ->
                onConfirm?.invoke()
            }
            .setNegativeButton(labelCancel) { _, _ ->
                onCancel?.invoke()
            }
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * Builds a dialog from custom_confirm_message_dialog with no title. Its views are looked up only
 * after show(), because the dialog's content view is created when it is shown. The layout must
 * contain the description text and both buttons; otherwise the `!!` throws NullPointerException,
 * which the catch below does not handle. Each button dismisses the dialog before running its
 * callback, so the callback runs with the dialog already closing.
 */
fun FragmentActivity.showCustomConfirmMessage(message: String,
                                              labelCancel: String,
                                              labelConfirm: String,
                                              onCancel: (() -> Unit)? = null,
                                              onConfirm: (() -> Unit)? = null) {
    try {
        AlertDialog.Builder(this)
            .setView(R.layout.custom_confirm_message_dialog)
            .show()
            .also { dialog ->
                dialog?.findViewById<TextView>(R.id.text_custom_dialog_description)!!.text = message
                dialog?.findViewById<Button>(R.id.btn_custom_dialog_cancel)!!.apply {
                    text = labelCancel
                    setOnClickListener {
                        dialog.dismiss()
                        onCancel?.invoke()
                    }
                }
                dialog?.findViewById<Button>(R.id.btn_custom_dialog_confirm)!!.apply {
                    text = labelConfirm
                    setOnClickListener {
                        dialog.dismiss()
                        onConfirm?.invoke()
                    }
                }
            }
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * Fragment version of the two-button confirm dialog with fixed labels. It uses the fragment's
 * context, and the callbacks work the same as in the activity version.
 */
fun Fragment.showConfirmMessage(message: String, onCancel: (() -> Unit)? = null, onConfirm: (() -> Unit)? = null) {
    try {
        AlertDialog.Builder(this.context)
            .setTitle("Mensagem!")
            .setMessage(message)
            .setPositiveButton("Confirmar") { _, _ ->
                onConfirm?.invoke()
            }
            .setNegativeButton("Fechar") { _, _ ->
                onCancel?.invoke()
            }
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * Like the overload above, but with a caller-supplied title. There is no try block here, so a
 * BadTokenException reaches the caller.
 */
fun Fragment.showConfirmMessage(title: String, message: String, onCancel: (() -> Unit)? = null, onConfirm: (() -> Unit)? = null) {
    AlertDialog.Builder(this.context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton("Confirmar") { _, _ ->
            onConfirm?.invoke()
        }
        .setNegativeButton("Fechar") { _, _ ->
            onCancel?.invoke()
        }
        .show()
}

/**
 * toggleSoftInput switches the keyboard's current state, so calling this while the keyboard is
 * already up can hide it. The nullable cast and safe call make the whole call a no-op when the
 * fragment has no activity.
 */
fun Fragment.openKeyboard() {
    (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.toggleSoftInput(
        InputMethodManager.SHOW_FORCED, 0
    )
}

/**
 * Navigates with [action] only while this fragment has a view and the current destination has that action, so a
 * broadcast that arrives on another screen, or after this one's view is gone, does nothing.
 */
fun Fragment.navigateIfAvailable(action: NavDirections) {
    // Returning early keeps navigation from running for a fragment without a view, matching the
    // KDoc above.
    if (view == null) return
    val navController = findNavController()
    // getAction looks up the action id on the current destination only. If another screen is
    // current and does not define that action, the result is null and navigation is skipped
    // instead of throwing.
    if (navController.currentDestination?.getAction(action.actionId) != null) {
        navController.navigate(action)
    }
}

/**
 * Hides the soft keyboard for the window that editText is attached to, using the editText's window
 * token. It does nothing when the fragment has no activity.
 */
fun Fragment.hideKeyboard(editText: EditText) {
    (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(
        editText.windowToken, 0
    )
}
/**
 * Activity version that takes a window token directly, so any attached view's token can be passed
 * in.
 */
fun FragmentActivity.hideKeyboard(windowToken: IBinder) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(
        windowToken, 0
    )
}

/**
 * This and the following plan dialogs share one shape: a themed AlertDialog using
 * R.style.AlertDialogTheme, a fixed HTML message turned into styled text by Html.fromHtml, a
 * positive button that calls onGoToPlan, and a negative button with an empty handler that only
 * closes the dialog. A BadTokenException is swallowed, so no dialog appears.
 */
fun Activity.showReadMorePremiumPlanDialog(onGoToPlan: () -> Unit) {
    try {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle("🔒 Conteúdo Premium!")
            .setMessage(
                Html.fromHtml(
                    "<p class=MsoNormal style='line-height:normal'><span style='font-size:12.0pt;\n" +
                            "font-family:\"Times New Roman\",serif'>Esse conteúdo é exclusivo dos membros do\n" +
                            "plano <i>Áudio+Texto</i>.<br>\n" +
                            "<br>\n" +
                            "&#127911; Estude ouvindo, <b>lendo </b>e fazendo<b> </b>marcações \u0097 mais foco,\n" +
                            "mais retenção!<br>\n" +
                            "Desbloqueie agora com <b>7 dias de garantia</b>. É simples e acessível!</span></p>"
                )
            )
            .setPositiveButton("QUERO ACESSAR") { _, _ ->
                onGoToPlan()
            }
            .setNegativeButton("FECHAR") { _, _ ->
            }
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * Same structure as the plan dialog above, with its own message and positive label. Only the
 * positive button reaches onGoToPlan.
 */
fun Activity.showRepeatPlanDialog(onGoToPlan: () -> Unit) {
    try {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle("🔒 Função Premium!")
            .setMessage(
                Html.fromHtml(
                    "<p class=MsoNormal><span style='mso-ascii-font-family:Calibri;mso-hansi-font-family:Calibri;\n" +
                            "mso-bidi-font-family:Calibri'>&#127911;</span> Torne-se membro do <b>AulaSonora <i\n" +
                            "style='mso-bidi-font-style:normal'>Premium</i></b> e <span style='mso-bidi-font-weight:\n" +
                            "bold'>libere agora a <b>função de REPETIR!</b></span></p>\n" +
                            "\n" +
                            "<p class=MsoNormal><span style='mso-ascii-font-family:Calibri;mso-hansi-font-family:\n" +
                            "Calibri;mso-bidi-font-family:Calibri'>&#128073;</span> <b>Repita\n" +
                            "automaticamente</b> um áudio ou módulo inteiro, quantas vezes quiser!<br>\n" +
                            "<span style='mso-ascii-font-family:Calibri;mso-hansi-font-family:Calibri;\n" +
                            "mso-bidi-font-family:Calibri'>&#10024; </span><b>Mais foco. Mais memorização.\n" +
                            "Mais controle.</b></p>\n" +
                            "\n" +
                            "<p class=MsoNormal><span style='mso-ascii-font-family:Calibri;mso-hansi-font-family:\n" +
                            "Calibri;mso-bidi-font-family:Calibri'>&#128640;</span> <b>Desbloqueie agora</b>\n" +
                            "\u0097 é simples, rápido e acessível!</p>"
                )
            )
            .setPositiveButton("QUERO REPETIR") { _, _ ->
                onGoToPlan()
            }
            .setNegativeButton("FECHAR") { _, _ ->
            }
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * Written as an expression body. It returns the AlertDialog from show(), or null when
 * BadTokenException is caught, so the inferred type is AlertDialog?. Callers can keep the result
 * to dismiss the dialog later.
 */
fun Activity.showNextPlanDialog(onGoToPlan: () -> Unit) =
    try {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle("🔒 Função Premium!")
            .setMessage(
                Html.fromHtml(
                    "<p class=MsoNormal>\n" +
                            "<span style='mso-ascii-font-family:Calibri;mso-hansi-font-family:Calibri;\n" +
                            "mso-bidi-font-family:Calibri'>&#127911;</span> Torne-se membro do <b>AulaSonora <i\n" +
                            "style='mso-bidi-font-style:normal'>Premium</i></b> e ganhe o <b>controle total\n" +
                            "do seu áudio</b>!</p>\n" +
                            "\n" +
                            "<p class=MsoNormal><span style='mso-ascii-font-family:Calibri;mso-hansi-font-family:\n" +
                            "Calibri;mso-bidi-font-family:Calibri'>&#128073;</span> <b style='mso-bidi-font-weight:\n" +
                            "normal'>Escolha o ponto exato</b> na barra de reprodução ou <b\n" +
                            "style='mso-bidi-font-weight:normal'>a<span style='mso-bidi-font-weight:bold'>vance\n" +
                            "e volte 15 segundos</span></b> com um toque!<br>\n" +
                            "<span style='mso-ascii-font-family:Calibri;mso-hansi-font-family:Calibri;\n" +
                            "mso-bidi-font-family:Calibri'>&#9889;&#65039;</span> Chega de perder tempo: vá\n" +
                            "direto ao que importa!</p>\n" +
                            "\n" +
                            "<p class=MsoNormal><span style='mso-ascii-font-family:Calibri;mso-hansi-font-family:\n" +
                            "Calibri;mso-bidi-font-family:Calibri'>&#128640;</span> <b>Desbloqueie agora</b>\n" +
                            "\u0097 é simples, rápido e acessível!</p>"
                )
            )
            .setPositiveButton("QUERO CONTROLAR") { _, _ ->
                onGoToPlan()
            }
            .setNegativeButton("FECHAR") { _, _ ->
            }
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
        null
    }

/**
 * Same plan-dialog shape, with its own message and positive label. The negative button only
 * closes.
 */
fun Activity.showSpeedPlanDialog(onGoToPlan: () -> Unit) {
    try {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle("🔒 Função Premium!")
            .setMessage(
                Html.fromHtml(
                    "<p class=MsoNormal style='line-height:normal'><span style='font-size:12.0pt;\n" +
                            "font-family:\"Times New Roman\",serif'>Torne-se membro do AulaSonora <i>Premium</i>\n" +
                            "e libere o ajuste de velocidade <b>sem limites</b>!<br>\n" +
                            "<br>\n" +
                            "&#9193; <b>Acelere ou reduza</b> as aulas e mantenha sua escolha <b>salva\n" +
                            "automaticamente</b>.<br>\n" +
                            "Mais dinamismo, mais personalização nos seus estudos!</span></p>\n" +
                            "\n" +
                            "<p class=MsoNormal style='line-height:normal'><span style='font-size:12.0pt;\n" +
                            "font-family:\"Times New Roman\",serif'>Desbloqueie agora com <b>7 dias de\n" +
                            "garantia</b>. É simples e acessível!</span></p>"
                )
            )
            .setPositiveButton("QUERO USAR") { _, _ ->
                onGoToPlan()
            }
            .setNegativeButton("FECHAR") { _, _ ->
            }
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * Same structure and button labels as showReadMorePremiumPlanDialog; only the message text
 * differs.
 */
fun Activity.showReadMorePlanDialog(onGoToPlan: () -> Unit) {
    try {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle("🔒 Conteúdo Premium!")
            .setMessage(
                Html.fromHtml(
                    "<p class=MsoNormal style='line-height:normal'><span style='font-size:12.0pt;\n" +
                            "font-family:\"Times New Roman\",serif'>Esse conteúdo é exclusivo dos membros do\n" +
                            "AulaSonora <i>Premium</i>.<br>\n" +
                            "<br>\n" +
                            "&#127911; Estude ouvindo, <b>lendo </b>e fazendo<b> </b>marcações \u0097 mais foco,\n" +
                            "mais retenção!<br>\n" +
                            "Desbloqueie agora com <b>7 dias de garantia</b>. É simples e acessível!</span></p>"
                )
            )
            .setPositiveButton("QUERO ACESSAR") { _, _ ->
                onGoToPlan()
            }
            .setNegativeButton("FECHAR") { _, _ ->
            }
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * Plan-dialog shape for the remarks prompt. Its sibling showRemarksPlanDialog uses the same
 * buttons with different message text.
 */
fun Activity.showRemarksPremiumPlanDialog(onGoToPlan: () -> Unit) {
    try {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle("🔒 Conteúdo Premium!")
            .setMessage(
                Html.fromHtml(
                    "<p class=MsoNormal>Torne-se assinante do plano <i>Áudio+Texto</i> e faça marcações e\n" +
                            "anotações nos textos.</p>\n" +
                            "\n" +
                            "<p class=MsoNormal>&#128221; Suas marcações viram um <b>resumo pronto</b>,\n" +
                            "direto ao ponto.<br>\n" +
                            "Mais praticidade nos estudos e nas revisões!</p>\n" +
                            "\n" +
                            "<p class=MsoNormal>Desbloqueie agora com 7 <b>dias de garantia</b>. É simples e\n" +
                            "acessível!</p>"
                )
            )
            .setPositiveButton("QUERO TESTAR") { _, _ ->
                onGoToPlan()
            }
            .setNegativeButton("FECHAR") { _, _ ->
            }
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * Same buttons and layout as showRemarksPremiumPlanDialog, with its own message text.
 */
fun Activity.showRemarksPlanDialog(onGoToPlan: () -> Unit) {
    try {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle("🔒 Conteúdo Premium!")
            .setMessage(
                Html.fromHtml(
                    "<p class=MsoNormal>Torne-se membro do AulaSonora <i>Premium</i> e faça marcações e\n" +
                            "anotações nos textos.</p>\n" +
                            "\n" +
                            "<p class=MsoNormal>&#128221; Suas marcações viram um <b>resumo pronto</b>,\n" +
                            "direto ao ponto.<br>\n" +
                            "Mais praticidade nos estudos e nas revisões!</p>\n" +
                            "\n" +
                            "<p class=MsoNormal>Desbloqueie agora com 7 <b>dias de garantia</b>. É simples e\n" +
                            "acessível!</p>"
                )
            )
            .setPositiveButton("QUERO TESTAR") { _, _ ->
                onGoToPlan()
            }
            .setNegativeButton("FECHAR") { _, _ ->
            }
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * Activity version. Fragment.showMarkAudioPlanDialog below shows the same message and buttons from
 * a fragment.
 */
fun Activity.showMarkAudioPlanDialog(onGoToPlan: () -> Unit) {
    try {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle("🔒 Função Premium!")
            .setMessage(
                Html.fromHtml(
                    "<p class=MsoNormal>Torne-se membro do AulaSonora <i>Premium</i> e libere o <b>controle\n" +
                            "total de aulas ouvidas</b>.<br>\n" +
                            "&#127911; Marque ou desmarque cada aula conforme seu avanço \u0097 saiba exatamente\n" +
                            "onde parou!<br>\n" +
                            "Mais organização, mais continuidade nos estudos!</p>\n" +
                            "\n" +
                            "<p class=MsoNormal>Desbloqueie agora com <b>7 dias de garantia</b>. É simples e\n" +
                            "acessível!</p>"
                )
            )
            .setPositiveButton("QUERO USAR") { _, _ ->
                onGoToPlan()
            }
            .setNegativeButton("FECHAR") { _, _ ->
            }
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * Same dialog as the Activity version, built from the fragment's context.
 */
fun Fragment.showMarkAudioPlanDialog(onGoToPlan: () -> Unit) {
    try {
        AlertDialog.Builder(this.context, R.style.AlertDialogTheme)
            .setTitle("🔒 Função Premium!")
            .setMessage(
                Html.fromHtml(
                    "<p class=MsoNormal>Torne-se membro do AulaSonora <i>Premium</i> e libere o <b>controle\n" +
                            "total de aulas ouvidas</b>.<br>\n" +
                            "&#127911; Marque ou desmarque cada aula conforme seu avanço \u0097 saiba exatamente\n" +
                            "onde parou!<br>\n" +
                            "Mais organização, mais continuidade nos estudos!</p>\n" +
                            "\n" +
                            "<p class=MsoNormal>Desbloqueie agora com <b>7 dias de garantia</b>. É simples e\n" +
                            "acessível!</p>"
                )
            )
            .setPositiveButton("QUERO USAR") { _, _ ->
                onGoToPlan()
            }
            .setNegativeButton("FECHAR") { _, _ ->
            }
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * Fragment plan dialog with its own message. Its positive label is the same as the playlist
 * prompt's.
 */
fun Fragment.showProgressPlanDialog(onGoToPlan: () -> Unit) {
    try {
        AlertDialog.Builder(this.context, R.style.AlertDialogTheme)
            .setTitle("🔒 Função Premium!")
            .setMessage(
                Html.fromHtml(
                    "<p class=MsoNormal>Torne-se membro do AulaSonora <i>Premium</i> e libere o <b>controle\n" +
                            "total do seu progresso</b>.<br>\n" +
                            "&#9989; Marque ou desmarque módulos como concluídos conforme sua evolução.<br>\n" +
                            "Mais autonomia, mais organização nos seus estudos!</p>\n" +
                            "\n" +
                            "<p class=MsoNormal>Desbloqueie agora com <b>7 dias de garantia</b>. É simples e\n" +
                            "acessível!</p>"
                )
            )
            .setPositiveButton("QUERO ORGANIZAR") { _, _ ->
                onGoToPlan()
            }
            .setNegativeButton("FECHAR") { _, _ ->
            }
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * Fragment version. View.showPlaylistPlanDialog below shows the identical dialog from a view.
 */
fun Fragment.showPlaylistPlanDialog(onGoToPlan: () -> Unit) {
    try {
        AlertDialog.Builder(this.context, R.style.AlertDialogTheme)
            .setTitle("🔒 Função Premium!")
            .setMessage(
                Html.fromHtml(
                    "<p class=MsoNormal>Torne-se membro do AulaSonora <i>Premium</i> e libere a criação\n" +
                            "de <b>playlists personalizadas</b>.<br>\n" +
                            "&#128194; Organize suas aulas por tema, artigos, edital ou prioridade \u0097 estude\n" +
                            "do seu jeito.<br>\n" +
                            "Mais foco, mais controle do seu progresso!</p>\n" +
                            "\n" +
                            "<p class=MsoNormal>Desbloqueie agora com <b>7 dias de garantia</b>. É simples e\n" +
                            "acessível!</p>"
                )
            )
            .setPositiveButton("QUERO ORGANIZAR") { _, _ ->
                onGoToPlan()
            }
            .setNegativeButton("FECHAR") { _, _ ->
            }
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * Fragment plan dialog with its own message and positive label. The negative button only closes.
 */
fun Fragment.showDownloadPlanDialog(onGoToPlan: () -> Unit) {
    try {
        AlertDialog.Builder(this.context, R.style.AlertDialogTheme)
            .setTitle("🔒 Função Premium!")
            .setMessage(
                Html.fromHtml(
                    "<p class=MsoNormal style='line-height:normal'><span style='font-size:12.0pt;\n" +
                            "font-family:\"Times New Roman\",serif'>Torne-se membro do AulaSonora <i>Premium</i>\n" +
                            "e libere o <b>modo offline ilimitado</b>.<br>\n" +
                            "&#128229; Baixe suas aulas e estude mesmo <b>sem internet</b> \u0097 onde e quando\n" +
                            "quiser.<br>\n" +
                            "Mais liberdade, mais constância nos estudos!</span></p>\n" +
                            "\n" +
                            "<p class=MsoNormal style='line-height:normal'><span style='font-size:12.0pt;\n" +
                            "font-family:\"Times New Roman\",serif'>Desbloqueie agora com <b>7 dias de\n" +
                            "garantia</b>. É simples e acessível!</span></p>"
                )
            )
            .setPositiveButton("QUERO BAIXAR") { _, _ ->
                onGoToPlan()
            }
            .setNegativeButton("FECHAR") { _, _ ->
            }
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * Lets a view show the playlist prompt without a fragment or activity, using the view's own
 * context.
 */
fun View.showPlaylistPlanDialog(onGoToPlan: () -> Unit) {
    try {
        AlertDialog.Builder(this.context, R.style.AlertDialogTheme)
            .setTitle("🔒 Função Premium!")
            .setMessage(
                Html.fromHtml(
                    "<p class=MsoNormal>Torne-se membro do AulaSonora <i>Premium</i> e libere a criação\n" +
                            "de <b>playlists personalizadas</b>.<br>\n" +
                            "&#128194; Organize suas aulas por tema, artigos, edital ou prioridade \u0097 estude\n" +
                            "do seu jeito.<br>\n" +
                            "Mais foco, mais controle do seu progresso!</p>\n" +
                            "\n" +
                            "<p class=MsoNormal>Desbloqueie agora com <b>7 dias de garantia</b>. É simples e\n" +
                            "acessível!</p>"
                )
            )
            .setPositiveButton("QUERO ORGANIZAR") { _, _ ->
                onGoToPlan()
            }
            .setNegativeButton("FECHAR") { _, _ ->
            }
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
    }
}

/**
 * Plain-text plan prompt with no try block, so BadTokenException reaches the caller. It returns
 * the shown AlertDialog.
 */
fun Fragment.showPlanDialog(onGoToPlan: () -> Unit) =
    AlertDialog.Builder(this.context, R.style.AlertDialogTheme)
        .setTitle("Mensagem!")
        .setMessage("O conteúdo que você está tentando acessar está disponível somente para usuário premium. Conheça agora os planos e libere seu acesso!")
        .setPositiveButton("Ver Planos") { _, _ ->
            onGoToPlan()
        }
        .setNegativeButton("Fechar") { _, _ ->
        }
        .show()

/**
 * complement is inserted directly after the word before the period, with no separator added. The
 * default "" leaves the base sentence unchanged, and a non-empty value must carry its own leading
 * space. There is no try block, and the shown AlertDialog is returned.
 */
fun Activity.showPlanDialog(complement: String = "", onGoToPlan: () -> Unit) =
    AlertDialog.Builder(this, R.style.AlertDialogTheme)
        .setTitle("Mensagem!")
        .setMessage("O conteúdo que você está tentando acessar está disponível somente para usuário premium$complement. Conheça agora os planos e libere seu acesso!")
        .setPositiveButton("Ver Planos") { _, _ ->
            onGoToPlan()
        }
        .setNegativeButton("Fechar") { _, _ ->
        }
        .show()

/**
 * A welcome-back dialog with only a close button and no callback. It returns the AlertDialog, or
 * null when BadTokenException is caught.
 */
fun Activity.showInactiveUserBackDialog() =
    try {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle("🎉 Bem-vindo de Volta!")
            .setMessage("🎧 Que bom que você voltou! Continue de onde parou. É só dar o play!")
            .setNegativeButton("FECHAR") { _, _ ->
            }
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
        null
    }

/**
 * Same shape as showInactiveUserBackDialog with different message text. The result is
 * AlertDialog?, with null on BadTokenException.
 */
fun Activity.showNewUserBackDialog() =
    try {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle("🎉 Bem-vindo de Volta!")
            .setMessage("🎧 Que bom que você voltou! Retome da aula que parou. É só apertar o play! Bons estudos!")
            .setNegativeButton("FECHAR") { _, _ ->
            }
            .show()
    } catch (e: WindowManager.BadTokenException) {
        // Token da janela não é válido, ignore ou registre no log
        null
    }
