package com.b2b.hmac;

/**
 * This class provides the encoder for HmacSHA1.
 */
@SuppressWarnings("serial")
public class HmacSHA1Encoder extends HmacEncoder
{
	/**
	 * This is the constructor of the class <code>HmacSHA1Encoder</code>,
	 * it calls super class constructor with algorithm name <code>HmacSHA1</code>
	 * to accomplish its initial work.
	 */
	public HmacSHA1Encoder()
	{
		// Algorithm name given to HmacEncoder; only this string differs between these subclasses.
		super("HmacSHA1");
	}
}
