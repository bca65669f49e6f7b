/*
 * Pairs a numeric type tag with untyped data that may be null.
 */
package br.com.bravenia.home.view

data class SearchData(
   val type: Int,
   val data: Any?
)
