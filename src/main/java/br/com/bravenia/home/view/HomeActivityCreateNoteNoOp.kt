/*
 * Empty () -> Unit action, for places where a callback must do nothing.
 */
package br.com.bravenia.home.view

val HomeActivityCreateNoteNoOp = {}
