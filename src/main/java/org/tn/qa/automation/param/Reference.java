package org.tn.qa.automation.param;

import java.util.HashMap;
import java.util.Map;

/**
 * A variable by name, shared by all keywords: one keyword stores a result in it, the next reads
 * it by the same name.
 */
public class Reference<T> {

	/**
	 * There is one static map for the whole JVM, and nothing here removes a name. A value stays
	 * until it is overwritten, across keywords and across tests.
	 */
	private static Map<String, Reference<?>> moVariables = new HashMap<String, Reference<?>>();

	private T moValue;

	/**
	 * Get the variable of that name, made on first use.
	 * @param psName the variable's name
	 * @return the variable
	 */
	@SuppressWarnings("unchecked")
	public static synchronized <T> Reference<T> refer(String psName) {
		Reference<?> oReference = moVariables.get(psName);
		if (oReference == null) {
			oReference = new Reference<T>();
			moVariables.put(psName, oReference);
		}
		// This cast is unchecked. If the same name is used with two types, the ClassCastException
		// comes only where the value is used.
		return (Reference<T>) oReference;
	}

	/**
	 * Get the value of the variable of that name.
	 * @param psName the variable's name
	 * @return its value, null when it has none
	 */
	public static synchronized Object referValue(String psName) {
		Reference<?> oReference = moVariables.get(psName);
		// A name never referred to and a variable set to null both read as null.
		return oReference == null ? null : oReference.moValue;
	}

	public void setValue(T poValue) {
		this.moValue = poValue;
	}
}
