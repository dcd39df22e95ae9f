/*
 * Declares a listener with two methods: one takes a text message, one signals completion.
 */
package pl.weldevo.guitars;

interface Callback
{
	/**
	 * @param message
	 */
	void onMessage(String message);

	void onCompleted();
}
