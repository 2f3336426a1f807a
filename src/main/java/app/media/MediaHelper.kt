package app.media

/**
 * Media helper of the demo player screen. VideoShowActivity creates one when it is constructed
 * and uses no member of it.
 */
class MediaHelper
