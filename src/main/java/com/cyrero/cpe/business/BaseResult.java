/*
 * Abstract base for result holders; each subclass defines its own reset in clear.
 */
package com.cyrero.cpe.business;

public abstract class BaseResult {
	protected abstract void clear();
}
