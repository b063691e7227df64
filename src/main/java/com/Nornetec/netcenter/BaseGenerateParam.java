/*
 * Abstract hook for subclasses to add common entries to the full parameter map.
 */
package com.Nornetec.netcenter;

import java.util.HashMap;

public abstract class BaseGenerateParam {
	
	
	public abstract void setGeneralParam(HashMap<String, String> paramAll);
}
