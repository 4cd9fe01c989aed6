package com.cyrero.cpe.common;

import java.util.HashMap;

/**
 * The parameters of one request, by name.
 */
public class DataValue {
	private HashMap<String, Object> m_params = new HashMap<String, Object>();

	public void addParam(String strKey, Object value) {
		m_params.put(strKey, value);
	}

	public HashMap<String, Object> getParams() {
		return m_params;
	}
}
