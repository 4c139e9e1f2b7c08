package com.ibm.sfp.p.sa.sacm;

import java.io.Serializable;

/**
 * Completion status of a request that the Service Agent Connection Manager
 * sends through RSF on behalf of a gateway client.
 * <P>
 * SACMUtils sets RESOURCE_UNAVAILABLE when no request could be sent and
 * TIMEOUT while waiting; SACMRsfResultProcessor replaces it with SUCCESS,
 * REQUEST_FAILURE or INTERNAL_CODE_ERROR when the response arrives.
 * @see com.ibm.sfp.p.sa.sacm.SACMResult
 */
public final class SACMCompletionStatus implements Serializable {

	/**
	 * The serialized form holds only value and name, so these five values must stay in step with
	 * the order of VALUES.
	 */
	static final long serialVersionUID = 4521907726392519470L;

	/** The request was answered with responses from the support server. */
	public static final SACMCompletionStatus SUCCESS =
		new SACMCompletionStatus(0, "SUCCESS");
	/** No answer came back within the gateway life limit. */
	public static final SACMCompletionStatus TIMEOUT =
		new SACMCompletionStatus(1, "TIMEOUT");
	/** The request could not be sent (no RSF or a submission error). */
	public static final SACMCompletionStatus RESOURCE_UNAVAILABLE =
		new SACMCompletionStatus(2, "RESOURCE_UNAVAILABLE");
	/** RSF reported a failure and no responses came back. */
	public static final SACMCompletionStatus REQUEST_FAILURE =
		new SACMCompletionStatus(3, "REQUEST_FAILURE");
	/** RSF reported success but the result held no responses. */
	public static final SACMCompletionStatus INTERNAL_CODE_ERROR =
		new SACMCompletionStatus(4, "INTERNAL_CODE_ERROR");

	/**
	 * readResolve looks statuses up by value, so each constant's value must equal its position in
	 * this array. A new status takes the next value and goes at that position.
	 */
	private static final SACMCompletionStatus[] VALUES = {
		SUCCESS, TIMEOUT, RESOURCE_UNAVAILABLE, REQUEST_FAILURE, INTERNAL_CODE_ERROR };

	private final int value;
	private final String name;

	private SACMCompletionStatus(int value, String name) {
		this.value = value;
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Equality and hashing go by value alone, so a deserialized copy equals the constant it
	 * resolves to.
	 */
	public boolean equals(Object o) {
		return (o instanceof SACMCompletionStatus)
			&& ((SACMCompletionStatus) o).value == value;
	}

	public int hashCode() {
		return value;
	}

	public String toString() {
		return name;
	}

	/** Keeps one instance per status so that == compares work after deserialization. */
	private Object readResolve() {
		// A stream value outside 0..4 ends deserialization with ArrayIndexOutOfBoundsException.
		return VALUES[value];
	}
}
