/*
 * Overrides createHandler so that each call returns a new DefaultHandler.
 */
package app.provider

import defaulthandler.DefaultHandler
import handler.Handler
import throwable.SuppressingThrowableHandler

/**
 * 기본 프로바이더
 */
open class DefaultProvider : SuppressingThrowableHandler() {

    override fun createHandler(): Handler {
        return DefaultHandler()
    }
}
