/*
 * Integer identifiers for the four main views, numbered zero to three.
 */
package com.cyrero.cpe.ui.view;

public class ViewIndex 
{
	public static final int VIEW_HOME = 0;
	public static final int VIEW_SMS = 1;
	public static final int VIEW_CALL_LOG = 2;
	public static final int VIEW_MY_DEVICE = 3;
}
