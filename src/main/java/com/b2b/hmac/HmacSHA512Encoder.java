package com.b2b.hmac;

/**
 * This class provides the encoder for HmacSHA512.
 */
@SuppressWarnings("serial")
public class HmacSHA512Encoder extends HmacEncoder
{
	/**
	 * This is the constructor of the class <code>HmacSHA512Encoder</code>,
	 * it calls super class constructor with algorithm name <code>HmacSHA512</code>
	 * to accomplish its initial work.
	 */
	public HmacSHA512Encoder()
	{
		// Algorithm name given to HmacEncoder; only this string differs between these subclasses.
		super("HmacSHA512");
	}
}
