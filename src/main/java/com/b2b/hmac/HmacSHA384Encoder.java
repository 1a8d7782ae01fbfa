package com.b2b.hmac;

/**
 * This class provides the encoder for HmacSHA384.
 */
@SuppressWarnings("serial")
public class HmacSHA384Encoder extends HmacEncoder
{
	/**
	 * This is the constructor of the class <code>HmacSHA384Encoder</code>,
	 * it calls super class constructor with algorithm name <code>HmacSHA384</code>
	 * to accomplish its initial work.
	 */
	public HmacSHA384Encoder()
	{
		// Algorithm name given to HmacEncoder; only this string differs between these subclasses.
		super("HmacSHA384");
	}
}
