/*
 * Declares an empty class with no fields or methods.
 */
package br.com.bravenia.home.service

class `AudioPlayerMedia3$$ExternalSyntheticBackport0` {
}
