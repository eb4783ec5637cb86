/*
 * Event that carries an optional text message.
 */
package app.event

class MessageEvent(val text: String?)
