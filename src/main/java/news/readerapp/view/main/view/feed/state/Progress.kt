/*
 * Holds a placeholder for a loading slot, with default hint text.
 */
package news.readerapp.view.main.view.feed.state

data class Progress(val hint : String = "Progress place holder")
