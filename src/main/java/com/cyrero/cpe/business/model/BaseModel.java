/*
 * Abstract base that makes every model subclass supply a public clear reset.
 */
package com.cyrero.cpe.business.model;

public abstract class BaseModel {

	public abstract void clear();
}
