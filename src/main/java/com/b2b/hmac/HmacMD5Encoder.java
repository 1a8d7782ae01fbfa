package com.b2b.hmac;

/**
 * This class provides the encoder for HmacMD5.
 */
@SuppressWarnings("serial")
public class HmacMD5Encoder extends HmacEncoder
{
	/**
	 * This is the constructor of the class <code>HmacMD5Encoder</code>,
	 * it calls super class constructor with algorithm name <code>HmacMD5</code>
	 * to accomplish its initial work.
	 */
	public HmacMD5Encoder()
	{
		// Algorithm name given to HmacEncoder; only this string differs between these subclasses.
		super("HmacMD5");
	}
}
