package app.channel

/**
 * Channel pages of the book list; cacheHours is how long a cached channel page stays valid.
 */
class ChannelLoader(val cacheHours: Int)
