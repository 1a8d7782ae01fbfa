package com.b2b.hmac;

/**
 * This class provides the encoder for HmacSHA256.
 */
@SuppressWarnings("serial")
public class HmacSHA256Encoder extends HmacEncoder
{
	/**
	 * This is the constructor of the class <code>HmacSHA256Encoder</code>,
	 * it calls super class constructor with algorithm name <code>HmacSHA256</code>
	 * to accomplish its initial work.
	 */
	public HmacSHA256Encoder()
	{
		// Algorithm name given to HmacEncoder; only this string differs between these subclasses.
		super("HmacSHA256");
	}
}
